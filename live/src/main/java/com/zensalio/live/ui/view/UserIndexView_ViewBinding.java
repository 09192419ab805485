/*
 * Assigns UserIndexView's seven annotated views from a source view by id, and unbind clears them
 * again. A missing id or a wrong view type makes the constructor throw. Calling unbind twice
 * throws IllegalStateException.
 */
package com.zensalio.live.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zensalio.live.R;

public class UserIndexView_ViewBinding implements Unbinder {
  private UserIndexView target;

  @UiThread
  public UserIndexView_ViewBinding(UserIndexView target, View source) {
    this.target = target;

    // The quoted field name only labels the error raised when this lookup fails.
    target.userAvatar = Utils.findRequiredViewAsType(source, R.id.user_avatar, "field 'userAvatar'", ImageView.class);
    target.userNickname = Utils.findRequiredViewAsType(source, R.id.user_nickname, "field 'userNickname'", TextView.class);
    target.userTitle = Utils.findRequiredViewAsType(source, R.id.user_title, "field 'userTitle'", TextView.class);
    target.buyLiveNum = Utils.findRequiredViewAsType(source, R.id.buy_live_num, "field 'buyLiveNum'", TextView.class);
    target.createLiveNum = Utils.findRequiredViewAsType(source, R.id.create_live_num, "field 'createLiveNum'", TextView.class);
    target.shareLiveNum = Utils.findRequiredViewAsType(source, R.id.share_live_num, "field 'shareLiveNum'", TextView.class);
    target.userIntro = Utils.findRequiredViewAsType(source, R.id.user_intro, "field 'userIntro'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserIndexView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the target first leaves this binding with no reference to the view; the seven
    // fields are then nulled one by one.
    this.target = null;

    target.userAvatar = null;
    target.userNickname = null;
    target.userTitle = null;
    target.buyLiveNum = null;
    target.createLiveNum = null;
    target.shareLiveNum = null;
    target.userIntro = null;
  }
}
