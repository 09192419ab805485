/*
 * Connects TextHolder's three view fields to the row's views by id through ButterKnife's required
 * lookup, which fails when a view is missing or of another type. unbind nulls the fields and the
 * target, so a second unbind throws IllegalStateException.
 */
package com.zensalio.live.ui.live.list.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zensalio.live.R;

public class TextHolder_ViewBinding implements Unbinder {
  private TextHolder target;

  @UiThread
  public TextHolder_ViewBinding(TextHolder target, View source) {
    this.target = target;

    target.chatContent = Utils.findRequiredViewAsType(source, R.id.chat_content, "field 'chatContent'", TextView.class);
    target.msgTypeTip = Utils.findRequiredViewAsType(source, R.id.msg_type_tip, "field 'msgTypeTip'", TextView.class);
    target.textItem = Utils.findRequiredViewAsType(source, R.id.text_item, "field 'textItem'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TextHolder target = this.target;
    // A null target means unbind already ran on this binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.chatContent = null;
    target.msgTypeTip = null;
    target.textItem = null;
  }
}
