/*
 * Drives phone and WeChat sign-in: it validates phone and code input, runs the SMS code countdown,
 * logs in by code or by WeChat authorization code, and binds WeChat to an account. start
 * subscribes to WeChat login events from RxBus, routing a "wx_login" code to loginWithWechatCode
 * and a "wx_connection" code to bindWechat. Each request is cached, so a success branch and a
 * failure branch share one server call. Errors update the view and are then turned into an empty
 * stream. All subscriptions share one composite that stop clears.
 */
package com.zensalio.live.ui.presenter;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.zensalio.live.bus.RxBus;
import com.zensalio.live.bus.event.WXLoginEvent;
import com.zensalio.live.data.BaseField;
import com.zensalio.live.data.api.FuncS;
import com.zensalio.live.data.api.Results;
import com.zensalio.live.data.user.UserRepository;
import com.zensalio.live.data.user.model.UserInfo;
import com.zensalio.live.modules.chat.ChatManager;
import com.zensalio.live.ui.contract.LoginContract;
import com.zensalio.live.utils.InputCheck;
import com.zensalio.live.utils.MD5Encoder;
import com.zensalio.live.utils.Preconditions;
import com.zensalio.live.utils.ToastUtil;
import com.zensalio.live.utils.schedulers.BaseSchedulerProvider;

import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;

import java.util.concurrent.TimeUnit;

public class LoginPresenter implements LoginContract.Presenter {

    @NonNull
    private final UserRepository repository;

    @NonNull
    private final LoginContract.View view;

    @NonNull
    private final BaseSchedulerProvider schedulerProvider;

    @NonNull
    private final CompositeDisposable disposables;

    public LoginPresenter(@NonNull LoginContract.View view,
                          @NonNull UserRepository repository,
                          @NonNull BaseSchedulerProvider schedulerProvider) {
        this.view = Preconditions.checkNotNull(view);
        this.repository = Preconditions.checkNotNull(repository);
        this.schedulerProvider = Preconditions.checkNotNull(schedulerProvider);
        this.disposables = new CompositeDisposable();

        this.view.setPresenter(this);
    }

    @Override
    public void start() {
        // delay() runs on RxJava's computation scheduler by default, so observeOn moves the
        // handler back to the main thread before it touches the view. An event whose type matches
        // neither string is ignored by both subscriptions.
        disposables.add(RxBus.getInstance()
                .getFlowable(WXLoginEvent.class)
                .filter(event -> event.getType().equals("wx_login"))
                .map(WXLoginEvent::getCode)
                .delay(500, TimeUnit.MILLISECONDS)
                .observeOn(schedulerProvider.mainThreadScheduler())
                .subscribe(this::loginWithWechatCode)
        );
        disposables.add(RxBus.getInstance()
                .getFlowable(WXLoginEvent.class)
                .filter(event -> event.getType().equals("wx_connection"))
                .map(WXLoginEvent::getCode)
                .delay(500, TimeUnit.MILLISECONDS)
                .observeOn(schedulerProvider.mainThreadScheduler())
                .subscribe(this::bindWechat)
        );
    }

    @Override
    public void setKeyboardHeight(int height) {
        repository.setKeyboardHeight(height);
    }

    @Override
    public void sendVerifyCode(String phone) {
        // The empty check comes before the format check, and only a number that passes both starts
        // the countdown and the request.
        if (TextUtils.isEmpty(phone)) {
            view.showPhoneEmpty();
        } else if (!InputCheck.isMobileNumber(phone)) {
            view.showPhoneInvalid();
        } else {
            // 计数
            disposables.add(Flowable.interval(0, 1, TimeUnit.SECONDS)
                    .map(id -> {
                        // Maps tick n to |n - 60|. Tick 0 shows 60, tick 59 shows 1 and tick 60
                        // shows 0, so the button resets about 60 seconds after the tap.
                        return Math.abs(id - 60);
                    })
                    .observeOn(schedulerProvider.mainThreadScheduler())
                    .doOnNext(view::showCountdown)
                    .filter(id -> id == 0)
                    // 倒计时归零时抛出异常，由下面的错误回调结束计时
                    .doOnNext(id -> {
                        throw new NullPointerException();
                    })
                    .doOnError(throwable -> view.resetCaptchaButton())
                    .onErrorResumeNext(Flowable.empty())
                    .subscribe());

            // 请求服务器发送验证码
            Flowable<BaseField> flowable = repository
                    .verifyCode(phone)
                    .subscribeOn(schedulerProvider.computationScheduler())
                    .observeOn(schedulerProvider.mainThreadScheduler())
                    .doOnError(throwable -> view.showNetError())
                    .doOnError(throwable -> {
                        view.setLoadingIndicator(false);
                    })
                    .onErrorResumeNext(Flowable.empty())
                    .cache();
            // Every response's message is shown, success or not; only a success also calls
            // showCodeSent. After an error the cached stream is empty, so neither step runs.
            disposables.add(flowable.doOnNext(field -> view.showMessage(field.message))
                    .filter(Results.getSuccessFilter())
                    .subscribe(data -> view.showCodeSent()));
        }
    }

