/*
 * Binds a GlobalMsg to a standalone text row. Creation inflates the text layout into a TextHolder,
 * and binding hands the whole message to the holder's render method, so all drawing of the text
 * happens in that holder.
 */
package com.zensalio.live.ui.live.list.adapter;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zensalio.live.R;
import com.zensalio.live.data.chat.model.GlobalMsg;
import com.zensalio.live.ui.live.list.holder.TextHolder;

import me.drakeet.multitype.ItemViewBinder;

class TextAdapter extends ItemViewBinder<GlobalMsg, TextHolder> {

    @Override
    @NonNull
    protected TextHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    @NonNull
    protected TextHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new TextHolder(inflater.inflate(R.layout.item_chat_text, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull TextHolder holder, @NonNull GlobalMsg item) {
        bindText(holder, item);
    }

    /**
     * Keeps no state of its own; everything the row shows comes from render.
     */
    protected void bindText(@NonNull TextHolder holder, @NonNull GlobalMsg item) {
        holder.render(item);
    }

}
