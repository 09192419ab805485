/*
 * Connects the four layout views of a RechargeView to its fields through ButterKnife and clears
 * them again on unbind, after which a second unbind throws.
 */
package com.zensalio.live.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zensalio.live.R;

public class RechargeView_ViewBinding implements Unbinder {

  private RechargeView target;

  @UiThread
  public RechargeView_ViewBinding(RechargeView target, View source) {
    // The target is kept so unbind can null the same fields later.
    this.target = target;

    // The lookup throws when the id is missing from the source or the view is not of the given
    // type, naming the field in its message.
    target.background = Utils.findRequiredViewAsType(source, R.id.background, "field 'background'",
        ImageView.class);
    target.rechargeRule =
        Utils.findRequiredViewAsType(source, R.id.recharge_rule, "field 'rechargeRule'",
            TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'",
        RecyclerView.class);
    target.submitRecharge =
        Utils.findRequiredViewAsType(source, R.id.submit_recharge, "field 'submitRecharge'",
            Button.class);
  }

  @Override @CallSuper public void unbind() {
    RechargeView target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing the target first makes any later unbind hit the check above instead of running
    // twice.
    this.target = null;

    target.background = null;
    target.rechargeRule = null;
    target.recyclerView = null;
    target.submitRecharge = null;
  }
}