    @Override
    public void loginByCode(String phone, String code) {
        if (TextUtils.isEmpty(phone)) {
            view.showPhoneEmpty();
        } else if (!InputCheck.isMobileNumber(phone)) {
            view.showPhoneInvalid();
        } else if (TextUtils.isEmpty(code)) {
            view.showCodeEmpty();
        } else {
            // Turned off by the first response or by an error, both in the chain below.
            view.setLoadingIndicator(true);

            Flowable<UserInfo> flowable = repository
                    .loginByCode(phone, code)
                    .subscribeOn(schedulerProvider.computationScheduler())
                    .observeOn(schedulerProvider.mainThreadScheduler())
                    .doOnNext(info -> view.setLoadingIndicator(false))
                    .doOnError(throwable -> view.showNetError())
                    .doOnError(throwable -> view.setLoadingIndicator(false))
                    .onErrorResumeNext(Flowable.empty())
                    .cache();

            disposables.add(flowable
                    .filter(Results.getSuccessFilter())
                    .doOnNext(info -> {
                        // Signs into the chat module with the user id as the first argument and
                        // the MD5 of that id as the second, before the navigation decision.
                        ChatManager.INSTANCE.login(String.valueOf(info.getUserId()), MD5Encoder.md5(String.valueOf(info.getUserId())));
                    })
                    .subscribe(info -> {
                        // Goes home if the account already has WeChat bound; otherwise it asks the
                        // user to bind it.
                        if (info.isBind()) {
                            view.navigateToHome(info.message);
                        } else {
                            view.showBindWechatDialog();
                        }
                    })
            );

            // The negated filter takes every response that fails the success check, so each
            // response reaches exactly one of the two branches.
            disposables.add(flowable
                    .filter(FuncS.negate(Results.getSuccessFilter()))
                    .subscribe(result -> view.showMessage(result.message))
            );
        }
    }

    @Override
    public void stop() {
        disposables.clear();
    }

    /**
     * Called with the code from a "wx_login" event after the delay in start. The code is passed on
     * without checks.
     */
    public void loginWithWechatCode(String code) {
        view.setLoadingIndicator(true);

        Flowable<UserInfo> flowable = repository
                .loginByWechat(code)
                .observeOn(schedulerProvider.mainThreadScheduler())
                .doOnNext(info -> view.setLoadingIndicator(false))
                .doOnError(throwable -> view.showNetError())
                .doOnError(throwable -> view.setLoadingIndicator(false))
                .onErrorResumeNext(Flowable.empty())
                .cache();

        disposables.add(flowable.filter(Results.getSuccessFilter())
                .subscribe(info -> view.navigateToHome(info.message))
        );

        // This branch negates the non-zero status filter, not the success filter, so it is not
        // defined as the complement of the branch above. Responses that pass it show their message
        // and open phone binding with info.res.
        disposables.add(flowable.filter(FuncS.negate(Results.getNonZeroStatusFilter()))
                .doOnNext(info -> ToastUtil.getInstance().showToast(info.message))
                .subscribe(info -> view.openBindPhone(info.res))
        );
    }

    public void bindWechat(String code) {
        view.setLoadingIndicator(true);

        Flowable<BaseField> flowable = repository
                .bindWechat(code)
                .observeOn(schedulerProvider.mainThreadScheduler())
                .doOnNext(info -> view.setLoadingIndicator(false))
                .onErrorResumeNext(Flowable.empty())
                .doOnComplete(() -> view.setLoadingIndicator(false))
                .cache();

        disposables.add(flowable.filter(Results.getSuccessFilter())
                .subscribe(field -> view.navigateToHome(field.message))
        );

        // Every response that fails the success check only toasts its message and stays on the
        // current screen.
        disposables.add(flowable
                .filter(FuncS.negate(Results.getSuccessFilter()))
                .subscribe(field -> ToastUtil.getInstance().showToast(field.message))
        );
    }
}
