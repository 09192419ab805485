/*
 * Finds the ViewPager with id view_pager in the source view and assigns it to the pager view;
 * unbind drops it.
 */
package com.zensalio.live.ui.live.expression;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zensalio.live.R;

public class ExpressionPagerView_ViewBinding implements Unbinder {
  private ExpressionPagerView target;

  @UiThread
  public ExpressionPagerView_ViewBinding(ExpressionPagerView target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExpressionPagerView target = this.target;
    // The target is nulled below, so a second unbind throws instead of clearing the field twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
  }
}
