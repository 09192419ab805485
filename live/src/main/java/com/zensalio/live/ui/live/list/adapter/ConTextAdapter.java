/*
 * Text binder for the ContainerAdapter base: it builds a TextHolder from item_chat_text, renders
 * the message and binds a long click to the position the base passes in.
 */
package com.zensalio.live.ui.live.list.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zensalio.live.R;
import com.zensalio.live.data.chat.model.GlobalMsg;
import com.zensalio.live.ui.live.list.holder.TextHolder;

/**
 * 聊天数据 适配器 视图绑定器 - 文字 - 视图容器适配
 */
public class ConTextAdapter extends ContainerAdapter<GlobalMsg, TextHolder> {

    @Override
    protected RecyclerView.ViewHolder createItemHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new TextHolder(inflater.inflate(R.layout.item_chat_text, parent, false));
    }

    @Override
    protected void bindItem(@NonNull TextHolder holder, @NonNull GlobalMsg item, int position) {
        // Render comes first, then the long click is tied to this bind's adapter position.
        holder.render(item);
        holder.bindLongClick(position);
    }
}
