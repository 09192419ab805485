/*
 * Presents sharing choices as a ShareContract.View. Throttled taps on the two share labels go to
 * the presenter with the current context, and taps on the share image go to a listener set from
 * outside. Callers can hide or show the share image, and the presenter is stopped on detach if one
 * was set. A loading dialog is built on each show request and dismissed on hide.
 */
package com.zensalio.live.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zensalio.live.R;
import com.zensalio.live.data.ConfigData;
import com.zensalio.live.ui.contract.ShareContract;
import com.zensalio.live.utils.Preconditions;
import com.jakewharton.rxbinding2.view.RxView;

import java.util.concurrent.TimeUnit;

public class ShareView extends RelativeLayout implements ShareContract.View {

  @BindView(R.id.share_wechat) TextView shareWechat;
  @BindView(R.id.share_moment) TextView shareMoment;
  @BindView(R.id.progress_bar) ProgressBar progressBar;
  @BindView(R.id.share_image) ImageView shareImage;

  /**
   * Must be set before a share tap arrives, because the share subscriptions dereference it.
   */
  private ShareContract.Presenter presenter;

  private MaterialDialog loadingDialog;

  /**
   * Only set through setOnCloseListener, and until then the filter below drops taps on the share
   * image.
   */
  private OnClickListener shareClickListener;

  public ShareView(Context context) {
    super(context);
  }

  public ShareView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public ShareView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public void hideShareImage() {
    // INVISIBLE keeps the image's space in the layout, unlike GONE.
    shareImage.setVisibility(INVISIBLE);
  }

  public void showShareImage() {
    shareImage.setVisibility(VISIBLE);
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Edit mode gets no click streams.
    if (!isInEditMode()) {
      RxView.clicks(shareWechat)
          .throttleFirst(ConfigData.clickThrottleMs, TimeUnit.MILLISECONDS)
          .subscribe(o -> presenter.shareToWeChat(getContext()));
      RxView.clicks(shareMoment)
          .throttleFirst(ConfigData.clickThrottleMs, TimeUnit.MILLISECONDS)
          .subscribe(o -> presenter.shareToQq(getContext()));
      RxView.clicks(shareImage)
          .throttleFirst(ConfigData.clickThrottleMs, TimeUnit.MILLISECONDS)
          .filter(o -> shareClickListener != null)
          .subscribe(o -> shareClickListener.onClick(shareImage));
    }
  }

  @Override protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Detach guards on a null presenter, while attach guards on edit mode.
    if (presenter != null) {
      presenter.stop();
    }
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    ButterKnife.bind(this);
  }

  @Override public void setLoadingIndicator(boolean isShow) {
    if (isShow) {
      loadingDialog = new MaterialDialog.Builder(getContext()).progress(true, 0)
          .content(R.string.net_loading)
          .build();
      loadingDialog.show();
    } else if (loadingDialog != null) {
      loadingDialog.dismiss();
    }
  }

  public void setOnCloseListener(OnClickListener listener) {
    // A null listener fails the check, so the image tap handler cannot be cleared through this
    // method.
    shareClickListener = Preconditions.checkNotNull(listener);
  }

  @Override public void setPresenter(ShareContract.Presenter presenter) {
    // There is no edit-mode skip here, so a null presenter fails even in a layout preview.
    this.presenter = Preconditions.checkNotNull(presenter);
  }
}
