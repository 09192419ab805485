/*
 * Finds the RecyclerView with id recycler_view in the source view and assigns it to the expression
 * view; unbind drops it.
 */
package com.zensalio.live.ui.live.expression;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zensalio.live.R;

public class ExpressionView_ViewBinding implements Unbinder {
  private ExpressionView target;

  @UiThread
  public ExpressionView_ViewBinding(ExpressionView target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExpressionView target = this.target;
    // Unbinding twice throws, since the first call already nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
