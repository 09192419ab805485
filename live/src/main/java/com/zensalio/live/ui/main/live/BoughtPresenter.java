/*
 * Loads the first page of bought lives for a BoughtContract view and shows or hides the
 * create-live button by the current user's role. refresh resets page to ConfigData.firstPage, then
 * asks the user repository for the role and the live repository for the list. Both subscriptions
 * go into one CompositeDisposable that stop clears, so a later start begins fresh. The list fetch
 * subscribes on the computation scheduler, and both results are delivered on the main-thread
 * scheduler. The constructor hands itself to the view through setPresenter.
 */
package com.zensalio.live.ui.main.live;

import android.support.annotation.NonNull;

import com.zensalio.live.data.BaseList;
import com.zensalio.live.data.ConfigData;
import com.zensalio.live.data.api.Results;
import com.zensalio.live.data.live.LiveRepository;
import com.zensalio.live.data.live.model.LiveInfo;
import com.zensalio.live.data.user.UserRepository;
import com.zensalio.live.data.user.model.UserInfo;
import com.zensalio.live.utils.Preconditions;
import com.zensalio.live.utils.schedulers.BaseSchedulerProvider;

import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;

public class BoughtPresenter implements BoughtContract.Presenter {

    @NonNull
    private final BoughtContract.View view;

    @NonNull
    private final LiveRepository liveRepository;

    @NonNull
    private final UserRepository userRepository;

    @NonNull
    private final BaseSchedulerProvider schedulerProvider;

    @NonNull
    private final CompositeDisposable disposables;

    /**
     * Current page number; refresh resets it to ConfigData.firstPage before each load.
     */
    private int page = 1;

    public BoughtPresenter(@NonNull BoughtContract.View view,
                           @NonNull LiveRepository liveRepository,
                           @NonNull UserRepository userRepository,
                           @NonNull BaseSchedulerProvider schedulerProvider) {
        this.view = Preconditions.checkNotNull(view);
        this.liveRepository = Preconditions.checkNotNull(liveRepository);
        this.userRepository = Preconditions.checkNotNull(userRepository);
        this.schedulerProvider = Preconditions.checkNotNull(schedulerProvider);
        this.disposables = new CompositeDisposable();
        view.setPresenter(this);
    }

    /**
     * Errors turn the refresh spinner off, show a network error and end as an empty stream, so the
     * subscriber below never sees onError. The items are shown only when the page argument is at
     * most 1 and the result passes the success filter; an item list of size 0 then also shows the
     * empty view.
     */
    private void loadLives(int page) {
        view.setRefreshing(true);
        Flowable<BaseList<LiveInfo>> flowable = liveRepository.getBoughtLives(page)
                .subscribeOn(schedulerProvider.computationScheduler())
                .observeOn(schedulerProvider.mainThreadScheduler())
                .doOnError(throwable -> view.setRefreshing(false))
                .doOnError(throwable -> view.showNetError())
                .onErrorResumeNext(Flowable.<BaseList<LiveInfo>>empty())
                .doOnNext(liveList -> view.setRefreshing(false))
                .share();
        disposables.add(
                flowable.filter(liveList -> page <= 1)
                        .filter(Results.getSuccessFilter())
                        .map(BaseList::getItems)
                        .doOnNext(view::showLives)
                        .filter(lives -> lives.size() <= 0)
                        .subscribe(lives -> view.showEmptyView())
        );
    }

    private void updateRoleView() {
        disposables.add(userRepository.getCurrentUser()
                .filter(Results.getSuccessFilter())
                .observeOn(schedulerProvider.mainThreadScheduler())
                .subscribe(userInfo -> {
                    // The student role makes the create button visible and every other role hides
                    // it; if the user lookup fails, the button is left unchanged.
                    if (userInfo.getRole() == UserInfo.ROLE_STUDENT) {
                        view.setCreateLiveVisible(true);
                    } else {
                        view.setCreateLiveVisible(false);
                    }
                }, throwable -> {
                    // Leave the create button as it is when the user cannot be fetched.
                })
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
        // Resetting page before the load keeps the field and the requested page in step; the list
        // is displayed only if ConfigData.firstPage is at most 1, because of the filter in
        // loadLives.
        page = ConfigData.firstPage;
        updateRoleView();
        loadLives(page);
    }
}
