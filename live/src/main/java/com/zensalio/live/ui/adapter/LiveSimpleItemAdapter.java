/*
 * Shows compact live cards, a cover image and a title, that open WebActivity on the live's detail
 * page when tapped. The list is empty until setLiveInfos supplies one, and each call refreshes
 * every row. The context saved in onCreateViewHolder is needed both by the ViewHolder constructor,
 * to size the cover from the screen width, and by binding.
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
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zensalio.live.R;
import com.zensalio.live.data.ConfigData;
import com.zensalio.live.data.live.model.LiveInfo;
import com.zensalio.live.modules.image.ImageConfig;
import com.zensalio.live.modules.image.ImageLoader;
import com.zensalio.live.ui.misc.WebActivity;
import com.zensalio.live.utils.PhoneUtils;
import com.zensalio.live.utils.PropertiesUtil;
import com.jakewharton.rxbinding2.view.RxView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 简略信息的直播
 */

public class LiveSimpleItemAdapter extends RecyclerView.Adapter<LiveSimpleItemAdapter.ViewHolder>{

    /**
     * An empty start means getItemCount returns 0 before the first setLiveInfos call.
     */
    private List<LiveInfo> liveInfos = new ArrayList<>();
    private Context context;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Has to be set before the ViewHolder is built, because its constructor passes context to
        // PhoneUtils.getScreenWidth.
        context = parent.getContext();
        return new ViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_live_simple, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final LiveInfo info = liveInfos.get(position);
        holder.liveTitle.setText(info.getTitle());
        ImageLoader.getInstance().load(context, ImageConfig.builder()
                .url(info.getCover())
                .imageView(holder.liveCover)
                .build());

        // throttleFirst lets through only the first click in each ConfigData.clickThrottleMs
        // window. The handler captures this row's info, so the launched page matches the tapped
        // card.
        RxView.clicks(holder.itemLive)
                .throttleFirst(ConfigData.clickThrottleMs, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    Intent intent = new Intent(context, WebActivity.class);
                    intent.putExtra("url", PropertiesUtil.getLiveDetailUrl(info.getId()));
                    intent.putExtra("liveId", info.getId());
                    context.startActivity(intent);
                });
    }

    @Override
    public int getItemCount() {
        return liveInfos.size();
    }

    public void setLiveInfos(List<LiveInfo> liveInfos) {
        // Passing null keeps the current list but still triggers a full refresh through
        // notifyDataSetChanged.
        this.liveInfos = liveInfos == null ? this.liveInfos : liveInfos;
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.live_cover)
        ImageView liveCover;
        @BindView(R.id.live_title)
        TextView liveTitle;
        @BindView(R.id.item_live)
        LinearLayout itemLive;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // The cover is half the screen width, and its height is three quarters of that. For a
            // 1080 px screen: 540 by 405.
            int width = PhoneUtils.getScreenWidth(context) / 2;
            // Multiplying before dividing keeps precision. For a width of 542: 542*3/4 = 406,
            // while 542/4*3 = 405.
            int height = width * 3 / 4;
            liveCover.getLayoutParams().width = width;
            liveCover.getLayoutParams().height = height;
        }
    }
}
