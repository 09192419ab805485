/*
 * Binds the nine views of a UserCardView, from the content container to the progress bar, to its
 * fields by id through ButterKnife, and unbind sets those nine fields back to null. The binding
 * holds its target only until unbind, and a second unbind throws IllegalStateException.
 */
package com.zensalio.live.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zensalio.live.R;

public class UserCardView_ViewBinding implements Unbinder {

  private UserCardView target;

  @UiThread
  public UserCardView_ViewBinding(UserCardView target, View source) {
    // Kept so unbind can reach the same view later.
    this.target = target;

    // Every lookup is required: if the layout lacks one of the ids or a view has a different type,
    // construction throws and the fields after it stay unset.
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'",
        LinearLayout.class);
    target.closeDialog =
        Utils.findRequiredViewAsType(source, R.id.close_dialog, "field 'closeDialog'",
            ImageView.class);
    target.userAvatar = Utils.findRequiredViewAsType(source, R.id.user_avatar, "field 'userAvatar'",
        ImageView.class);
    target.userNickname =
        Utils.findRequiredViewAsType(source, R.id.user_nickname, "field 'userNickname'",
            TextView.class);
    target.userTitle =
        Utils.findRequiredViewAsType(source, R.id.user_title, "field 'userTitle'", TextView.class);
    target.userIntro =
        Utils.findRequiredViewAsType(source, R.id.user_intro, "field 'userIntro'", TextView.class);
    target.checkUserIndex =
        Utils.findRequiredViewAsType(source, R.id.check_user_index, "field 'checkUserIndex'",
            Button.class);
    target.disableSpeak =
        Utils.findRequiredViewAsType(source, R.id.disable_speak, "field 'disableSpeak'",
            Button.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'",
        ProgressBar.class);
  }

  @Override @CallSuper public void unbind() {
    UserCardView target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Dropping the target first lets the null check above catch repeat calls.
    this.target = null;

    // Afterwards every bound field reads null, so code that touches them after unbind throws
    // NullPointerException.
    target.content = null;
    target.closeDialog = null;
    target.userAvatar = null;
    target.userNickname = null;
    target.userTitle = null;
    target.userIntro = null;
    target.checkUserIndex = null;
    target.disableSpeak = null;
    target.progressBar = null;
  }
}
