/*
 * RecyclerView adapter that renders each LiveInfo as a row with cover, title, price, listener
 * count and score. A tap on the row opens a web detail page, and a tap on the edit button opens
 * the edit screen. setLives swaps the backing list and redraws every row; onCreateViewHolder and
 * onBindViewHolder forward to newViewHolder and bindLive. The Context is taken from the parent
 * when a holder is created and is then used for image loading, strings and starting activities, so
 * binding depends on a holder having been created first.
 */
package com.zensalio.live.ui.main.live;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zensalio.live.R;
import com.zensalio.live.data.ConfigData;
import com.zensalio.live.data.live.model.LiveInfo;
import com.zensalio.live.modules.image.ImageConfig;
import com.zensalio.live.modules.image.ImageLoader;
import com.zensalio.live.ui.activity.EditLiveActivity;
import com.zensalio.live.ui.misc.WebActivity;
import com.zensalio.live.utils.PropertiesUtil;
import com.jakewharton.rxbinding2.view.RxView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

class CreateListAdapter extends RecyclerView.Adapter {

    /**
     * Taken from the parent in newViewHolder; bindLive needs it set.
     */
    private Context context;

    /**
     * Never null: it starts as an empty list and setLives ignores null.
     */
    private List<LiveInfo> liveList;

    CreateListAdapter() {
        liveList = new ArrayList<>();
    }

    /**
     * viewType is ignored; every row uses item_live_create.
     */
    public CreateListAdapter.ViewHolder newViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View headView = LayoutInflater.from(context).inflate(R.layout.item_live_create, parent, false);
        return new CreateListAdapter.ViewHolder(headView);
    }

    public void bindLive(CreateListAdapter.ViewHolder holder, int position) {
        LiveInfo liveInfo = liveList.get(position);
        ImageLoader.getInstance().load(context, ImageConfig.builder()
                .url(liveInfo.getCover())
                .imageView(holder.liveCover)
                .build());

        holder.liveTitle.setText(liveInfo.getTitle());
        // A price of exactly 0 shows the free label; any other value is formatted with
        // money_as_unit.
        if (liveInfo.getPrice() == 0) {
            holder.livePrice.setText(R.string.free);
        } else {
            holder.livePrice.setText(context.getString(R.string.money_as_unit, liveInfo.getPrice()));
        }
        holder.listenSum.setText(context.getString(R.string.live_listen_sum, liveInfo.getListenSum()));
        // The score is halved for the rating bar, so a score of 9 gives 4.5 stars, while the text
        // beside it shows the raw 9.
        holder.liveScoreRb.setRating((float) (liveInfo.getScore() / 2.0));
        holder.liveScoreTx.setText(String.valueOf(liveInfo.getScore()));
        // Both click handlers capture this position's liveInfo. Taps are throttled to one per
        // ConfigData.clickThrottleMs milliseconds.
        RxView.clicks(holder.liveItem)
                .throttleFirst(ConfigData.clickThrottleMs, TimeUnit.MILLISECONDS)
                .subscribe((obj) -> {
                    Intent startIntent = new Intent(context, WebActivity.class);
                    // The detail URL and the liveId extra both come from liveInfo.getId().
                    startIntent.putExtra("url", PropertiesUtil.getLiveDetailUrl(liveInfo.getId()));
                    startIntent.putExtra("liveId", liveInfo.getId());
                    context.startActivity(startIntent);
                });
        RxView.clicks(holder.editLive)
                .throttleFirst(ConfigData.clickThrottleMs, TimeUnit.MILLISECONDS)
                .subscribe((obj) -> {
                    Intent startIntent = new Intent(context, EditLiveActivity.class);
                    // The whole LiveInfo goes into the intent as an extra, so its type must be one
                    // Intent.putExtra accepts.
                    startIntent.putExtra("live_info", liveInfo);
                    context.startActivity(startIntent);
                });
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.live_item)
        RelativeLayout liveItem;
        @BindView(R.id.live_cover)
        ImageView liveCover;
        @BindView(R.id.live_title)
        TextView liveTitle;
        @BindView(R.id.listen_sum)
        TextView listenSum;
        @BindView(R.id.edit_live)
        Button editLive;
        @BindView(R.id.live_price)
        TextView livePrice;
        @BindView(R.id.live_score_rb)
        RatingBar liveScoreRb;
        @BindView(R.id.live_score_tx)
        TextView liveScoreTx;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    void setLives(List<LiveInfo> liveList) {
        // A null argument keeps the current list but still triggers a full redraw; a non-null list
        // is stored by reference.
        this.liveList = liveList == null ? this.liveList : liveList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return liveList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindLive((CreateListAdapter.ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        return newViewHolder(parent, position);
    }
}
