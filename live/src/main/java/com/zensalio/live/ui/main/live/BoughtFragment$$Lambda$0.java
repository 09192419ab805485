package com.zensalio.live.ui.main.live;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * A refresh listener that forwards to refresh() on the presenter it captured when it was created.
 */
final class BoughtFragment$$Lambda$0 implements SwipeRefreshLayout.OnRefreshListener {
  private final BoughtContract.Presenter arg$1;

  private BoughtFragment$$Lambda$0(BoughtContract.Presenter presenter) {
    this.arg$1 = presenter;
  }

  static SwipeRefreshLayout.OnRefreshListener create(BoughtContract.Presenter presenter) {
    return new BoughtFragment$$Lambda$0(presenter);
  }

  @Override
  public void onRefresh() {
    this.arg$1.refresh();
  }
}
