/*
 * Shows live sort categories as a list of buttons, each labelled with a sort name, and opens
 * LiveListActivity with that sort's type when one is tapped. setSortInfos swaps in a new list and
 * redraws every row, and onCreateViewHolder stores the parent's context, which the click handlers
 * later use to start the activity.
 */
package com.zensalio.live.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zensalio.live.R;
import com.zensalio.live.data.ConfigData;
import com.zensalio.live.data.live.model.LiveSortInfo;
import com.zensalio.live.ui.activity.LiveListActivity;
import com.jakewharton.rxbinding2.view.RxView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 直播分类
 */

public class LiveSortAdapter extends RecyclerView.Adapter<LiveSortAdapter.ViewHolder> {

    private Context context;
    /**
     * The list starts empty, and setSortInfos with null keeps the current list.
     */
    private List<LiveSortInfo> sortInfos = new ArrayList<>();

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Kept so the bound click handler can start LiveListActivity.
        context = parent.getContext();
        return new ViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_live_sort, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.sortItem.setText(sortInfos.get(position).getName());
        // throttleFirst passes only the first emission in each ConfigData.clickThrottleMs window.
        RxView.clicks(holder.sortItem)
                .throttleFirst(ConfigData.clickThrottleMs, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    // The list is read again when the click happens, at the position captured
                    // during this bind, so the extra comes from whichever list is current at that
                    // moment.
                    Intent intent = new Intent(context, LiveListActivity.class);
                    // The type of the sort at this position is passed under "live_sort".
                    intent.putExtra("live_sort", sortInfos.get(position).getType());
                    context.startActivity(intent);
                });
    }

    public void setSortInfos(List<LiveSortInfo> sortInfos) {
        this.sortInfos = sortInfos == null ? this.sortInfos : sortInfos;
        // Every row is rebound, so each visible button gets a new click subscription.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // This is zero until setSortInfos supplies a non-empty list.
        return sortInfos.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * The same button shows the label and receives the clicks.
         */
        @BindView(R.id.sort_item)
        Button sortItem;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
