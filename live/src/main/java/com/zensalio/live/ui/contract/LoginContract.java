package com.zensalio.live.ui.contract;

import com.zensalio.live.BasePresenter;
import com.zensalio.live.BaseView;

public interface LoginContract {
    interface View extends BaseView<Presenter> {

        void navigateToHome();

        void navigateToRegister();

        void showLoginSuccess();

        void showRegisterSuccess();

        void showCountdown(Long time);

        void showCodeSent();

        /**
         * Unlike BindPhoneContract, these error methods carry the message text to show.
         */
        void showPhoneError(String msg);

        void showPasswordError(String msg);

        void showCodeError(String msg);

        void showLoginError();

        void showRegisterError();

        void setLoadingIndicator(boolean show);
    }

    interface Presenter extends BasePresenter {

        void sendVerifyCode(String phone);

        void loginByPassword(String phone, String password);

        /**
         * Takes only an int. No phone number or code is passed through this call.
         */
        void loginByCode(int size);
    }
}
