package com.zensalio.live.ui.contract;

import com.zensalio.live.BasePresenter;
import com.zensalio.live.BaseView;
import com.zensalio.live.data.user.model.UserInfo;

import java.io.File;

public interface UserEditContract {
    interface View extends BaseView<Presenter> {

        void showUserInfo(UserInfo userInfo);

        void showAvatarUrl(String url);

        void setSaveEnabled(boolean enable);

        void showSaveSuccess();

        void showSaveError();
    }

    interface Presenter extends BasePresenter {

        /**
         * The avatar goes in as an ID string. Uploading the File is the separate uploadAvatar
         * call.
         */
        void saveUserInfo(String sex, String avatarId, String oldPassword, String password);

        void uploadAvatar(File file);
    }
}
