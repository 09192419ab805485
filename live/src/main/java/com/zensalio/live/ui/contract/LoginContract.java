/*
 * Declares the phone-and-code login screen's view and presenter pair. The presenter sends a verify
 * code and logs in with the phone and code. It reports back through the view's prompts, countdown,
 * loading state and navigation calls, including a WeChat bind path.
 */
package com.zensalio.live.ui.contract;

import com.zensalio.live.BasePresenter;
import com.zensalio.live.BaseView;

public interface LoginContract {
    interface View extends BaseView<Presenter> {

        void showBindWechatDialog();

        void showNetError();

        void showPhoneEmpty();

        void showCodeSent();

        /**
         * The countdown value is a boxed Long, so a null can reach the view.
         */
        void showCountdown(Long time);

        void showPhoneInvalid();

        /**
         * Unlike BindPhoneContract, these methods carry the server's text.
         */
        void showMessage(String msg);

        void navigateToHome(String msg);

        void openBindPhone(String wechatRes);

        void showCodeEmpty();

        void resetCaptchaButton();

        void setLoadingIndicator(boolean show);
    }

    interface Presenter extends BasePresenter {

        void sendVerifyCode(String phone);

        void loginByCode(String phone, String code);

        /**
         * Stores the keyboard height in pixels.
         */
        void setKeyboardHeight(int height);
    }
}
