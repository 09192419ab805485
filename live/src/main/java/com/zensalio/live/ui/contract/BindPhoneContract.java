/*
 * Pairs a phone-binding view and presenter: the presenter requests a code for a phone, then binds
 * with phone plus code.
 */
package com.zensalio.live.ui.contract;

import com.zensalio.live.BasePresenter;
import com.zensalio.live.BaseView;

public interface BindPhoneContract {
    interface View extends BaseView<Presenter> {

        void navigateBack();

        void showCodeSent();

        /**
         * Time is a boxed Long, so callers can pass null.
         */
        void showCountdown(Long time);

        void showPhoneError();

        void showCodeError();

        void showPhoneEmpty();

        void resetCaptchaButton();

        void setLoadingIndicator(boolean show);
    }

    interface Presenter extends BasePresenter {

        void sendVerifyCode(String phone);

        void bindPhone(String phone, String code);
    }
}
