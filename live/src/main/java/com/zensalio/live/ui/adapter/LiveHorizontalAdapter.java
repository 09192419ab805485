/*
 * Shows one ItemLiveList as a section header (icon and title), a "more" control and a single-row
 * horizontal list of live entries. The adapter's context field is set in onCreateViewHolder and
 * then read by both the ViewHolder constructor and onBindViewHolder, so creation has to come
 * before any binding. Binding passes the item's live list to the holder's LiveSimpleItemAdapter
 * and connects the "more" click to a bus event.
 */
package com.zensalio.live.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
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
import com.zensalio.live.bus.RxBus;
import com.zensalio.live.bus.event.live.MoreLiveClickEvent;
import com.zensalio.live.data.ConfigData;
import com.zensalio.live.data.live.model.ItemLiveList;
import com.zensalio.live.ui.misc.DividerItemDecoration;
import com.jakewharton.rxbinding2.view.RxView;

import java.util.concurrent.TimeUnit;

import me.drakeet.multitype.ItemViewBinder;

public class LiveHorizontalAdapter extends ItemViewBinder<ItemLiveList, LiveHorizontalAdapter.ViewHolder> {

    private Context context;

    @NonNull
    @Override
    protected LiveHorizontalAdapter.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
                                                                   @NonNull ViewGroup parent) {
        // The ViewHolder constructor below reads this field for its layout manager and dimension
        // lookup, so it must be assigned first.
        context = parent.getContext();
        return new LiveHorizontalAdapter.ViewHolder(inflater.inflate(R.layout.item_live_model, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull LiveHorizontalAdapter.ViewHolder holder,
                                    @NonNull ItemLiveList item) {
        holder.modelTitle.setText(item.getTitle());
        // getIcon() is treated as a drawable resource id and resolved against the saved context.
        holder.modelIcon.setImageDrawable(ContextCompat.getDrawable(context, item.getIcon()));
        holder.itemAdapter.setLiveInfos(item.getLiveInfoList());

        // throttleFirst lets only the first emission through in each ConfigData.clickThrottleMs window.
        // Every pass posts a MoreLiveClickEvent that carries nothing from this item.
        RxView.clicks(holder.more)
                .throttleFirst(ConfigData.clickThrottleMs, TimeUnit.MILLISECONDS)
                .subscribe(v -> RxBus.getInstance().post(new MoreLiveClickEvent()));
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.model_icon)
        ImageView modelIcon;
        @BindView(R.id.model_title)
        TextView modelTitle;
        @BindView(R.id.more)
        LinearLayout more;
        @BindView(R.id.recycler_view)
        RecyclerView recyclerView;

        /**
         * One LiveSimpleItemAdapter per holder. Rebinding only replaces its list through
         * setLiveInfos, which also refreshes it.
         */
        private LiveSimpleItemAdapter itemAdapter;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemAdapter = new LiveSimpleItemAdapter();

            // A span count of 1 with HORIZONTAL orientation lays the entries out in one row that
            // scrolls sideways, left to right, because reverseLayout is false.
            recyclerView.setLayoutManager(new GridLayoutManager(context, 1, GridLayoutManager.HORIZONTAL,
                    false));

            recyclerView.addItemDecoration(new DividerItemDecoration(-1,
                    context.getResources().getDimension(R.dimen.spacing_tiny),
                    1));
            recyclerView.setAdapter(itemAdapter);
        }
    }
}
