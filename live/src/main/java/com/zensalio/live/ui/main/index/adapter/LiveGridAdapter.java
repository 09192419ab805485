/*
 * Renders an ItemLiveList as a titled section that holds a two-column grid of live items, each
 * drawn by a nested LiveItemAdapter. onCreateViewHolder saves the parent Context before building
 * the holder, and the holder constructor reads that field for its GridLayoutManager and spacing,
 * so the assignment has to come first. Binding pushes the section's LiveInfo list into the nested
 * adapter and wires the more area to open LiveListActivity with a list type chosen from the title.
 */
package com.zensalio.live.ui.main.index.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.zensalio.live.data.ConfigData;
import com.zensalio.live.data.live.model.ItemLiveList;
import com.zensalio.live.ui.activity.LiveListActivity;
import com.zensalio.live.ui.misc.DividerItemDecoration;
import com.jakewharton.rxbinding2.view.RxView;

import java.util.concurrent.TimeUnit;

import me.drakeet.multitype.ItemViewBinder;

public class LiveGridAdapter extends ItemViewBinder<ItemLiveList, LiveGridAdapter.ViewHolder> {

    private Context context;

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        context = parent.getContext();
        return new ViewHolder(inflater.inflate(R.layout.item_live_model, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull ItemLiveList item) {

        bindLiveList(holder, item);


    }


    protected void bindLiveList(@NonNull ViewHolder holder, @NonNull ItemLiveList item) {

        holder.gridTitle.setText(item.getTitle());
        holder.itemAdapter.setItems(item.getLiveInfoList());
        holder.gridIcon.setImageDrawable(ContextCompat.getDrawable(context, item.getIcon()));

        // Titles containing "Ta" hide the more text and every other title shows it. Both branches
        // set visibility because a holder can be reused for a different section.
        if (item.getTitle().contains("Ta")) {
            holder.moreText.setVisibility(View.GONE);
        } else {
            holder.moreText.setVisibility(View.VISIBLE);
        }

        RxView.clicks(holder.more)
                .throttleFirst(ConfigData.clickThrottleMs, TimeUnit.MILLISECONDS)
                .subscribe(click -> {
                    Intent intent = new Intent(context, LiveListActivity.class);
                    // The list type is picked by exact title text: one title gives list_type 2 and
                    // the other gives 1. Any other title returns before startActivity, so tapping
                    // more does nothing.
                    switch (item.getTitle()) {
                        case "最新课程":
                            intent.putExtra("list_type", 2);
                            break;
                        case "热门课程":
                            intent.putExtra("list_type", 1);
                            break;
                        default:
                            return;
                    }
                    context.startActivity(intent);
                });
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.recycler_view)
        RecyclerView liveGrid;
        @BindView(R.id.model_title)
        TextView gridTitle;
        @BindView(R.id.model_icon)
        ImageView gridIcon;
        @BindView(R.id.more)
        LinearLayout more;
        @BindView(R.id.more_text)
        TextView moreText;

        RecyclerView.LayoutManager layoutManager;
        LiveItemAdapter itemAdapter;

        ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
            // context here is the outer adapter field, which onCreateViewHolder sets just before
            // this constructor runs.
            layoutManager = new GridLayoutManager(context, 2);
            itemAdapter = new LiveItemAdapter();
            liveGrid.setLayoutManager(layoutManager);
            liveGrid.setAdapter(itemAdapter);
            // The decoration is added once per holder in the constructor. RecyclerView appends
            // each decoration it is given, so adding it on bind would stack a new one every time.
            liveGrid.addItemDecoration(new DividerItemDecoration(
                    Color.WHITE,
                    context.getResources().getDimension(R.dimen.spacing_normal),
                    2));
        }
    }

}
