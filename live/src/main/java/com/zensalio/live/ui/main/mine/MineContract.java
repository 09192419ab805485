/*
 * Declares the presenter and view interfaces of one screen: the presenter adds a web-address
 * request, and the view shows user details, opens addresses, toggles loading and shows messages.
 */
package com.zensalio.live.ui.main.mine;

import com.zensalio.live.BasePresenter;
import com.zensalio.live.BaseView;
import com.zensalio.live.data.user.model.UserInfo;

public class MineContract {

    interface Presenter extends BasePresenter {
        void requestWebUrl();
    }

    public interface View extends BaseView<Presenter> {
        void showUserInfo(UserInfo info);
        void openUrl(String url);
        void showLoading(boolean loading);
        void showMessage(String msg);
    }
}
