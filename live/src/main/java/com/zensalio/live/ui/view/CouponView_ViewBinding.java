/*
 * ButterKnife-style binder for CouponView: the constructor finds the button and input by id inside
 * source and assigns them, and unbind nulls them.
 */
package com.zensalio.live.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zensalio.live.R;

public class CouponView_ViewBinding implements Unbinder {
  private CouponView target;

  @UiThread
  public CouponView_ViewBinding(CouponView target, View source) {
    this.target = target;

    // A missing id or a view of the wrong type makes this throw, with the field named in the
    // message.
    target.useCoupon = Utils.findRequiredViewAsType(source, R.id.use_coupon, "field 'useCoupon'", Button.class);
    target.couponInput = Utils.findRequiredViewAsType(source, R.id.coupon_input, "field 'couponInput'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CouponView target = this.target;
    // Only the first unbind succeeds; any later call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.useCoupon = null;
    target.couponInput = null;
  }
}
