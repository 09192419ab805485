/*
 * Presenter that fetches the current user and a wallet web address from a UserRepository and
 * drives the view on the main-thread scheduler. Each request result is split by a success filter
 * into separate subscribers. All subscriptions go into one CompositeDisposable, which stop clears.
 * The constructor registers the presenter on the view, so building it is enough to wire both
 * sides.
 */
package com.zensalio.live.ui.main.mine;

import android.support.annotation.NonNull;

import com.zensalio.live.data.BaseField;
import com.zensalio.live.data.api.FuncS;
import com.zensalio.live.data.api.Results;
import com.zensalio.live.data.user.UserRepository;
import com.zensalio.live.data.user.model.UserInfo;
import com.zensalio.live.modules.chat.ChatManager;
import com.zensalio.live.utils.MD5Encoder;
import com.zensalio.live.utils.Preconditions;
import com.zensalio.live.utils.schedulers.BaseSchedulerProvider;

import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;

public class MinePresenter implements MineContract.Presenter {
    @NonNull
    private final UserRepository repository;
    @NonNull
    private final MineContract.View view;
    @NonNull
    private final BaseSchedulerProvider schedulerProvider;

    /**
     * Holds every subscription from start and requestWebUrl; clear disposes them but leaves the
     * container usable for the next start.
     */
    private final CompositeDisposable disposables;

    public MinePresenter(@NonNull MineContract.View view,
                         @NonNull UserRepository repository,
                         @NonNull BaseSchedulerProvider schedulerProvider) {
        this.view = Preconditions.checkNotNull(view);
        this.repository = Preconditions.checkNotNull(repository);
        this.schedulerProvider = Preconditions.checkNotNull(schedulerProvider);
        disposables = new CompositeDisposable();
        // Registers with the view only after every field is assigned, so the view never receives a
        // half-built presenter.
        view.setPresenter(this);
    }

    @Override
    public void start() {
        loadUserInfo();
    }

    @Override
    public void stop() {
        disposables.clear();
    }

    @Override
    public void requestWebUrl() {
        view.showLoading(true);
        // one shared stream, split into success and failure subscribers
        Flowable<BaseField> flowable = repository.getWalletInfo()
                .observeOn(schedulerProvider.mainThreadScheduler())
                .doOnNext(field -> view.showLoading(false))
                .doOnComplete(() -> view.showLoading(false))
                .cache();
        // A successful result opens field.res as the address. The negated filter below passes
        // failed results, and those show field.message.
        disposables.add(flowable.filter(Results.getSuccessFilter())
                .subscribe(field -> view.openUrl(field.res),
                        throwable -> view.showLoading(false)));
        disposables.add(flowable.filter(FuncS.negate(Results.getSuccessFilter()))
                .subscribe(field -> view.showMessage(field.message),
                        throwable -> { }));
    }

    public void loadUserInfo() {

        // subscribeOn the computation scheduler runs the fetch off the main thread, while
        // observeOn delivers results on it for the view.
        Flowable<UserInfo> flowable = repository.getCurrentUser()
                .subscribeOn(schedulerProvider.computationScheduler())
                .observeOn(schedulerProvider.mainThreadScheduler())
                .cache();

        disposables.add(flowable.filter(Results.getSuccessFilter())
                .doOnNext(userInfo -> {
                    // Only on a successful load, chat login receives the user id as a decimal
                    // string and the MD5 of that same string.
                    ChatManager.INSTANCE.login(String.valueOf(userInfo.getUserId()),
                            MD5Encoder.md5(String.valueOf(userInfo.getUserId())));
                })
                .subscribe(view::showUserInfo, throwable -> { }));
    }
}
