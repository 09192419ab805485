/*
 * Binds a GlobalMsg to a standalone image row. Creation inflates the image layout into an
 * ImageHolder, and binding hands the whole message to the holder's render method, so all drawing
 * of the image happens in that holder.
 */
package com.zensalio.live.ui.live.list.adapter;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zensalio.live.R;
import com.zensalio.live.data.chat.model.GlobalMsg;
import com.zensalio.live.ui.live.list.holder.ImageHolder;

import me.drakeet.multitype.ItemViewBinder;

class ImageAdapter extends ItemViewBinder<GlobalMsg, ImageHolder> {

    @Override
    @NonNull
    protected ImageHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    @NonNull
    protected ImageHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ImageHolder(inflater.inflate(R.layout.item_chat_image, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ImageHolder holder, @NonNull GlobalMsg item) {
        bindImage(holder, item);
    }

    /**
     * Keeps no state of its own; everything the row shows comes from render.
     */
    protected void bindImage(@NonNull ImageHolder holder, @NonNull GlobalMsg item) {
        holder.render(item);
    }

}
