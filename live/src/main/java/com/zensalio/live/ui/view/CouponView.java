/*
 * LinearLayout that serves as the coupon contract's view. The use-coupon button sends the entered
 * coupon text to the presenter's loadCoupons. The presenter answers through setLoadingIndicator
 * and showLiveInfo, which starts LiveActivity with the LiveInfo attached under the key live_info.
 * Fields are bound after inflation, and the click stream is subscribed when the view attaches to a
 * window.
 */
package com.zensalio.live.ui.view;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zensalio.live.R;
import com.zensalio.live.data.ConfigData;
import com.zensalio.live.data.live.model.LiveInfo;
import com.zensalio.live.ui.contract.CouponContract;
import com.zensalio.live.ui.live.LiveActivity;
import com.zensalio.live.utils.Preconditions;
import com.jakewharton.rxbinding2.view.RxView;

import java.util.concurrent.TimeUnit;

/**
 * 优惠券界面
 */

public class CouponView extends LinearLayout implements CouponContract.View {

    @BindView(R.id.use_coupon)
    Button useCoupon;
    @BindView(R.id.coupon_input)
    EditText couponInput;

    /**
     * Unlike in BindPhoneView, setPresenter stores this even in edit mode, but it still rejects
     * null.
     */
    private CouponContract.Presenter presenter;
    private MaterialDialog loadingDialog;

    public CouponView(Context context) {
        super(context);
    }

    public CouponView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CouponView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void showLiveInfo(LiveInfo info) {
        // The view's own context starts LiveActivity; this screen does not close itself
        // afterwards.
        Intent intent = new Intent(getContext(), LiveActivity.class);
        intent.putExtra("live_info", info);
        getContext().startActivity(intent);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isInEditMode()) {
            // Clicks within ConfigData.clickThrottleMs milliseconds of the last accepted click are
            // dropped. The presenter must be set before the first click, or the lambda throws
            // NullPointerException.
            RxView.clicks(useCoupon).throttleFirst(ConfigData.clickThrottleMs, TimeUnit.MILLISECONDS).subscribe(o -> presenter.loadCoupons(couponInput.getText().toString()));
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binds useCoupon and couponInput, which the subscription in onAttachedToWindow reads.
        ButterKnife.bind(this);
    }

    @Override
    public void setLoadingIndicator(boolean active) {
        if (active) {
            // A new dialog replaces the field on every true call, so false dismisses only the
            // latest one.
            loadingDialog = new MaterialDialog.Builder(getContext())
                    .progress(true, 0)
                    .content(R.string.net_loading)
                    .build();
            loadingDialog.show();
        } else if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void setPresenter(CouponContract.Presenter presenter) {
        // checkNotNull throws on a null presenter before the field is changed.
        this.presenter = Preconditions.checkNotNull(presenter);
    }
}
