/*
 * Renders the comments section of a live's detail page in a MultiType list. The section has a
 * count header, a nested vertical list of comments driven by a LiveCommentAdapter, and a "more"
 * control that posts ShowAllCommentEvent on the RxBus. createViewHolder stores the parent's
 * context before building the holder, whose constructor needs it for the layout manager, the
 * divider and the dimension lookup. Each holder owns its own LiveCommentAdapter, which bind
 * refills from the item's comment list.
 */
package com.zensalio.live.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zensalio.live.R;
import com.zensalio.live.bus.RxBus;
import com.zensalio.live.bus.event.live.ShowAllCommentEvent;
import com.zensalio.live.data.ConfigData;
import com.zensalio.live.data.live.model.ItemCommentList;
import com.zensalio.live.ui.misc.DividerItemDecoration;
import com.jakewharton.rxbinding2.view.RxView;

import java.util.concurrent.TimeUnit;

import me.drakeet.multitype.ItemViewBinder;

public class LiveDetailCommentAdapter extends ItemViewBinder {

    /**
     * Null until the first holder is created; the holder constructor and bind both read it.
     */
    private Context context;

    @NonNull
    protected ViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup viewGroup) {
        this.context = viewGroup.getContext();
        return new ViewHolder(inflater.inflate(R.layout.item_live_detail_comment, viewGroup, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        // The cast assumes this binder is registered only for ItemCommentList items.
        bind((ViewHolder) holder, (ItemCommentList) item);
    }

    protected void bind(@NonNull ViewHolder holder, @NonNull ItemCommentList itemCommentList) {
        // The item's comment count is formatted into R.string.live_comment_num, independent of how
        // many comments the nested list holds.
        holder.liveCommentNum.setText(context.getString(R.string.live_comment_num, itemCommentList.getCommentCount()));
        // A null list from the item keeps whatever comments this holder showed before, because
        // setComments ignores null.
        holder.commentAdapter.setComments(itemCommentList.getInfoList());
        // Taps inside the ConfigData.clickThrottleMs millisecond window are dropped. Each accepted
        // tap posts a ShowAllCommentEvent on the bus.
        RxView.clicks(holder.moreComment)
                .throttleFirst(ConfigData.clickThrottleMs, TimeUnit.MILLISECONDS)
                .subscribe(o -> RxBus.getInstance()
                        .post(new ShowAllCommentEvent()));
    }

    @Override
    @NonNull
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // ItemViewBinder's hook just forwards to createViewHolder, which also records the context
        // the holder needs.
        return createViewHolder(inflater, parent);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.live_comment_num)
        TextView liveCommentNum;
        @BindView(R.id.recycler_view)
        RecyclerView recyclerView;
        @BindView(R.id.more_comment)
        LinearLayout moreComment;
        /**
         * One nested adapter per holder, created in the constructor and reused on every bind.
         */
        private LiveCommentAdapter commentAdapter;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            commentAdapter = new LiveCommentAdapter();
            // LinearLayoutManager defaults to vertical, so comments stack top to bottom inside the
            // section.
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            // getDimension resolves R.dimen.spacing_list to pixels as a float before it is passed
            // to the divider, together with the gray_background color resource.
            recyclerView.addItemDecoration(new DividerItemDecoration(context, 1, context.getResources().getDimension(R.dimen.spacing_list), R.color.gray_background));
            recyclerView.setAdapter(commentAdapter);
        }

    }
}
