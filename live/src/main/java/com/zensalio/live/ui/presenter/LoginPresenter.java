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
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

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
        disposables.a(RxBus.getInstance()
                .getFlowable(WXLoginEvent.class)
                .a((Predicate<WXLoginEvent>) event -> event.getType().equals("wx_login"))
                .b(WXLoginEvent::getCode)
                .a(500, TimeUnit.MILLISECONDS)
                .a(schedulerProvider.mainThreadScheduler())
                .c(this::loginWithWechatCode)
        );
        disposables.a(RxBus.getInstance()
                .getFlowable(WXLoginEvent.class)
                .a((Predicate<WXLoginEvent>) event -> event.getType().equals("wx_connection"))
                .b(WXLoginEvent::getCode)
                .a(500, TimeUnit.MILLISECONDS)
                .a(schedulerProvider.mainThreadScheduler())
                .c(this::sendVerifyCode2)
        );
    }

    @Override
    public void loginByCode(int code) {
        repository.saveUserId(code);
    }

    @Override
    public void sendVerifyCode(String phone) {
        if (TextUtils.isEmpty(phone)) {
            view.showLoginSuccess();
        } else if (!InputCheck.isPhoneNumber(phone)) {
            view.showCodeSent();
        } else {
            // 计数
            disposables.a(Flowable.a(0, 1, TimeUnit.SECONDS)
                    .b(id -> {
                        return Math.abs(id - 60);
                    })
                    .a(schedulerProvider.mainThreadScheduler())
                    .b(view::showCountdown)
                    .a(id -> id == 0)
                    // 倒计时归零时抛出异常，由下面的错误回调结束计时
                    .b((Consumer<Long>) id -> {
                        throw new NullPointerException();
                    })
                    .a(throwable -> view.showRegisterError())
                    .b(Flowable.b())
                    .j());

            // 请求服务器发送验证码
            Flowable<BaseField> flowable = repository
                    .verifyCode(phone)
                    .b(schedulerProvider.computationScheduler())
                    .a(schedulerProvider.mainThreadScheduler())
                    .a(throwable -> view.navigateToRegister())
                    .a(throwable -> {
                        view.setLoadingIndicator(false);
                    })
                    .b(Flowable.b())
                    .i();
            disposables.a(flowable.b(field -> view.showPhoneError(field.message))
                    .a(Results.getSuccessFilter())
                    .c(data -> view.showRegisterSuccess()));
        }
    }

    @Override
    public void loginByPassword(String phone, String password) {
        if (TextUtils.isEmpty(phone)) {
            view.showLoginSuccess();
        } else if (!InputCheck.isPhoneNumber(phone)) {
            view.showCodeSent();
        } else if (TextUtils.isEmpty(password)) {
            view.showLoginError();
        } else {
            view.setLoadingIndicator(true);

            Flowable<UserInfo> flowable = repository
                    .login(phone, password)
                    .b(schedulerProvider.computationScheduler())
                    .a(schedulerProvider.mainThreadScheduler())
                    .b(info -> view.setLoadingIndicator(false))
                    .a(throwable -> view.navigateToRegister())
                    .a(throwable -> view.setLoadingIndicator(false))
                    .b(Flowable.b())
                    .i();

            disposables.a(flowable
                    .a(Results.getSuccessFilter())
                    .b(info -> {
                        ChatManager.INSTANCE.login(String.valueOf(info.getUserId()), MD5Encoder.md5(String.valueOf(info.getUserId())));
                    })
                    .c(info -> {
                        if (info.isBind()) {
                            view.showPasswordError(info.message);
                        } else {
                            view.navigateToHome();
                        }
                    })
            );

            disposables.a(flowable
                    .a(FuncS.not(Results.getSuccessFilter()))
                    .c(result -> view.showPhoneError(result.message))
            );
        }
    }

    @Override
    public void stop() {
        disposables.a();
    }

    public void loginWithWechatCode(String code) {
        view.setLoadingIndicator(true);

        Flowable<UserInfo> flowable = repository
                .loginByPhone(code)
                .a(schedulerProvider.mainThreadScheduler())
                .b(info -> view.setLoadingIndicator(false))
                .a(throwable -> view.navigateToRegister())
                .a(throwable -> view.setLoadingIndicator(false))
                .i();

        disposables.a(flowable.a(Results.getSuccessFilter())
                .c(info -> view.showPasswordError(info.message))
        );

        disposables.a(flowable.a(FuncS.not(Results.getNonZeroStatusFilter()))
                .b(info -> ToastUtil.getInstance().showToast(info.message))
                .c(info -> view.showCodeError(info.res))
        );
    }

    public void sendVerifyCode2(String phone) {
        view.setLoadingIndicator(true);

        Flowable<BaseField> flowable = repository
                .bindPhone(phone)
                .a(schedulerProvider.mainThreadScheduler())
                .b(info -> view.setLoadingIndicator(false))
                .i();

        disposables.a(flowable.a(Results.getSuccessFilter())
                .c(field -> view.showPasswordError(field.message))
        );

        disposables.a(flowable
                .a(FuncS.not(Results.getSuccessFilter()))
                .c(field -> ToastUtil.getInstance().showToast(field.message))
        );
    }
}
