/*
 * Declares the contract for a screen of lives: the view shows lives, a refresh spinner, network
 * errors, an empty state and a create-live button, while the presenter adds refresh.
 */
package com.zensalio.live.ui.main.live;

import com.zensalio.live.BasePresenter;
import com.zensalio.live.BaseView;
import com.zensalio.live.data.live.model.LiveInfo;

import java.util.List;

public interface BoughtContract {
  
  interface View extends BaseView<Presenter> {

    void showLives(List<LiveInfo> lives);

    void setRefreshing(boolean refreshing);

    void showNetError();

    void setCreateLiveVisible(boolean visible);

    void showEmptyView();
  }
  
  interface Presenter extends BasePresenter {

    void refresh();
  }
  
}
