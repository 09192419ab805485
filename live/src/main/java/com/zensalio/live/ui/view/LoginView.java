/*
 * Runs the login screen: phone and captcha entry, a captcha send button with a countdown, WeChat
 * sign-in, and a keyboard-height probe. A presenter decides what happens and calls back into the
 * show and navigate methods. setPresenter must run before attach, because attach starts the
 * presenter, subscribes the three throttled buttons and registers the layout listener. Detach
 * removes that listener and stops the presenter. The keyboard height the presenter receives comes
 * from comparing the visible window frame with the screen height on every global layout pass.
 */
package com.zensalio.live.ui.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zensalio.live.AppLike;
import com.zensalio.live.R;
import com.zensalio.live.data.ConfigData;
import com.zensalio.live.ui.activity.BindPhoneActivity;
import com.zensalio.live.ui.activity.LoginActivity;
import com.zensalio.live.ui.contract.LoginContract;
import com.zensalio.live.ui.main.MainActivity;
import com.zensalio.live.utils.PhoneUtils;
import com.zensalio.live.utils.Preconditions;
import com.zensalio.live.utils.ToastUtil;
import com.jakewharton.rxbinding2.view.RxView;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.concurrent.TimeUnit;

public class LoginView extends ConstraintLayout implements LoginContract.View {

    @BindView(R.id.phone)
    EditText phone;
    @BindView(R.id.captcha)
    EditText captcha;
    @BindView(R.id.send_captcha)
    Button sendCaptcha;
    @BindView(R.id.login)
    Button login;
    @BindView(R.id.wechat_login)
    ImageView wechatLogin;

    private LoginContract.Presenter presenter;

    /**
     * Kept as one final instance because removing a listener needs the same object that was added.
     * A fresh method reference at detach would be a different object, and this one would stay
     * registered.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener keyboardListener = this::getKeyboardHeight;

    MaterialDialog loadingDialog;


    public LoginView(Context context) {
        super(context);
    }

    public LoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoginView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void getKeyboardHeight() {
        Rect rect = new Rect();
        getWindowVisibleDisplayFrame(rect);
        int visibleHeight = rect.height();
        int screenHeight = PhoneUtils.getScreenHeight(getContext());
        // Whatever the visible frame lacks from the full screen height counts as keyboard, and
        // gaps of 200 or less are not reported. Example: a screen of 1920 with 1100 visible gives
        // 820, and with a status bar of 60 the presenter gets 760.
        int keyboardHeight = screenHeight - visibleHeight;
        if (keyboardHeight > 200) {
            int statusHeight = PhoneUtils.getStatusBarHeight(getContext());
            presenter.setKeyboardHeight(keyboardHeight - statusHeight);
        }
    }

    @Override
    public void showPhoneEmpty() {
        ToastUtil.getInstance().showToast(R.string.hint_login_phone);
    }

    @Override
    public void showCountdown(Long time) {
        // The button stays unclickable until resetCaptchaButton restores its text and clickability.
        sendCaptcha.setClickable(false);
        // The countdown value fills the resend_captcha string, so each call shows the latest time.
        sendCaptcha.setText(getResources().getString(R.string.resend_captcha, time));
    }

    @Override
    public void showMessage(String message) {
        ToastUtil.getInstance().showToast(message);
    }

    @Override
    public void showPhoneInvalid() {
        ToastUtil.getInstance().showToast(R.string.phone_error);
    }

    @Override
    public void navigateToHome(String message) {
        // Starts the home screen and then backs out of the host, which must be a LoginActivity or
        // the cast throws ClassCastException.
        ToastUtil.getInstance().showToast(message);
        getContext().startActivity(new Intent(getContext(), MainActivity.class));
        ((LoginActivity) getContext()).onBackPressed();
    }

    @Override
    public void showCodeEmpty() {
        ToastUtil.getInstance().showToast(R.string.hint_login_code);
    }

    @Override
    public void openBindPhone(String result) {
        Intent intent = new Intent(getContext(), BindPhoneActivity.class);
        // The WeChat result string travels to BindPhoneActivity under the extra key wechat_res.
        intent.putExtra("wechat_res", result);
        getContext().startActivity(intent);
    }

    @Override
    public void showCodeSent() {
        // Moves input focus to the captcha field once the code has been sent.
        captcha.requestFocus();
    }

    @Override
    public void resetCaptchaButton() {
        sendCaptcha.setText(R.string.send_captcha);
        sendCaptcha.setClickable(true);
    }

    @Override
    public void showNetError() {
        ToastUtil.getInstance().showNetError();
    }

    @Override
    public void showBindWechatDialog() {
        // The dialog is not cancelable, so back press and outside touch do not close it. Its
        // positive button sends a WeChat auth request whose state is wx_connection, rather than
        // the wx_login used by the login button.
        new MaterialDialog.Builder(getContext())
                .content(R.string.bind_wechat)
                .positiveColorRes(R.color.colorPrimary)
                .positiveText(R.string.submit_bind)
                .cancelable(false)
                .onPositive((dialog, which) -> {
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "wx_connection";
                    AppLike.wxApi.sendReq(req);
                })
                .show();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isInEditMode()) {
            presenter.start();
            getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);
            // All three buttons pass only the first click in each ConfigData.clickThrottleMs
            // millisecond window; the field text is read at click time.
            RxView.clicks(login)
                    .throttleFirst(ConfigData.clickThrottleMs, TimeUnit.MILLISECONDS)
                    .subscribe(o -> presenter.loginByCode(phone.getText().toString(), captcha.getText().toString()));
            RxView.clicks(sendCaptcha)
                    .throttleFirst(ConfigData.clickThrottleMs, TimeUnit.MILLISECONDS)
                    .subscribe(o -> presenter.sendVerifyCode(phone.getText().toString()));
            RxView.clicks(wechatLogin)
                    .throttleFirst(ConfigData.clickThrottleMs, TimeUnit.MILLISECONDS)
                    .subscribe(o -> {
                        SendAuth.Req req = new SendAuth.Req();
                        req.scope = "snsapi_userinfo";
                        req.state = "wx_login";
                        AppLike.wxApi.sendReq(req);
                    });
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Like attach, this skips the presenter in edit mode.
        if (!isInEditMode()) {
            getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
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
        // Each true builds and shows a new progress dialog. False dismisses the most recent one,
        // or does nothing if none was ever built.
        if (active) {
            loadingDialog = new MaterialDialog.Builder(getContext())
                    .content(R.string.net_loading)
                    .progress(true, 0)
                    .build();
            loadingDialog.show();
        } else if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
        // Unlike attach and detach, this is not skipped in edit mode.
        this.presenter = Preconditions.checkNotNull(presenter);
    }
}
