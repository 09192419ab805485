/*
 * Drives a speak view: the constructor registers itself with the view, and start asks that view to
 * build its chat list for the held live session with the speak list type.
 */
package com.zensalio.live.ui.live.speak;

import android.support.annotation.NonNull;

import com.zensalio.live.data.live.model.LiveInfo;
import com.zensalio.live.ui.live.list.ChatListType;
import com.zensalio.live.utils.Preconditions;

public class SpeakPresenter implements SpeakContract.Presenter {

    @NonNull
    private final SpeakContract.View view;

    @NonNull
    private LiveInfo liveInfo;

    public SpeakPresenter(@NonNull SpeakContract.View view,
                          @NonNull LiveInfo liveInfo) {
        this.view = Preconditions.checkNotNull(view);
        // Only view goes through checkNotNull; liveInfo is stored as given.
        this.liveInfo = liveInfo;

        view.setPresenter(this);
    }

    @Override
    public void start() {
        this.view.showChatList(liveInfo, ChatListType.SPEAK_LIST);
    }

    @Override
    public void stop() {

    }

}
