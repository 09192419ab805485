/*
 * Declares the profile edit screen's contract. The view shows the user's info, the loading state
 * and the save outcome. The presenter saves the text fields and uploads an avatar File in a
 * separate call.
 */
package com.zensalio.live.ui.contract;

import com.zensalio.live.BasePresenter;
import com.zensalio.live.BaseView;
import com.zensalio.live.data.user.model.UserInfo;

import java.io.File;

public interface UserEditContract {
    interface View extends BaseView<Presenter> {

        void showUserInfo(UserInfo userInfo);

        void showMessage(String msg);

        void setLoadingIndicator(boolean show);

        void showSaveSuccess();

        /**
         * Takes no message, unlike showMessage.
         */
        void showSaveError();
    }

    interface Presenter extends BasePresenter {

        /**
         * The avatar is not passed here. The separate uploadAvatar call records its File first.
         */
        void saveUserInfo(String nickname, String gender, String title, String intro);

        void uploadAvatar(File file);
    }
}
