/*
 * Pairs a tab page's view, which shows a title and one or two pages, with a presenter that reports
 * its page type.
 */
package com.zensalio.live.ui.main.tab;

import com.zensalio.live.BasePresenter;
import com.zensalio.live.BaseView;

public interface TabContract {

  interface View extends BaseView<Presenter> {

    void showTitle(TabType pageType);

    void showBoughtPage();

    void showTabPages();
  }

  interface Presenter extends BasePresenter {

    TabType getPageType();

  }
}
