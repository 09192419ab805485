/*
 * Turns a RecyclerView's scroll callbacks into a stream of integers. It emits 0 when a scroll
 * moves while the list cannot go further up. It emits 1 when scrolling settles at the bottom after
 * a downward move. Each subscription attaches its own scroll listener, and disposing removes it
 * through MainThreadDisposable.
 */
package com.zensalio.live.utils.rxRecycler;

import android.support.v7.widget.RecyclerView;

import com.jakewharton.rxbinding2.internal.Preconditions;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.MainThreadDisposable;

class RecyclerViewScrollObservable extends Observable<Integer> {

    private final RecyclerView recyclerView;

    RecyclerViewScrollObservable(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    protected void subscribeActual(Observer<? super Integer> observer) {
        // checkMainThread reports an error to the observer when subscription happens off the main
        // thread, and then no listener is attached.
        if (Preconditions.checkMainThread(observer)) {
            Listener listener = new Listener(recyclerView, observer);
            // onSubscribe runs before the listener is added, so the observer holds the disposable
            // before any event can arrive.
            observer.onSubscribe(listener);
            recyclerView.addOnScrollListener(listener.scrollListener);
        }
    }

    private final class Listener extends MainThreadDisposable {

        private final RecyclerView recyclerView;

        private final RecyclerView.OnScrollListener scrollListener;

        Listener(RecyclerView recyclerView, final Observer<? super Integer> observer) {
            this.recyclerView = recyclerView;
            this.scrollListener = new RecyclerView.OnScrollListener() {

                // Holds the dy of the latest onScrolled call; a positive value means the last
                // movement went down through the content.
                int lastDy;

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                    if(lastDy > 0){
                        // The list is at the bottom when offset plus visible extent reaches the
                        // total range, for example 1500 + 500 >= 2000. Emitting only on
                        // SCROLL_STATE_IDLE gives one event per settled scroll.
                        if ((recyclerView.computeVerticalScrollOffset() + recyclerView.computeVerticalScrollExtent()) >= recyclerView.computeVerticalScrollRange() && newState == RecyclerView.SCROLL_STATE_IDLE) {
                            if (!isDisposed()) {
                                observer.onNext(1);
                            }
                        }
                    }


                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    this.lastDy = dy;

                    // canScrollVertically(-1) returning false means the list is already at the
                    // top. The dy != 0 test ignores callbacks with no vertical movement.
                    if(!recyclerView.canScrollVertically(-1) && dy != 0){    // 最顶部滚动
                        if (!isDisposed()) {
                            observer.onNext(0);
                        }
                    }

                }

            };
        }

        @Override
        protected void onDispose() {
            recyclerView.removeOnScrollListener(scrollListener);
        }
    }
}
