/*
 * Defines how the listening screen and its presenter talk. The presenter decides which buy and
 * comment buttons show and when the chat list may send. The view asks the presenter only for the
 * live id.
 */
package com.zensalio.live.ui.live.listen;

import com.zensalio.live.BasePresenter;
import com.zensalio.live.BaseView;
import com.zensalio.live.data.live.model.LiveInfo;
import com.zensalio.live.ui.live.list.ChatListType;

/**
 * 听课前界面约定
 */

public interface ListenContract {
    interface View extends BaseView<Presenter> {
        void showBuyButton();

        void initChatList(LiveInfo liveInfo, ChatListType type);

        void setChatListEnabled(boolean allowSend);

        void hideBuyButton();

        void showCommentButton();

        void hideCommentButton();
    }

    interface Presenter extends BasePresenter {
        long getLiveId();
    }
}
