/*
 * Shows a reply as a nested list: each row owns a RecyclerView whose MultiTypeAdapter holds two
 * messages, the question and then its answer. bindItem flags both models, stores the row position
 * on them, replaces the inner items and listens for long clicks on the row container. Each
 * ViewHolder builds its inner adapter once and picks a text, image, audio or video binder from
 * each message's content type.
 */
package com.zensalio.live.ui.live.list.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zensalio.live.R;
import com.zensalio.live.bus.RxBus;
import com.zensalio.live.bus.event.live.MessageLongClickEvent;
import com.zensalio.live.data.chat.model.GlobalMsg;
import com.zensalio.live.ui.misc.DividerItemDecoration;
import com.jakewharton.rxbinding2.view.RxView;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 聊天数据 适配器 视图绑定器 - 回复 - 视图容器适配
 */
public class ConReplyAdapter extends ContainerAdapter<GlobalMsg, ConReplyAdapter.ViewHolder> {

    @Override
    protected RecyclerView.ViewHolder createItemHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_chat_reply, parent, false));
    }

    @Override
    protected void bindItem(@NonNull ViewHolder holder, @NonNull GlobalMsg item, int position) {
        // These setters change the shared message models, so the question flag, the answering flag
        // and the position stay set on them after binding.
        item.getQuestionMsg().setQuestion(true);
        item.getQuestionMsg().setPosition(position);
        item.setAnswering(true);
        item.setPosition(position);
        // A new two-item list on every bind, question first and answer second, so a recycled
        // holder never shows a previous row's messages.
        Items items = new Items();
        items.add(item.getQuestionMsg());
        items.add(item);
        holder.adapter.setItems(items);
        holder.adapter.notifyDataSetChanged();

        // The index is looked up with indexOf in getAdapter()'s items when the click happens, not
        // taken from position. An item no longer in the list yields -1.
        RxView.longClicks(holder.recyclerItem).subscribe(o -> RxBus.getInstance().post(
                new MessageLongClickEvent(getAdapter().getItems().indexOf(item))));
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.recycler_view) RecyclerView recyclerView;
        @BindView(R.id.recycler_item) RelativeLayout recyclerItem;
        private MultiTypeAdapter adapter;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            adapter = new MultiTypeAdapter();
            // The linker returns an index into the binder order given to to(): content type 1
            // selects TextAdapter, 2 ImageAdapter, 3 AudioAdapter and 4 VideoAdapter.
            adapter.register(GlobalMsg.class)
                    .to(new TextAdapter(), new ImageAdapter(), new AudioAdapter(),
                            new VideoAdapter())
                    .withLinker(message -> message.getContentType() - 1);

            recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            // Inner rows are separated by a white divider sized by the spacing_list dimension.
            recyclerView.addItemDecoration(new DividerItemDecoration(itemView.getContext(),
                    1,
                    itemView.getResources().getDimension(R.dimen.spacing_list),
                    android.R.color.white));
            recyclerView.setAdapter(adapter);
        }
    }
}
