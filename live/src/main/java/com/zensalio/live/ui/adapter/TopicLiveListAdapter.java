/*
 * Draws an ItemLiveList entry of a multi-type list as a row that contains its own vertical list of
 * LiveInfo items. The binder inflates the row, and each ViewHolder sets up a nested RecyclerView
 * driven by a LiveListAdapter over a list that the holder owns. Binding copies the item's LiveInfo
 * entries into that list and refreshes the inner adapter, so the inner adapter is built once per
 * holder and reused whenever the row is recycled for another item.
 */
package com.zensalio.live.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zensalio.live.R;
import com.zensalio.live.data.live.model.ItemLiveList;
import com.zensalio.live.data.live.model.LiveInfo;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class TopicLiveListAdapter extends ItemViewBinder {

    private Context context;

    @NonNull
    protected ViewHolder inflateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // This must be assigned before the ViewHolder is created, because the ViewHolder
        // constructor passes context to its LinearLayoutManager.
        context = parent.getContext();
        return new ViewHolder(inflater.inflate(R.layout.model_topic_live, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull Object o) {
        bindLiveList((ViewHolder) viewHolder, (ItemLiveList) o);
    }

    protected void bindLiveList(@NonNull ViewHolder holder, @NonNull ItemLiveList itemLiveList) {
        holder.updateLiveInfos(itemLiveList.getLiveInfoList());
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return inflateViewHolder(inflater, parent);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.recycler_view)
        RecyclerView recyclerView;

        private List<LiveInfo> liveInfos;
        private LiveListAdapter liveListAdapter;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // updateLiveInfos refills this same list in place and never swaps it out, so the
            // reference handed to LiveListAdapter stays the one being changed.
            liveInfos = new ArrayList<>();
            liveListAdapter = new LiveListAdapter(liveInfos);
            // init recycler view
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setAdapter(liveListAdapter);
        }

        public void updateLiveInfos(List<LiveInfo> liveInfos) {
            this.liveInfos.clear();
            this.liveInfos.addAll(liveInfos);
            // The inner adapter is told to redraw everything because the list's contents were
            // fully replaced and not edited one item at a time.
            liveListAdapter.notifyDataSetChanged();
        }
    }
}
