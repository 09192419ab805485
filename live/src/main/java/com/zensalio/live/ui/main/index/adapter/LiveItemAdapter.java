/*
 * A plain RecyclerView adapter that shows LiveInfo entries as cards with a cover, label, title,
 * price and listener count. Tapping a card opens the live's detail page in WebActivity and passes
 * the live id. LiveGridAdapter feeds it through setItems, which swaps the list and redraws.
 * createHolder stores the Context and computes the cover size each time a holder is made, and
 * bindItem relies on both fields, so no bind can come before the first create.
 */
package com.zensalio.live.ui.main.index.adapter;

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

public class LiveItemAdapter extends RecyclerView.Adapter<LiveItemAdapter.ViewHolder> {

    private Context context;
    /**
     * Starts as an empty list, so getItemCount returns 0 until setItems is called.
     */
    private List<LiveInfo> items = new ArrayList<>();

    private int coverWidth;
    private int coverHeight;

    public ViewHolder createHolder(ViewGroup parent, int viewType) {

        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_index_live, parent, false);

        // Two columns share the screen width after three spacing gaps. For example, a 1080 px
        // screen with 24 px spacing gives (1080 - 72) / 2 = 504 px of width.
        coverWidth = (PhoneUtils.getScreenWidth(context) - context.getResources().getDimensionPixelSize(R.dimen.spacing_normal) * 3) / 2;
        // Dividing before multiplying rounds down first: 504 / 4 * 3 = 378, and a width of 505
        // also gives 378.
        coverHeight = coverWidth / 4 * 3;

        return new ViewHolder(view);
    }

    public void bindItem(final ViewHolder vh, int position) {

        // position comes from the RecyclerView and must be below items.size(), or items.get
        // throws.
        final LiveInfo info = items.get(position);
        ImageLoader.getInstance().load(
                context,
                ImageConfig.builder()
                        .url(info.getCover())
                        .imageView(vh.liveCover)
                        .size(coverWidth, coverHeight)
                        .build());
        vh.liveLabel.setText(info.getLabel());
        vh.liveTitle.setText(info.getTitle());
        // 区分收费
        if (info.getPrice() == 0) {
            // Only a price of exactly 0 shows the free string; any other value, including a
            // negative one, is formatted through the money string.
            vh.livePrice.setText(R.string.free);
        } else {
            vh.livePrice.setText(context.getString(R.string.money, info.getPrice()));
        }
        vh.liveListener.setText(context.getString(R.string.live_listen_sum, info.getListenSum()));

        RxView.clicks(vh.itemView)
                .throttleFirst(ConfigData.clickThrottleMs, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    Intent intent = new Intent(context, WebActivity.class);
                    intent.putExtra("url", PropertiesUtil.getLiveDetailUrl(info.getId()));
                    intent.putExtra("liveId", info.getId());
                    context.startActivity(intent);
                });

    }

    void setItems(List<LiveInfo> items) {

        // A null argument keeps the current list, so items is never null. A non-null list is
        // stored by reference, so later changes to it by the caller show up at the next redraw.
        this.items = items == null ? this.items : items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.live_cover)
        ImageView liveCover;
        @BindView(R.id.live_label)
        TextView liveLabel;
        @BindView(R.id.live_title)
        TextView liveTitle;
        @BindView(R.id.live_price)
        TextView livePrice;
        @BindView(R.id.live_listener)
        TextView liveListener;
        @BindView(R.id.item_live)
        LinearLayout itemLive;

        ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

}
