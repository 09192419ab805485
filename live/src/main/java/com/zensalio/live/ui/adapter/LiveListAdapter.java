/*
 * Fills a RecyclerView with LiveInfo entries, each showing cover, title, description, price,
 * listener count and score. Clicking an entry opens WebActivity on that live's detail URL. The
 * list is fixed at construction, and the context captured in onCreateViewHolder is used for string
 * formatting, image loading and starting the activity.
 */
package com.zensalio.live.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zensalio.live.R;
import com.zensalio.live.data.ConfigData;
import com.zensalio.live.data.live.model.LiveInfo;
import com.zensalio.live.modules.image.ImageConfig;
import com.zensalio.live.modules.image.ImageLoader;
import com.zensalio.live.ui.misc.WebActivity;
import com.zensalio.live.utils.PropertiesUtil;
import com.jakewharton.rxbinding2.view.RxView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 直播列表详情的adapter
 */

public class LiveListAdapter extends RecyclerView.Adapter<LiveListAdapter.ViewHolder> {

    /**
     * Starts as an empty list, so a null constructor argument leaves the adapter with zero items
     * instead of a null list.
     */
    private List<LiveInfo> liveInfos = new ArrayList<>();
    private Context context;

    public LiveListAdapter(List<LiveInfo> liveInfos) {
        // A non-null list is kept as the same reference, not copied. Later changes made by the
        // caller show up after the next notify call.
        this.liveInfos = liveInfos == null ? this.liveInfos : liveInfos;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Saved here because onBindViewHolder and the click handler need a Context but receive
        // none.
        context = parent.getContext();
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_live_normal, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final LiveInfo info = liveInfos.get(position);
        ImageLoader.getInstance().load(context, ImageConfig.builder()
                .url(info.getCover())
                .imageView(holder.liveCover)
                .build());
        holder.liveTitle.setText(info.getTitle());
        holder.liveDesc.setText(info.getDesc());
        // A price of exactly 0 shows the "free" string. Any other value goes through money_as_unit
        // as its format argument.
        if(info.getPrice() == 0){
            holder.livePrice.setText(R.string.free);
        }else {
            holder.livePrice.setText(context.getString(R.string.money_as_unit, info.getPrice()));
        }
        holder.listenSum.setText(context.getString(R.string.live_listen_sum, info.getListenSum()));
        // The score is halved to get the rating, so a score of 9 gives 4.5 on the RatingBar, while
        // the text next to it still shows 9.
        holder.liveScoreRb.setRating((float) (info.getScore() / 2.0));
        holder.liveScoreTx.setText(String.valueOf(info.getScore()));
        // throttleFirst passes only the first emission in each ConfigData.clickThrottleMs window, so
        // quick repeats start WebActivity once.
        RxView.clicks(holder.liveItem)
                .throttleFirst(ConfigData.clickThrottleMs, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    Intent intent = new Intent(context, WebActivity.class);
                    // WebActivity receives both the built detail URL and the raw id under the keys
                    // "url" and "liveId". It reads these exact key strings.
                    intent.putExtra("url", PropertiesUtil.getLiveDetailUrl(info.getId()));
                    intent.putExtra("liveId", info.getId());
                    context.startActivity(intent);
                });
    }

    @Override
    public int getItemCount() {
        // The row count follows the stored list directly. A size of 0 shows nothing.
        return liveInfos.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.live_item)
        LinearLayout liveItem;
        @BindView(R.id.live_cover)
        ImageView liveCover;
        @BindView(R.id.live_title)
        TextView liveTitle;
        @BindView(R.id.live_intro)
        TextView liveDesc;
        @BindView(R.id.live_price)
        TextView livePrice;
        @BindView(R.id.listen_sum)
        TextView listenSum;
        @BindView(R.id.live_score_rb)
        RatingBar liveScoreRb;
        @BindView(R.id.live_score_tx)
        TextView liveScoreTx;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
