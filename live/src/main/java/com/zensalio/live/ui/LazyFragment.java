/*
 * Defers a fragment's first data load until it is both visible to the user and its activity has
 * been created, then runs lazyLoad once per fragment instance.
 */
package com.zensalio.live.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.v4.app.Fragment;

/**
 * 懒加载的Fragment
 */
public abstract class LazyFragment extends Fragment {
    public boolean viewCreated = false;
    protected boolean loaded;

    @UiThread
    protected abstract void lazyLoad();

    /**
     * Called from both callbacks because either may come last; loaded is set after lazyLoad, so
     * later visibility changes never load again.
     */
    private void tryLoadData() {
        if (getUserVisibleHint() && viewCreated && !loaded) {
            lazyLoad();
            loaded = true;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewCreated = true;
        tryLoadData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        tryLoadData();
    }
}
