/*
 * Fetches the teacher record for one live and passes it to the view, or toasts the server message
 * when the response reports failure. The request is built once in loadInfo, cached, and shared by
 * two subscribers with opposite success filters, so each response reaches exactly one of them.
 * start triggers the load and stop disposes both subscriptions.
 */
package com.zensalio.live.ui.presenter;

import android.support.annotation.NonNull;

import com.zensalio.live.data.api.FuncS;
import com.zensalio.live.data.api.Results;
import com.zensalio.live.data.live.LiveRepository;
import com.zensalio.live.data.live.model.LiveInfo;
import com.zensalio.live.data.user.model.UserInfo;
import com.zensalio.live.ui.contract.LiveInfoContract;
import com.zensalio.live.utils.Preconditions;
import com.zensalio.live.utils.ToastUtil;
import com.zensalio.live.utils.schedulers.BaseSchedulerProvider;

import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;

public class LiveInfoPresenter implements LiveInfoContract.Presenter {

    @NonNull
    private final LiveRepository repository;

    @NonNull
    private final BaseSchedulerProvider schedulerProvider;

    @NonNull
    private final LiveInfoContract.View view;

    @NonNull
    private final CompositeDisposable disposables;

    @NonNull
    private LiveInfo liveInfo;

    public LiveInfoPresenter(@NonNull LiveInfoContract.View view,
                             @NonNull LiveRepository repository,
                             @NonNull BaseSchedulerProvider schedulerProvider,
                             @NonNull LiveInfo liveInfo) {
        this.view = Preconditions.checkNotNull(view);
        this.repository = Preconditions.checkNotNull(repository);
        this.schedulerProvider = Preconditions.checkNotNull(schedulerProvider);
        this.liveInfo = Preconditions.checkNotNull(liveInfo);
        disposables = new CompositeDisposable();

        this.view.setPresenter(this);
    }

    @Override
    public void start() {
        loadInfo();
    }

    @Override
    public void stop() {
        disposables.clear();
    }

    @Override
    public LiveInfo getLiveInfo() {
        // Returns the instance given to the constructor; nothing in this class replaces it.
        return liveInfo;
    }

    private void loadInfo() {
        view.setLoadingIndicator(true);
        // The repository receives the live's own id from liveInfo.getId(). The loading indicator
        // turns off for every emitted result before either filter runs, and cache keeps the two
        // subscriptions below from issuing the request twice.
        Flowable<UserInfo> flowable = repository.getTeacher(liveInfo.getId())
                .observeOn(schedulerProvider.mainThreadScheduler())
                .doOnNext(user -> view.setLoadingIndicator(false))
                .cache();
        disposables.add(flowable
                .filter(Results.getSuccessFilter())
                .subscribe(view::showAnchorInfo));
        disposables.add(flowable
                .filter(FuncS.negate(Results.getSuccessFilter()))
                .doOnNext(item -> ToastUtil.getInstance().showToast(item.message))
                .subscribe());
    }
}
