/*
 * Pairs a user-card view and presenter: the presenter toggles speaking and opens a user page, and
 * the view shows UserInfo with a canMute flag, navigates or closes.
 */
package com.zensalio.live.ui.contract;

import com.zensalio.live.BasePresenter;
import com.zensalio.live.BaseView;
import com.zensalio.live.data.user.model.UserInfo;

public interface UserCardContract {
    interface View extends BaseView<Presenter> {

        void openUserIndex(UserInfo userInfo);

        /**
         * The user info is always shown together with a permission flag.
         */
        void showUserInfo(UserInfo userInfo, boolean canMute);

        void close();

        void openUserEdit();

        void setLoadingIndicator(boolean show);

        /**
         * Nested in View, so callers name it UserCardContract.View.OnCloseListener.
         */
        interface OnCloseListener {
            void onClose();
        }
    }

    interface Presenter extends BasePresenter {

        void toggleSpeak();

        void openUserPage();
    }
}
