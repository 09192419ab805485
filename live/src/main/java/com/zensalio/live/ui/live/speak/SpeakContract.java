/*
 * Pairs a speak-panel view, which is asked to show a chat list for a live session and list type,
 * with a lifecycle-only presenter.
 */
package com.zensalio.live.ui.live.speak;

import com.zensalio.live.BasePresenter;
import com.zensalio.live.BaseView;
import com.zensalio.live.data.live.model.LiveInfo;
import com.zensalio.live.ui.live.list.ChatListType;

public interface SpeakContract {

    interface View extends BaseView<Presenter> {

        void showChatList(LiveInfo info, ChatListType type);

    }

    interface Presenter extends BasePresenter {

    }

}
