/*
 * Pairs an order view and presenter: the presenter loads order info and submits with coupon and
 * red-point flags, and the view shows OrderInfo, WxOrderInfo and expected and total prices.
 */
package com.zensalio.live.ui.contract;

import com.zensalio.live.BasePresenter;
import com.zensalio.live.BaseView;
import com.zensalio.live.data.live.model.OrderInfo;
import com.zensalio.live.data.live.model.WxOrderInfo;

public interface LiveOrderContract {
    interface View extends BaseView<Presenter> {

        void showPayError();

        void showOrderInfo(OrderInfo orderInfo);

        void showWxOrderInfo(WxOrderInfo wxOrderInfo);

        void showPrices(double expected, double total);

        void setLoadingIndicator(boolean show);

        /**
         * Nested in View, so callers name it LiveOrderContract.View.OnPaySuccessListener.
         */
        interface OnPaySuccessListener {
            void onPaySuccess();
        }
    }

    interface Presenter extends BasePresenter {

        void loadOrderInfo();

        void submitOrder(boolean useCoupon, boolean useRedPoint);
    }
}
