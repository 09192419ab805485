/*
 * Binds a user row's avatar ImageView and its surrounding LinearLayout to
 * UserAvatarAdapter.ViewHolder and releases both. Each view is looked up by id and type-checked.
 * unbind clears target before nulling the fields, so a second call throws instead of running
 * again.
 */
package com.zensalio.live.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zensalio.live.R;

public class UserAvatarAdapter$ViewHolder_ViewBinding implements Unbinder {
  private UserAvatarAdapter.ViewHolder target;

  @UiThread
  public UserAvatarAdapter$ViewHolder_ViewBinding(UserAvatarAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.userAvatar = Utils.findRequiredViewAsType(source, R.id.user_avatar, "field 'userAvatar'", ImageView.class);
    target.avatarItem = Utils.findRequiredViewAsType(source, R.id.avatar_item, "field 'avatarItem'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserAvatarAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userAvatar = null;
    target.avatarItem = null;
  }
}
