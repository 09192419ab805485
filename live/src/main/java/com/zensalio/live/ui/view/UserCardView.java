/*
 * Renders a user card as a UserCardContract.View. The presenter is started on attach and stopped
 * on detach, and while running it pushes a UserInfo that fills nickname, title, intro and a
 * circle-cropped avatar. The close icon and close() both report to an outside OnCloseListener if
 * one is set, and the two buttons send throttled taps to presenter.openUserPage() and
 * toggleSpeak(). The loading state swaps the card content for a progress bar instead of showing a
 * dialog, and the presenter can open UserEditActivity or UserIndexActivity through this view.
 */
package com.zensalio.live.ui.view;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zensalio.live.R;
import com.zensalio.live.data.ConfigData;
import com.zensalio.live.data.user.model.UserInfo;
import com.zensalio.live.modules.image.ImageConfig;
import com.zensalio.live.modules.image.ImageLoader;
import com.zensalio.live.ui.activity.UserEditActivity;
import com.zensalio.live.ui.activity.UserIndexActivity;
import com.zensalio.live.ui.contract.UserCardContract;
import com.zensalio.live.utils.Preconditions;
import com.jakewharton.rxbinding2.view.RxView;

import java.util.concurrent.TimeUnit;

public class UserCardView extends RelativeLayout implements UserCardContract.View {

  @BindView(R.id.content) LinearLayout content;
  @BindView(R.id.close_dialog) ImageView closeDialog;
  @BindView(R.id.user_avatar) ImageView userAvatar;
  @BindView(R.id.user_nickname) TextView userNickname;
  @BindView(R.id.user_title) TextView userTitle;
  @BindView(R.id.user_intro) TextView userIntro;
  @BindView(R.id.check_user_index) Button checkUserIndex;
  @BindView(R.id.disable_speak) Button disableSpeak;
  @BindView(R.id.progress_bar) ProgressBar progressBar;

  /**
   * Null in edit mode; outside edit mode setPresenter must run before attach, which calls start on
   * it.
   */
  private UserCardContract.Presenter presenter;

  /**
   * May stay null, so both close paths check it before calling.
   */
  private UserCardContract.View.OnCloseListener closeListener;

  public UserCardView(Context context) {
    super(context);
  }

  public UserCardView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public UserCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override public void openUserEdit() {
    Intent intent = new Intent(getContext(), UserEditActivity.class);
    getContext().startActivity(intent);
  }

  @Override public void openUserIndex(UserInfo userInfo) {
    Intent intent = new Intent(getContext(), UserIndexActivity.class);
    // The user page receives the id and nickname under the extras user_id and user_nickname.
    intent.putExtra("user_id", userInfo.getUserId());
    intent.putExtra("user_nickname", userInfo.getNickname());
    getContext().startActivity(intent);
  }

  @Override public void showUserInfo(UserInfo userInfo, boolean state) {
    userNickname.setText(userInfo.getNickname());
    userTitle.setText(userInfo.getTitle());
    userIntro.setText(userInfo.getIntro());
    // state decides only whether the speak button shows; its label comes from the user's own flag
    // below.
    if (state) {
      disableSpeak.setVisibility(VISIBLE);
    } else {
      disableSpeak.setVisibility(GONE);
    }
    // A user whose isDisableSpeak() is true gets the enable_speak label, and any other user gets
    // disable_speak.
    if (userInfo.isDisableSpeak()) {
      disableSpeak.setText(R.string.enable_speak);
    } else {
      disableSpeak.setText(R.string.disable_speak);
    }
    ImageLoader.getInstance()
        .load(getContext(),
            ImageConfig.builder().url(userInfo.getAvatar()).circleCrop().imageView(userAvatar).build());
  }

  @Override public void close() {
    if (closeListener != null) {
      closeListener.onClose();
    }
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    if (!isInEditMode()) {
      presenter.start();
      // The close icon uses a plain listener, so unlike the two buttons it is not throttled.
      closeDialog.setOnClickListener(view -> {
        if (closeListener != null) {
          closeListener.onClose();
        }
      });
      // Both buttons drop repeat taps within ConfigData.clickThrottleMs milliseconds of the first.
      RxView.clicks(checkUserIndex)
          .throttleFirst(ConfigData.clickThrottleMs, TimeUnit.MILLISECONDS)
          .subscribe(o -> presenter.openUserPage());
      RxView.clicks(disableSpeak)
          .throttleFirst(ConfigData.clickThrottleMs, TimeUnit.MILLISECONDS)
          .subscribe(o -> presenter.toggleSpeak());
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
    ButterKnife.bind(this);
  }

  @Override public void setLoadingIndicator(boolean isShow) {
    if (isShow) {
      progressBar.setVisibility(VISIBLE);
      // INVISIBLE keeps the content's space in the layout while hidden, whereas the progress bar
      // is later removed with GONE.
      content.setVisibility(INVISIBLE);
    } else {
      progressBar.setVisibility(GONE);
      content.setVisibility(VISIBLE);
    }
  }

  public void setOnCloseListener(UserCardContract.View.OnCloseListener closeListener) {
    // Null is accepted here and turns off both close paths.
    this.closeListener = closeListener;
  }

  @Override public void setPresenter(UserCardContract.Presenter presenter) {
    // In edit mode the presenter is ignored; otherwise a null presenter fails in
    // Preconditions.checkNotNull.
    if (!isInEditMode()) {
      this.presenter = Preconditions.checkNotNull(presenter);
    }
  }
}
