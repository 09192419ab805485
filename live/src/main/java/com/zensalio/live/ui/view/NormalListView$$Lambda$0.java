package com.zensalio.live.ui.view;

import android.support.v4.widget.SwipeRefreshLayout;

import com.zensalio.live.ui.contract.NormalListContract;

/**
 * Refresh listener that calls loadList on the presenter given at creation.
 */
final class NormalListView$$Lambda$0 implements SwipeRefreshLayout.OnRefreshListener {
    private final NormalListContract.Presenter arg$1;

    private NormalListView$$Lambda$0(NormalListContract.Presenter presenter) {
        this.arg$1 = presenter;
    }

    /**
     * The presenter is fixed here and never replaced.
     */
    static SwipeRefreshLayout.OnRefreshListener create(NormalListContract.Presenter presenter) {
        return new NormalListView$$Lambda$0(presenter);
    }

    @Override
    public void onRefresh() {
        this.arg$1.loadList();
    }
}
