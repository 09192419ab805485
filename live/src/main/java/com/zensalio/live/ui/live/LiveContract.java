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

        void showLiveStart();

        void showPlayerReady();

        void showPlayerError();

        void showGlobalMsg(GlobalMsg globalMsg);

        void showGiftMsg(GlobalMsg globalMsg);

        void showSystemMsg(String msg);

        void showErrorMsg(String msg);

        void showNotice(String notice);

        void showLiveEnd();

        void showPaySuccess();

        void showChatCleared();

        void showFollowButton();

        void hideFollowButton();

        /**
         * Loading and buffering each have their own show and hide calls, so every show needs its
         * matching hide.
         */
        void showLoading();

        void hideLoading();

        void showBuffering();

        void hideBuffering();
    }

    interface Presenter extends BasePresenter {

        void setBlockedWords(ArrayList<String> blockedWords);

        void enterRoom(String userId, long endTime);

        void leaveRoom();

        void sendMessage(String content);

        /**
         * The gift price is a long and travels with the gift's ID and name.
         */
        void sendGift(String giftId, long giftPrice, String giftName);

        LiveInfo getLiveInfo();

        void follow();

        boolean isFollowing();

        /**
         * The room's mode: 1 while the lecture list shows, 2 while the discussion shows.
         */
        int getMode();

        void startPlay();

        void stopPlay();
    }
}
