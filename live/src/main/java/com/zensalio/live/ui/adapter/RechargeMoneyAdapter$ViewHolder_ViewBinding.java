/*
 * Connects the recharge row's CheckBox to RechargeMoneyAdapter.ViewHolder and disconnects it
 * later. The constructor looks up the view by id, checks its type and stores it in rechargeMoney,
 * and unbind nulls that field so the holder no longer references the view.
 */
package com.zensalio.live.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zensalio.live.R;

public class RechargeMoneyAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RechargeMoneyAdapter.ViewHolder target;

  @UiThread
  public RechargeMoneyAdapter$ViewHolder_ViewBinding(RechargeMoneyAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.rechargeMoney = Utils.findRequiredViewAsType(source, R.id.recharge_money, "field 'rechargeMoney'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RechargeMoneyAdapter.ViewHolder target = this.target;
    // On a second call target is already null, so each binding can be released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rechargeMoney = null;
  }
}
