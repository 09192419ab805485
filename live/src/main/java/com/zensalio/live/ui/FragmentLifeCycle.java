package com.zensalio.live.ui;

/**
 * 监听 {@link android.support.v4.app.Fragment} 显示/隐藏
 */
public interface FragmentLifeCycle {
    /**
     * Called when the fragment is shown; onInvisible is called when it is hidden.
     */
    void onVisible();
    void onInvisible();
}
