/*
 * Shows a recharge screen as a RechargeContract.View: the presenter fills it with a background
 * image, a rule text and an adapter of amounts laid out in a three-column grid. It also hands a
 * WeChat order to WXPay. The view starts its presenter when attached and stops it when detached,
 * so outside edit mode setPresenter must run before the view reaches the window. Taps on the
 * submit button are throttled and passed to presenter.recharge(), and a loading dialog is built on
 * each show request and dismissed on hide.
 */
package com.zensalio.live.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zensalio.live.R;
import com.zensalio.live.data.ConfigData;
import com.zensalio.live.data.WXPay;
import com.zensalio.live.data.live.model.WxOrderInfo;
import com.zensalio.live.modules.image.ImageConfig;
import com.zensalio.live.modules.image.ImageLoader;
import com.zensalio.live.ui.activity.RechargeActivity;
import com.zensalio.live.ui.adapter.RechargeMoneyAdapter;
import com.zensalio.live.ui.contract.RechargeContract;
import com.zensalio.live.utils.PhoneUtils;
import com.zensalio.live.utils.Preconditions;
import com.jakewharton.rxbinding2.view.RxView;

import java.util.concurrent.TimeUnit;

public class RechargeView extends LinearLayout implements RechargeContract.View {

  /**
   * Set through setPresenter and left null in edit mode; outside edit mode the attach and detach
   * handlers call it directly.
   */
  private RechargeContract.Presenter presenter;

  @BindView(R.id.background) ImageView background;
  @BindView(R.id.recharge_rule) TextView rechargeRule;
  @BindView(R.id.recycler_view) RecyclerView recyclerView;
  @BindView(R.id.submit_recharge) Button submitRecharge;

  /**
   * Holds the dialog from the latest show request; each show replaces it with a new one, so a hide
   * dismisses only the newest.
   */
  private MaterialDialog loadingDialog;

  public RechargeView(Context context) {
    super(context);
  }

  public RechargeView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public RechargeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override public void showWxOrderInfo(WxOrderInfo info) {
    // The order info goes straight to a fresh WXPay instance, and this view keeps no reference to
    // it.
    WXPay.create().pay(info);
  }

  @Override public void setMoneyAdapter(RechargeMoneyAdapter adapter) {
    recyclerView.setAdapter(adapter);
  }

  @Override public void showBackground(String url) {
    ImageLoader.getInstance()
        .load(getContext(), ImageConfig.builder().url(url).imageView(background).build());
  }

  @Override public void showRechargeRule(String text) {
    rechargeRule.setText(text);
  }

  /**
   * Finishes the host activity; the context must be a RechargeActivity or the cast throws
   * ClassCastException.
   */
  @Override public void showOrderError(String text) {
    ((RechargeActivity) getContext()).finish();
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Edit mode has no presenter, so start and the click stream are skipped there.
    if (!isInEditMode()) {
      presenter.start();
      // The first tap on submit passes, and later taps within ConfigData.clickThrottleMs
      // milliseconds of it are dropped.
      RxView.clicks(submitRecharge)
          .throttleFirst(ConfigData.clickThrottleMs, TimeUnit.MILLISECONDS)
          .subscribe(o -> presenter.recharge());
    }
  }

  @Override protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    if (!isInEditMode()) {
      presenter.stop();
    }
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    // Binding must come first, because the recycler view and background fields are null until
    // ButterKnife fills them.
    ButterKnife.bind(this);
    GridLayoutManager manager = new GridLayoutManager(getContext(), 3);
    recyclerView.setLayoutManager(manager);
    // background spans the screen width at a 15:7 aspect ratio
    int width = PhoneUtils.getScreenWidth(getContext());
    // Integer math with the multiply done first: a 1080-pixel width gives 1080 * 7 / 15 = 504.
    int height = width * 7 / 15;
    // Relies on the background already having layout params from the inflated layout, since
    // getLayoutParams returns null otherwise.
    ViewGroup.LayoutParams layoutParams = background.getLayoutParams();
    layoutParams.width = width;
    layoutParams.height = height;
  }

  @Override public void setLoadingIndicator(boolean isShow) {
    if (isShow) {
      // A new dialog with an indeterminate progress and the loading text is built on every show.
      loadingDialog = new MaterialDialog.Builder(getContext()).progress(true, 0)
          .content(R.string.net_loading)
          .build();
      loadingDialog.show();
    } else if (loadingDialog != null) {
      loadingDialog.dismiss();
    }
  }

  @Override public void setPresenter(RechargeContract.Presenter presenter) {
    // In edit mode the presenter is ignored; otherwise a null presenter fails in
    // Preconditions.checkNotNull.
    if (!isInEditMode()) {
      this.presenter = Preconditions.checkNotNull(presenter);
    }
  }
}
