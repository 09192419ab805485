/*
 * Custom ConstraintLayout that acts as the view side of the bind-phone contract. Clicks on the
 * send-captcha and submit buttons pass the typed phone number and code to the presenter. The
 * presenter calls back into the show, reset and setLoadingIndicator methods to update the screen.
 * Child views are bound once inflation finishes, click streams are subscribed when the view
 * attaches to a window, and setPresenter must run before the first click. navigateBack closes the
 * hosting activity and opens MainActivity.
 */
package com.zensalio.live.ui.view;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zensalio.live.R;
import com.zensalio.live.data.ConfigData;
import com.zensalio.live.ui.activity.BindPhoneActivity;
import com.zensalio.live.ui.contract.BindPhoneContract;
import com.zensalio.live.ui.main.MainActivity;
import com.zensalio.live.utils.Preconditions;
import com.zensalio.live.utils.ToastUtil;
import com.jakewharton.rxbinding2.view.RxView;

import java.util.concurrent.TimeUnit;

/**
 * 绑定手机界面
 */

public class BindPhoneView extends ConstraintLayout implements BindPhoneContract.View {

    /**
     * These four fields are assigned by BindPhoneView_ViewBinding during ButterKnife.bind in
     * onFinishInflate and stay null until then. They are package-private because the binding class
     * writes to them directly.
     */
    @BindView(R.id.phone)
    EditText phone;
    @BindView(R.id.captcha)
    EditText captcha;
    @BindView(R.id.send_captcha)
    Button sendCaptcha;
    @BindView(R.id.submit_bind)
    Button submitBind;

    /**
     * Stays null in the layout editor, because setPresenter skips storing it there.
     */
    private BindPhoneContract.Presenter presenter;
    /**
     * Holds only the latest dialog built by setLoadingIndicator(true), so a later false call
     * dismisses that one.
     */
    private MaterialDialog loadingDialog;

    public BindPhoneView(Context context) {
        super(context);
    }

    public BindPhoneView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BindPhoneView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void showPhoneEmpty() {
        ToastUtil.getInstance().showToast(R.string.hint_login_phone);
    }

    @Override
    public void showCountdown(Long data) {
        // The button stays unclickable until resetCaptchaButton makes it clickable again. Nothing else
        // in this class re-enables it.
        sendCaptcha.setClickable(false);
        // The countdown value is formatted into the resend_captcha string, and each call replaces
        // the previous label.
        sendCaptcha.setText(getResources().getString(R.string.resend_captcha, data));
    }

    @Override
    public void showPhoneError() {
        ToastUtil.getInstance().showToast(R.string.phone_error);
    }

    @Override
    public void showCodeError() {
        ToastUtil.getInstance().showToast(R.string.hint_login_code);
    }

    @Override
    public void showCodeSent() {
        // Moves input focus to the code field so the user can type the received code straight
        // away.
        captcha.requestFocus();
    }

    @Override
    public void resetCaptchaButton() {
        sendCaptcha.setText(R.string.send_captcha);
        sendCaptcha.setClickable(true);
    }

    @Override
    public void navigateBack() {
        ((BindPhoneActivity)getContext()).finish();
        // The cast above assumes the view is hosted directly by BindPhoneActivity; any other
        // context throws ClassCastException. Calling finish first only schedules the close, so the
        // same context can still start MainActivity here.
        Intent intent = new Intent(getContext(), MainActivity.class);
        getContext().startActivity(intent);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isInEditMode()) {
            // After a click passes, further clicks within ConfigData.clickThrottleMs milliseconds
            // are dropped. Nothing subscribes in the layout editor, where no presenter is set.
            // Elsewhere the presenter must be set before the first click, or the lambda throws
            // NullPointerException.
            RxView.clicks(sendCaptcha).throttleFirst(ConfigData.clickThrottleMs, TimeUnit.MILLISECONDS).subscribe(o -> presenter.sendVerifyCode(phone.getText().toString()));
            // Both fields are read at click time and sent as-is, so empty input reaches the
            // presenter as empty strings.
            RxView.clicks(submitBind).throttleFirst(ConfigData.clickThrottleMs, TimeUnit.MILLISECONDS).subscribe(o -> presenter.bindPhone(phone.getText().toString(), captcha.getText().toString()));
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Fills the annotated fields; the click subscriptions in onAttachedToWindow read
        // sendCaptcha, submitBind and the text fields bound here.
        ButterKnife.bind(this);
    }

    @Override
    public void setLoadingIndicator(boolean active) {
        if (active) {
            // Each true call builds a new dialog and overwrites the field, so a false call
            // dismisses only the most recent one.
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
    public void setPresenter(BindPhoneContract.Presenter presenter) {
        if (!isInEditMode()) {
            // Outside the editor, checkNotNull rejects a null presenter, so the click lambdas
            // never see one that was passed in as null.
            this.presenter = Preconditions.checkNotNull(presenter);
        }
    }
}
