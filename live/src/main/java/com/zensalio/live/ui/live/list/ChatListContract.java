/*
 * Defines the contract between a chat list screen and its presenter. The presenter loads paged
 * messages, handles audio playback and long-press actions, and drives the view through these
 * callbacks. The view reports its scroll state back through isScrolledToBottom.
 */
package com.zensalio.live.ui.live.list;

import com.zensalio.live.BasePresenter;
import com.zensalio.live.BaseView;
import com.zensalio.live.data.chat.model.GlobalMsg;
import com.zensalio.live.data.live.model.LiveInfo;

import java.io.IOException;
import java.util.ArrayList;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public interface ChatListContract {
  interface View extends BaseView<Presenter> {
    void showNoMoreData();

    void scrollToPosition(int position);

    void showUserInfo(long userId, long liveId, boolean editEnable);

    void playVideo(String videoUrl);

    /**
     * The presenter passes the message's elapsed-seconds counter as duration. Preparing the file
     * may throw IOException.
     */
    void playAudio(String audioUrl, int duration) throws IOException;

    void showPhotos(ArrayList<String> photos, int position);

    void updateList(boolean refresh);

    void pauseAudio();

    void seekAudio(int second);

    void showReceiveMenu();

    void showListenMenu();

    void showSendMenu();

    void scrollToBottom();

    boolean isScrolledToBottom();

    /**
     * Receives the presenter's own Items instance. Later changes are pushed with updateList rather
     * than by setting the items again.
     */
    void setAdapterItems(Items items);

    void setLoadingIndicator(boolean active);
  }

  interface Presenter extends BasePresenter {
    void addMessage(GlobalMsg msg, boolean scrollToBottom);

    void registerAdapters(MultiTypeAdapter adapter);

    ChatListType getListType();

    void subscribeEvents();

    void unsubscribeEvents();

    void loadFirstPage();

    void loadNextPage();

    void startAudioTimer();

    void stopAudioTimer();

    void reloadGlobalMessages();

    void repealMessage();

    void replyMessage();

    void unlockMessage();

    void reeditMessage();

    /**
     * Gives the view the live id and edit permission that the presenter also uses for menus.
     */
    LiveInfo getLiveInfo();
  }
}
