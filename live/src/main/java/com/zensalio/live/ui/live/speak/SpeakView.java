/*
 * Layout hosting one chat list for the speak panel. After inflation ButterKnife binds chatList;
 * the speak presenter then calls showChatList, which creates a ChatListPresenter over that list
 * with repositories from RepositoryProxy. resetChatList works on chatList directly, while
 * addMessage and setEnable go through the chat presenter, so those two must come after
 * showChatList.
 */
package com.zensalio.live.ui.live.speak;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zensalio.live.R;
import com.zensalio.live.data.RepositoryProxy;
import com.zensalio.live.data.chat.model.GlobalMsg;
import com.zensalio.live.data.live.model.LiveInfo;
import com.zensalio.live.ui.live.list.ChatListContract;
import com.zensalio.live.ui.live.list.ChatListPresenter;
import com.zensalio.live.ui.live.list.ChatListType;
import com.zensalio.live.ui.live.list.ChatListView;
import com.zensalio.live.utils.Preconditions;

public class SpeakView extends LinearLayout implements SpeakContract.View {

    @BindView(R.id.chat_list)
    ChatListView chatList;

    /**
     * Null until showChatList runs; addMessage and setEnable dereference it without a check.
     */
    private ChatListContract.Presenter chatListPresenter;

    private SpeakContract.Presenter presenter;

    public SpeakView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void resetChatList() {
        chatList.updateList(false);
    }

    public void addMessage(GlobalMsg message) {
        // 显示发言通知
        chatListPresenter.addMessage(message, true);
    }

    @Override
    public void showChatList(LiveInfo liveInfo, ChatListType type) {
        // Each call builds a new chat presenter and replaces the reference, so later setEnable
        // calls act on the newest one.
        chatListPresenter = new ChatListPresenter(chatList,
                RepositoryProxy.provideChatRepository(getContext()),
                RepositoryProxy.provideUserRepository(getContext()),
                RepositoryProxy.provideSchedulerProvider(),
                liveInfo,
                type);
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Skipped in edit mode, where no presenter is set.
        if (!isInEditMode()) {
            presenter.stop();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding once the children exist sets chatList before any other method here can reach it.
        ButterKnife.bind(this);
    }

    /**
     * true subscribes the chat presenter to its events, false unsubscribes it.
     */
    public void setEnable(boolean enable) {
        if (enable) {
            chatListPresenter.subscribeEvents();
        } else {
            chatListPresenter.unsubscribeEvents();
        }
    }

    @Override
    public void setPresenter(SpeakContract.Presenter presenter) {
        this.presenter = Preconditions.checkNotNull(presenter);
    }
}
