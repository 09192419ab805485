/*
 * Pairs a view that shows an anchor's UserInfo with a presenter whose only method returns the
 * LiveInfo.
 */
package com.zensalio.live.ui.contract;

import com.zensalio.live.BasePresenter;
import com.zensalio.live.BaseView;
import com.zensalio.live.data.live.model.LiveInfo;
import com.zensalio.live.data.user.model.UserInfo;

public interface LiveInfoContract {
    interface View extends BaseView<Presenter> {

        void showAnchorInfo(UserInfo userInfo);

        void setLoadingIndicator(boolean show);
    }

    interface Presenter extends BasePresenter {

        LiveInfo getLiveInfo();
    }
}
