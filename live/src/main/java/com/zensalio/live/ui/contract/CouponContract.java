/*
 * Pairs a coupon view and presenter: the presenter loads by a goods id, while the view shows a
 * LiveInfo.
 */
package com.zensalio.live.ui.contract;

import com.zensalio.live.BasePresenter;
import com.zensalio.live.BaseView;
import com.zensalio.live.data.live.model.LiveInfo;

public interface CouponContract {
    interface View extends BaseView<Presenter> {

        void showLiveInfo(LiveInfo liveInfo);

        void setLoadingIndicator(boolean show);
    }

    interface Presenter extends BasePresenter {

        void loadCoupons(String goodsId);
    }
}
