/*
 * Connects each widget field of a ContainerAdapter.ViewHolder to its view inside the chat
 * container layout, and later clears those fields again. The constructor fills all thirteen fields
 * from the given source view, and unbind nulls the same thirteen fields and drops the target. The
 * two halves must stay in step: a field added to the holder needs both a lookup here and a
 * matching null assignment in unbind.
 */
package com.zensalio.live.ui.live.list.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zensalio.live.R;

public class ContainerAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields this binding fills; unbind sets it to null, and that null is how a second
   * unbind is detected.
   */
  private ContainerAdapter.ViewHolder target;

  @UiThread
  public ContainerAdapter$ViewHolder_ViewBinding(ContainerAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup finds the id under source, casts the view to the given widget class, and throws
    // an exception naming the field if the view is absent, so the layout must contain every one of
    // these ids.
    target.msgTime = Utils.findRequiredViewAsType(source, R.id.msg_time, "field 'msgTime'", TextView.class);
    target.avatarLeft = Utils.findRequiredViewAsType(source, R.id.avatar_left, "field 'avatarLeft'", ImageView.class);
    target.nicknameLeft = Utils.findRequiredViewAsType(source, R.id.nickname_left, "field 'nicknameLeft'", TextView.class);
    target.containerLeft = Utils.findRequiredViewAsType(source, R.id.container_left, "field 'containerLeft'", FrameLayout.class);
    target.avatarRight = Utils.findRequiredViewAsType(source, R.id.avatar_right, "field 'avatarRight'", ImageView.class);
    target.nicknameRight = Utils.findRequiredViewAsType(source, R.id.nickname_right, "field 'nicknameRight'", TextView.class);
    target.containerRight = Utils.findRequiredViewAsType(source, R.id.container_right, "field 'containerRight'", FrameLayout.class);
    target.chargeTipItem = Utils.findRequiredViewAsType(source, R.id.charge_tip_item, "field 'chargeTipItem'", LinearLayout.class);
    target.sendingLeft = Utils.findRequiredViewAsType(source, R.id.sending_left, "field 'sendingLeft'", ProgressBar.class);
    target.unreadPointLeft = Utils.findRequiredViewAsType(source, R.id.unread_point_left, "field 'unreadPointLeft'", ImageView.class);
    target.sendingRight = Utils.findRequiredViewAsType(source, R.id.sending_right, "field 'sendingRight'", ProgressBar.class);
    target.unreadPointRight = Utils.findRequiredViewAsType(source, R.id.unread_point_right, "field 'unreadPointRight'", ImageView.class);
    target.cancelEdit = Utils.findRequiredViewAsType(source, R.id.cancel_edit, "field 'cancelEdit'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContainerAdapter.ViewHolder target = this.target;
    // A second unbind throws here instead of doing nothing, because the first call already cleared
    // target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.msgTime = null;
    target.avatarLeft = null;
    target.nicknameLeft = null;
    target.containerLeft = null;
    target.avatarRight = null;
    target.nicknameRight = null;
    target.containerRight = null;
    target.chargeTipItem = null;
    target.sendingLeft = null;
    target.unreadPointLeft = null;
    target.sendingRight = null;
    target.unreadPointRight = null;
    target.cancelEdit = null;
  }
}
