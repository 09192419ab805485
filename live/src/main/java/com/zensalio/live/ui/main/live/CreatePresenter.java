/*
 * Loads the first page of the user's own lives for a CreateContract view. refresh resets page to
 * ConfigData.firstPage and calls loadLives, which fetches on the computation scheduler and
 * delivers on the main thread. start just refreshes, and stop clears the CompositeDisposable that
 * holds the subscription. The constructor hands itself to the view through setPresenter.
 */
package com.zensalio.live.ui.main.live;

import android.support.annotation.NonNull;

import com.zensalio.live.data.BaseList;
import com.zensalio.live.data.ConfigData;
import com.zensalio.live.data.api.Results;
import com.zensalio.live.data.live.LiveRepository;
import com.zensalio.live.data.live.model.LiveInfo;
import com.zensalio.live.utils.Preconditions;
import com.zensalio.live.utils.schedulers.BaseSchedulerProvider;

import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;

public class CreatePresenter implements CreateContract.Presenter {

    @NonNull
    private final CreateContract.View view;

    @NonNull
    private final LiveRepository liveRepository;

    @NonNull
    private final BaseSchedulerProvider schedulerProvider;

    @NonNull
    private final CompositeDisposable disposables;

    private int page = 1;

    public CreatePresenter(@NonNull CreateContract.View view,
                           @NonNull LiveRepository liveRepository,
                           @NonNull BaseSchedulerProvider schedulerProvider) {
        this.view = Preconditions.checkNotNull(view);
        this.liveRepository = Preconditions.checkNotNull(liveRepository);
        this.schedulerProvider = Preconditions.checkNotNull(schedulerProvider);
        this.disposables = new CompositeDisposable();
        view.setPresenter(this);
    }

    /**
     * Errors turn the spinner off, show a network error and end as an empty stream, so the
     * subscriber never sees onError. Items are shown only when the page argument is at most 1 and
     * the result passes the success filter; an empty list then also triggers showEmpty.
     */
    private void loadLives(int page) {
        view.showLoading(true);
        Flowable<BaseList<LiveInfo>> flowable = liveRepository.getMyLives(page)
                .subscribeOn(schedulerProvider.computationScheduler())
                .observeOn(schedulerProvider.mainThreadScheduler())
                .doOnError(throwable -> view.showLoading(false))
                .doOnError(throwable -> view.showNetError())
                .onErrorResumeNext(Flowable.<BaseList<LiveInfo>>empty())
                .doOnNext(liveList -> view.showLoading(false))
                .share();
        disposables.add(
                flowable.filter(liveList -> page <= 1)
                        .filter(Results.getSuccessFilter())
                        .map(BaseList::getItems)
                        .doOnNext(view::showLives)
                        .filter(lives -> lives.size() <= 0)
                        .subscribe(lives -> view.showEmpty())
        );
    }

    @Override
    public void start() {
        refresh();
    }

    @Override
    public void stop() {
        disposables.clear();
    }

    @Override
    public void refresh() {
        // The page is reset on each refresh; whether the list is displayed depends on
        // ConfigData.firstPage being at most 1.
        page = ConfigData.firstPage;
        loadLives(page);
    }
}
