/*
 * Looks up the expression image in an item layout and stores it in the view holder; unbind drops
 * that reference.
 */
package com.zensalio.live.ui.live.expression;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zensalio.live.R;

public class ExpressionAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ExpressionAdapter.ViewHolder target;

  @UiThread
  public ExpressionAdapter$ViewHolder_ViewBinding(ExpressionAdapter.ViewHolder target, View source) {
    this.target = target;

    // Throws if the layout lacks this id or the view is not an ImageView.
    target.expression = Utils.findRequiredViewAsType(source, R.id.expression, "field 'expression'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExpressionAdapter.ViewHolder target = this.target;
    // Target is nulled below, so unbinding twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.expression = null;
  }
}
