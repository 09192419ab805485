package com.zensalio.live.ui.live;

import com.zensalio.live.BasePresenter;
import com.zensalio.live.BaseView;
import com.zensalio.live.data.chat.model.GlobalMsg;
import com.zensalio.live.data.live.model.LiveInfo;

import java.util.ArrayList;

/**
 * Package-private, so only the live package sees it. LiveActivity passes LiveFragment to
 * LivePresenter as the view.
 */
interface LiveContract {
    interface View extends BaseView<Presenter> {

        void playToSpeakAnimation();

        void resetSpeakList();

        void reloadListenList();

        void addSpeakMessage(GlobalMsg globalMsg);

        void addListenMessage(GlobalMsg globalMsg);

        void showTitle(String title);

        void appendInput(String text);

        void showReplyTip(String nickname);

        void playToListenAnimation();

        void hideReplyTip();

        void showChatCleared();

        void showFollowButton();

        void hideFollowButton();

        /**
         * The input mask has its own show and hide calls, so every show needs its matching hide.
         */
        void showInputMask();

        void hideInputMask();

        void hideKeyboard();

        void uncheckMenuToggles();
    }

    interface Presenter extends BasePresenter {

        void sendImages(ArrayList<String> paths);

        void sendAudio(String path, long audioTime);

        void switchMode();

        void sendMessage(String content);

        /**
         * The video time is a long and travels with the video's path and cover.
         */
        void sendVideo(String path, long videoTime, String videoCover);

        LiveInfo getLiveInfo();

        void cancelReply();

        boolean isReediting();

        /**
         * The room's mode: 1 while the lecture list shows, 2 while the discussion shows.
         */
        int getMode();

        void subscribeRecordLimit();

        void unsubscribeRecordLimit();
    }
}
