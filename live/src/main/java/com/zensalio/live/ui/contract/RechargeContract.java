/*
 * Pairs the recharge screen's view with its presenter. The view takes a prepared amount adapter,
 * rule text, a background URL and a WeChat order. The presenter's single call, recharge(), takes
 * no arguments.
 */
package com.zensalio.live.ui.contract;

import com.zensalio.live.BasePresenter;
import com.zensalio.live.BaseView;
import com.zensalio.live.data.live.model.WxOrderInfo;
import com.zensalio.live.ui.adapter.RechargeMoneyAdapter;

public interface RechargeContract {
    interface View extends BaseView<Presenter> {

        /**
         * The view receives a ready-made RechargeMoneyAdapter.
         */
        void setMoneyAdapter(RechargeMoneyAdapter moneyAdapter);

        void showWxOrderInfo(WxOrderInfo wxOrderInfo);

        /**
         * Each of these three takes a string.
         */
        void showRechargeRule(String text);

        void showOrderError(String msg);

        void showBackground(String url);

        void setLoadingIndicator(boolean show);
    }

    interface Presenter extends BasePresenter {

        /**
         * No amount is passed here, so the chosen amount is not supplied through this call.
         */
        void recharge();
    }
}
