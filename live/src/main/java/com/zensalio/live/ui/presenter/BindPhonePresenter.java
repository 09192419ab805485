/*
 * Drives the phone-binding screen. sendVerifyCode checks the number, starts a 60-second on-screen
 * countdown and asks the repository to send a code. bindPhone checks the number and the code, then
 * submits them with the source string. On success it logs into chat and returns to the previous
 * screen. Results move to the main scheduler before they reach the view, and every subscription
 * goes into one CompositeDisposable that stop() clears.
 */
package com.zensalio.live.ui.presenter;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.zensalio.live.data.BaseField;
import com.zensalio.live.data.api.Results;
import com.zensalio.live.data.user.UserRepository;
import com.zensalio.live.data.user.model.UserInfo;
import com.zensalio.live.modules.chat.ChatManager;
import com.zensalio.live.ui.contract.BindPhoneContract;
import com.zensalio.live.utils.InputCheck;
import com.zensalio.live.utils.MD5Encoder;
import com.zensalio.live.utils.Preconditions;
import com.zensalio.live.utils.ToastUtil;
import com.zensalio.live.utils.schedulers.BaseSchedulerProvider;

import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class BindPhonePresenter implements BindPhoneContract.Presenter {
    @NonNull
    private final UserRepository repository;

    @NonNull
    private final BaseSchedulerProvider schedulerProvider;

    @NonNull
    private final CompositeDisposable disposables;

    @NonNull
    private final BindPhoneContract.View view;

    @NonNull
    private final String source;

    /**
     * The presenter passes itself to the view only after every field it uses has been assigned.
     */
    public BindPhonePresenter(@NonNull BindPhoneContract.View view,
                              @NonNull UserRepository repository,
                              @NonNull BaseSchedulerProvider provider,
                              @NonNull String source) {
        this.view = Preconditions.checkNotNull(view);
        this.repository = Preconditions.checkNotNull(repository);
        this.schedulerProvider = Preconditions.checkNotNull(provider);
        this.source = source;
        this.disposables = new CompositeDisposable();
        this.view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    //发送验证码
    @Override
    public void sendVerifyCode(String phone) {
        if (TextUtils.isEmpty(phone)) {
            view.showPhoneEmpty();
        } else if (!InputCheck.isMobileNumber(phone)) {
            view.showPhoneError();//手机号格式不正确
        } else {
            // The interval ticks from 0 once a second, and the map turns tick n into 60 - n, so
            // the view sees 60, 59, ... and reaches 0 on tick 60. The filter then lets that 0
            // through, the thrown exception ends the stream and doOnError resets the button.
            // onErrorResumeNext swallows the exception, so the bare subscribe() gets no error.
            disposables.add(Flowable.interval(0L, 1L, TimeUnit.SECONDS)
                    .map(aLong -> Math.abs(aLong - 60))
                    .observeOn(schedulerProvider.mainThreadScheduler())
                    .doOnNext(view::showCountdown)
                    .filter(second -> second == 0)
                    //倒计时归零时抛出异常，交由错误回调处理
                    .doOnNext(second -> {
                        throw new NullPointerException();
                    })
                    .doOnError(__ -> {
                        view.resetCaptchaButton();
                    })
                    .onErrorResumeNext(Flowable.empty())
                    .subscribe()
            );

            // The countdown runs apart from this request. A failed request is only printed, and a
            // response that fails the success filter shows nothing.
            Flowable<BaseField> codeFlowable = repository.verifyCode(phone)
                    .subscribeOn(schedulerProvider.computationScheduler())
                    .observeOn(schedulerProvider.mainThreadScheduler())
                    .cache();

            disposables.add(codeFlowable
                    .filter(Results.getSuccessFilter())
                    .subscribe(verifyField -> view.showCodeSent(),
                            Throwable::printStackTrace));
        }
    }

    //绑定手机
    @Override
    public void bindPhone(String phone, String code) {
        // The checks run in this order and stop at the first failure: empty phone, malformed
        // phone, then empty code.
        if (TextUtils.isEmpty(phone)) {
            view.showPhoneEmpty();
        } else if (!InputCheck.isMobileNumber(phone)) {
            view.showPhoneError();//手机号格式不正确
        } else if (TextUtils.isEmpty(code)) {
            view.showCodeError();
        } else {
            view.setLoadingIndicator(true);

            // The indicator is switched off on both a response and an error. An error also shows
            // the network toast and is replaced by an empty stream, so the subscriber below needs
            // no error handler.
            Flowable<UserInfo> userInfo = repository.bindPhone(phone, code, source)
                    .subscribeOn(schedulerProvider.computationScheduler())
                    .observeOn(schedulerProvider.mainThreadScheduler())
                    .doOnNext((Consumer<UserInfo>) __ -> view.setLoadingIndicator(false))
                    .doOnError((Consumer<Throwable>) __ -> {
                        view.setLoadingIndicator(false);
                        ToastUtil.getInstance().showNetError();
                    })
                    .onErrorResumeNext(Flowable.empty())
                    .cache();

            // Only a successful, non-expired result goes on. The chat login gets the user id as
            // text and the MD5 of that same text, then the server message is toasted and the view
            // navigates back, in that order.
            disposables.add(userInfo
                    .filter(Results.getSuccessFilter())
                    .filter(Results.getNotExpiredFilter())
                    .doOnNext((Consumer<UserInfo>) userData  -> {
               ChatManager.INSTANCE.login(String.valueOf(userData.getUserId()), MD5Encoder.md5(String.valueOf(userData.getUserId())));
            }).doOnNext((Consumer<UserInfo>) result -> {
                ToastUtil.getInstance().showToast(result.message);
            }).subscribe((Consumer<UserInfo>) data -> view.navigateBack()));
        }
    }

    @Override
    public void stop() {
        // clear() disposes the countdown and any pending request, and the container can still take
        // later subscriptions.
        disposables.clear();
    }
}
