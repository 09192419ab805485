/*
 * Connects ImageHolder's three view fields to the row's views by id, using ButterKnife's required
 * lookup, which fails on a missing or wrong-typed view. unbind sets the fields back to null. A
 * binding can be unbound once, and a second call throws because target is already cleared.
 */
package com.zensalio.live.ui.live.list.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zensalio.live.R;

public class ImageHolder_ViewBinding implements Unbinder {
  private ImageHolder target;

  @UiThread
  public ImageHolder_ViewBinding(ImageHolder target, View source) {
    this.target = target;

    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.imageItem = Utils.findRequiredViewAsType(source, R.id.image_item, "field 'imageItem'", LinearLayout.class);
    target.msgTypeTip = Utils.findRequiredViewAsType(source, R.id.msg_type_tip, "field 'msgTypeTip'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImageHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.imageItem = null;
    target.msgTypeTip = null;
  }
}
