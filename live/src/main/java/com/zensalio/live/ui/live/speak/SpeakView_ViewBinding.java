/*
 * Binds SpeakView's chatList field to the view with id chat_list as a ChatListView, failing if it
 * is absent; unbind nulls the field and drops the target, so a second unbind throws
 * IllegalStateException.
 */
package com.zensalio.live.ui.live.speak;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zensalio.live.R;
import com.zensalio.live.ui.live.list.ChatListView;

public class SpeakView_ViewBinding implements Unbinder {
  private SpeakView target;

  @UiThread
  public SpeakView_ViewBinding(SpeakView target, View source) {
    this.target = target;

    target.chatList = Utils.findRequiredViewAsType(source, R.id.chat_list, "field 'chatList'", ChatListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SpeakView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.chatList = null;
  }
}
