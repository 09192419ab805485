/*
 * MultiType binder that shows a GlobalMsg as an audio row: it inflates item_chat_audio into an
 * AudioHolder and leaves all drawing to the holder. It is package-private and is one of the four
 * binders in ConReplyAdapter's inner list, where it renders the audio part of a question or
 * answer.
 */
package com.zensalio.live.ui.live.list.adapter;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zensalio.live.R;
import com.zensalio.live.data.chat.model.GlobalMsg;
import com.zensalio.live.ui.live.list.holder.AudioHolder;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 聊天数据 适配器 视图绑定器 - 音频
 */
class AudioAdapter extends ItemViewBinder<GlobalMsg, AudioHolder> {

    @NonNull
    @Override
    protected AudioHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createAudioHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(
            @NonNull AudioHolder holder, @NonNull GlobalMsg item) {
        // Only renders; unlike ConAudioAdapter it binds no long click.
        holder.render(item);
    }

    /**
     * 实例化音频消息视图持有者
     *
     * @param inflater 布局填充器
     * @param parent   父视图容器
     * @return 实例化数据
     */
    @NonNull
    protected AudioHolder createAudioHolder(@NonNull LayoutInflater inflater,
                                            @NonNull ViewGroup parent) {
        // Inflates against parent so that the layout params resolve, but with attachToRoot false,
        // because the RecyclerView attaches the row itself.
        final View itemView = inflater.inflate(R.layout.item_chat_audio, parent, false);
        return new AudioHolder(itemView);
    }
}
