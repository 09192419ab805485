package com.zensalio.live.ui.presenter;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.zensalio.live.data.BaseField;
import com.zensalio.live.data.api.FuncS;
import com.zensalio.live.data.api.Results;
import com.zensalio.live.data.live.LiveRepository;
import com.zensalio.live.ui.contract.LiveScoreContract;
import com.zensalio.live.utils.Preconditions;
import com.zensalio.live.utils.ToastUtil;
import com.zensalio.live.utils.schedulers.BaseSchedulerProvider;

import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;

public class LiveScorePresenter implements LiveScoreContract.Presenter {

    @NonNull
    private final LiveRepository repository;

    @NonNull
    private final BaseSchedulerProvider schedulerProvider;

    @NonNull
    private final LiveScoreContract.View view;

    @NonNull
    private final CompositeDisposable disposables;

    private int stars;
    private int worth;
    private int choice;
    private long liveId;

    public LiveScorePresenter(@NonNull LiveScoreContract.View view,
                              @NonNull LiveRepository repository,
                              @NonNull BaseSchedulerProvider schedulerProvider,
                              long liveId) {
        this.view = Preconditions.checkNotNull(view);
        this.repository = Preconditions.checkNotNull(repository);
        this.schedulerProvider = Preconditions.checkNotNull(schedulerProvider);
        // Sent unchanged as the first argument of submitScore.
        this.liveId = liveId;
        disposables = new CompositeDisposable();
        this.view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {
        disposables.clear();
    }

    @Override
    public void setWorth(int worth) {
        // Stored and later sent as the worth argument; 0 stops submitScore before any request.
        this.worth = worth;
    }

    @Override
    public void setChoice(int choice) {
        // Stored into choice, which is sent as the choice argument; 0 stops submitScore before any
        // request.
        this.choice = choice;
    }

    @Override
    public void setScore(Float rating) {
        // Kept in half-star units: 3.5 gives 7, and because the cast truncates, 3.7 also gives 7.
        // A null rating throws when unboxed.
        stars = (int) (rating * 2);
    }

    @Override
    public void submitScore(String content) {
        // The checks run in this order, and the first that matches ends the call with its own view
        // callback. A request is made only when stars, worth and choice are all nonzero and
        // content is non-empty.
        if (stars == 0) {
            view.showScoreError();
        } else if (worth == 0) {
            view.showWorthEmpty();
        } else if (choice == 0) {
            view.showChoiceEmpty();
        } else if (TextUtils.isEmpty(content)) {
            view.showAdviseEmpty();
        } else {
            view.setLoadingIndicator(true);
            Flowable<BaseField> flowable = repository.submitScore(liveId, stars, worth, choice, content)
                    .observeOn(schedulerProvider.mainThreadScheduler())
                    .doOnNext(item -> view.setLoadingIndicator(false))
                    .doOnComplete(() -> view.setLoadingIndicator(false))
                    .cache();
            // Opposite filters: success calls showScoreSuccess, and failure toasts the server message.
            disposables.add(flowable
                    .filter(Results.getSuccessFilter())
                    .subscribe(item -> view.showScoreSuccess(),
                            throwable -> view.setLoadingIndicator(false)));
            disposables.add(flowable
                    .filter(FuncS.negate(Results.getSuccessFilter()))
                    .subscribe(item -> ToastUtil.getInstance().showToast(item.message),
                            throwable -> view.setLoadingIndicator(false)));
        }
    }


}
