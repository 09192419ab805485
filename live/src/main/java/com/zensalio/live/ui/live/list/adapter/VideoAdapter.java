/*
 * Binds a GlobalMsg to a standalone video row. Creation inflates the video layout into a
 * VideoHolder, and binding hands the whole message to the holder's render method, so all drawing
 * of the video happens in that holder.
 */
package com.zensalio.live.ui.live.list.adapter;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zensalio.live.R;
import com.zensalio.live.data.chat.model.GlobalMsg;
import com.zensalio.live.ui.live.list.holder.VideoHolder;

import me.drakeet.multitype.ItemViewBinder;

class VideoAdapter extends ItemViewBinder<GlobalMsg, VideoHolder> {

    @Override
    @NonNull
    protected VideoHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    @NonNull
    protected VideoHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new VideoHolder(inflater.inflate(R.layout.item_chat_video, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull VideoHolder holder, @NonNull GlobalMsg item) {
        bindVideo(holder, item);
    }

    /**
     * Keeps no state of its own; everything the row shows comes from render.
     */
    protected void bindVideo(@NonNull VideoHolder holder, @NonNull GlobalMsg item) {
        holder.render(item);
    }

}
