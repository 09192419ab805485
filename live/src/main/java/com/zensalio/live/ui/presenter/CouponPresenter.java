/*
 * Applies a coupon code to a live session. loadCoupons posts the code with the session id given at
 * construction and toasts the server's message. On success it reloads that session and passes it
 * to the view.
 */
package com.zensalio.live.ui.presenter;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.zensalio.live.R;
import com.zensalio.live.data.BaseField;
import com.zensalio.live.data.api.Results;
import com.zensalio.live.data.live.LiveRepository;
import com.zensalio.live.data.live.model.LiveInfo;
import com.zensalio.live.ui.contract.CouponContract;
import com.zensalio.live.utils.Preconditions;
import com.zensalio.live.utils.ToastUtil;
import com.zensalio.live.utils.schedulers.BaseSchedulerProvider;

import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import org.reactivestreams.Publisher;

/**
 * 优惠券界面控制器
 */
public class CouponPresenter implements CouponContract.Presenter {
    @NonNull
    private final LiveRepository repository;

    @NonNull
    private final BaseSchedulerProvider schedulerProvider;

    @NonNull
    private final CompositeDisposable disposables;

    @NonNull
    private final CouponContract.View view;

    /**
     * Each request uses this id twice: as the id posted with the code and as the id of the session
     * fetched afterwards.
     */
    private long couponId;


    public CouponPresenter(@NonNull CouponContract.View view,
                           @NonNull LiveRepository repository,
                           @NonNull BaseSchedulerProvider provider,
                           long couponId) {
        this.view = Preconditions.checkNotNull(view);
        this.repository = Preconditions.checkNotNull(repository);
        this.schedulerProvider = Preconditions.checkNotNull(provider);
        this.couponId = couponId;
        this.disposables = new CompositeDisposable();
        this.view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void loadCoupons(String couponCode) {
        // An empty code only shows the hint toast, and no request is made.
        if (TextUtils.isEmpty(couponCode)) {
            ToastUtil.getInstance().showToast(R.string.hint_input_coupon);
        } else {
            view.setLoadingIndicator(true);

            // No subscribeOn is set, so the request runs wherever the repository's flowable runs.
            // The message is toasted for every response, successful or not, and the indicator is
            // cleared on both a response and an error.
            Flowable<BaseField> payFlowable = repository.postLiveData(couponId, couponCode)
                    .observeOn(schedulerProvider.mainThreadScheduler())
                    .doOnError((Consumer<Throwable>) __ -> view.setLoadingIndicator(false))
                    .doOnNext((Consumer<BaseField>) field -> view.setLoadingIndicator(false))
                    .doOnNext((Consumer<BaseField>) field -> ToastUtil.getInstance().showToast(field.message))
                    .cache();

            // The raw Function cast lets flatMap switch from BaseField to the LiveInfo stream.
            // Both the post and the reload must pass the success filter before showLiveInfo runs,
            // and any error only clears the indicator.
            disposables.add(payFlowable
                    .filter(Results.getSuccessFilter())
                    .flatMap((Function) (Function<BaseField, Publisher>) __ -> repository.getLive(couponId))
                    .filter(Results.getSuccessFilter())
                    .subscribe((Consumer<LiveInfo>) view::showLiveInfo,
                            (Consumer<Throwable>) __ -> view.setLoadingIndicator(false)));
        }
    }

    @Override
    public void stop() {
        disposables.clear();
    }
}
