/*
 * Public entry points that wrap a RecyclerView in a RecyclerViewScrollObservable and keep only one
 * code: 0 for reaching the top or 1 for reaching the bottom.
 */
package com.zensalio.live.utils.rxRecycler;

import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.jakewharton.rxbinding2.internal.Preconditions;

import io.reactivex.Observable;

public final class RxRecyclerView {

    /**
     * 滚动到顶部
     */
    @CheckResult
    @NonNull
    public static Observable<Integer> scrollTopEvents(@NonNull RecyclerView view) {
        Preconditions.checkNotNull(view, "view == null");
        // Each call creates a separate observable, so every subscription adds its own scroll
        // listener to the view.
        return new RecyclerViewScrollObservable(view).filter(integer -> integer.intValue() == 0);
    }

    /**
     * 滚动到底部
     */
    @CheckResult
    @NonNull
    public static Observable<Integer> scrollBottomEvents(@NonNull RecyclerView view) {
        Preconditions.checkNotNull(view, "view == null");
        return new RecyclerViewScrollObservable(view).filter(integer -> integer.intValue() == 1);
    }
}
