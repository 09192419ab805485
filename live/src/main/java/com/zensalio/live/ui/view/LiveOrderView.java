/*
 * Shows an order's serial, title and cost next to the user's balance, lets the user tick balance
 * or WeChat payment, and relays these actions to the LiveOrderContract presenter. Ticking either
 * checkbox sends both checkbox states to presenter.submitOrder, and the pay button asks the
 * presenter for loadOrderInfo. Presenter callbacks fill the texts, hide one payment row depending
 * on the pay type, or pass WeChat order data to WXPay. An outside party can register a listener
 * through setOnPaySuccessListener.
 */
package com.zensalio.live.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zensalio.live.R;
import com.zensalio.live.bus.RxBus;
import com.zensalio.live.bus.event.live.LivePaySuccessEvent;
import com.zensalio.live.data.ConfigData;
import com.zensalio.live.data.WXPay;
import com.zensalio.live.data.live.model.OrderInfo;
import com.zensalio.live.data.live.model.WxOrderInfo;
import com.zensalio.live.ui.contract.LiveOrderContract;
import com.zensalio.live.utils.Preconditions;
import com.jakewharton.rxbinding2.view.RxView;

import java.util.concurrent.TimeUnit;

import io.reactivex.functions.Consumer;

public class LiveOrderView extends LinearLayout implements
        LiveOrderContract.View{

    private MaterialDialog loadingDialog;

    @BindView(R.id.order_serial)
    TextView orderSerial;
    @BindView(R.id.order_title)
    TextView orderTitle;
    @BindView(R.id.order_cost)
    TextView orderCost;
    @BindView(R.id.user_balance)
    TextView userBalance;
    @BindView(R.id.balance_pay)
    CheckBox balancePay;
    @BindView(R.id.wechat_pay)
    CheckBox wechatPay;
    @BindView(R.id.pay_button)
    Button payButton;
    @BindView(R.id.pay_explain)
    TextView payExplain;
    @BindView(R.id.balance_pay_item)
    LinearLayout balancePayItem;
    @BindView(R.id.wechat_pay_item)
    LinearLayout wechatPayItem;

    private LiveOrderContract.Presenter presenter;
    /**
     * Optional; while it is null, no outside callback is made.
     */
    private LiveOrderContract.View.OnPaySuccessListener paySuccessListener;

    public LiveOrderView(Context context) {
        super(context);
    }

    public LiveOrderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveOrderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void showPayError() {
        RxBus.getInstance().post(new LivePaySuccessEvent());
        if(paySuccessListener != null) {
            paySuccessListener.onPaySuccess();
        }
    }

    @Override
    public void showPrices(double balance, double price) {
        // The pay_explain format string receives the balance first and the price second.
        payExplain.setText(getResources().getString(R.string.pay_explain, balance, price));
    }

    @Override
    public void showOrderInfo(OrderInfo orderInfo) {
        orderSerial.setText(orderInfo.getSerial());
        orderTitle.setText(orderInfo.getTitle());
        // Cost and balance are both formatted through the same money_as_unit string.
        orderCost.setText(getResources().getString(R.string.money_as_unit, orderInfo.getPrice()));
        userBalance.setText(getResources().getString(R.string.money_as_unit, orderInfo.getBalance()));

        // Pay type 1 hides the WeChat row and type 2 hides the balance row, while any other value
        // leaves both rows visible. Rows are only ever hidden here, so a later call with a
        // different type does not bring back a row that was already hidden.
        if (orderInfo.getPayType() == 1) {
            wechatPayItem.setVisibility(GONE);
        } else if (orderInfo.getPayType() == 2) {
            balancePayItem.setVisibility(GONE);
        }
    }

    @Override
    public void showWxOrderInfo(WxOrderInfo wxOrderInfo) {
        WXPay.create().pay(wxOrderInfo);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (!isInEditMode()) {
            presenter.start();

            // A CheckBox has already toggled by the time its click is delivered, so isChecked
            // gives the new state; ticking balance while WeChat is unticked sends (true, false).
            // Nothing here unticks the other box, so both can be sent as true.
            RxView.clicks(balancePay)
                    .throttleFirst(ConfigData.clickThrottleMs, TimeUnit.MILLISECONDS)
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            presenter.submitOrder(balancePay.isChecked(), wechatPay.isChecked());
                        }
                    });
            RxView.clicks(wechatPay)
                    .throttleFirst(ConfigData.clickThrottleMs, TimeUnit.MILLISECONDS)
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            presenter.submitOrder(balancePay.isChecked(), wechatPay.isChecked());
                        }
                    });
            // The pay button triggers loadOrderInfo, not submitOrder; submitting happens on the
            // checkbox taps above.
            RxView.clicks(payButton)
                    .throttleFirst(ConfigData.clickThrottleMs, TimeUnit.MILLISECONDS)
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            presenter.loadOrderInfo();
                        }
                    });
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (!isInEditMode()) {
            // Mirrors the presenter.start() call made on attach.
            presenter.stop();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        ButterKnife.bind(this);

    }

    @Override
    public void setLoadingIndicator(boolean active) {
        if (active) {
            loadingDialog = new MaterialDialog.Builder(getContext())
                    .progress(true, 0)
                    .content(R.string.net_loading)
                    .build();
            loadingDialog.show();
        } else {
            if (loadingDialog != null)
                loadingDialog.dismiss();
        }
    }

    /**
     * Replaces any earlier listener; passing null removes it.
     */
    public void setOnPaySuccessListener(LiveOrderContract.View.OnPaySuccessListener onPaySuccessListener) {
        this.paySuccessListener = onPaySuccessListener;
    }

    @Override
    public void setPresenter(LiveOrderContract.Presenter presenter) {

        if (!isInEditMode()) {
            // In edit mode the presenter is left unset, which matches the edit-mode guards in the
            // attach and detach callbacks.
            this.presenter = Preconditions.checkNotNull(presenter);
        }
    }
}
