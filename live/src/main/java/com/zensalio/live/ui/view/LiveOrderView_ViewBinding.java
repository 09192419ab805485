/*
 * Fills LiveOrderView's ten bound fields and later clears them, implementing ButterKnife's
 * Unbinder. The constructor looks up each view by id and checks it against the class the field
 * expects, such as TextView, CheckBox, Button or LinearLayout. A missing or mismatched view raises
 * an exception that names the field, so a layout that drops any of the ten ids fails at bind time.
 * unbind releases the target and nulls every field, and it may run only once.
 */
package com.zensalio.live.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zensalio.live.R;

public class LiveOrderView_ViewBinding implements Unbinder {
  private LiveOrderView target;

  @UiThread
  public LiveOrderView_ViewBinding(LiveOrderView target, View source) {
    this.target = target;

    target.orderSerial = Utils.findRequiredViewAsType(source, R.id.order_serial, "field 'orderSerial'", TextView.class);
    target.orderTitle = Utils.findRequiredViewAsType(source, R.id.order_title, "field 'orderTitle'", TextView.class);
    target.orderCost = Utils.findRequiredViewAsType(source, R.id.order_cost, "field 'orderCost'", TextView.class);
    target.userBalance = Utils.findRequiredViewAsType(source, R.id.user_balance, "field 'userBalance'", TextView.class);
    // Both payment choices must be CheckBox views, because LiveOrderView reads isChecked from them
    // on every tap.
    target.balancePay = Utils.findRequiredViewAsType(source, R.id.balance_pay, "field 'balancePay'", CheckBox.class);
    target.wechatPay = Utils.findRequiredViewAsType(source, R.id.wechat_pay, "field 'wechatPay'", CheckBox.class);
    target.payButton = Utils.findRequiredViewAsType(source, R.id.pay_button, "field 'payButton'", Button.class);
    target.payExplain = Utils.findRequiredViewAsType(source, R.id.pay_explain, "field 'payExplain'", TextView.class);
    // These two rows are bound as LinearLayout because showOrderInfo hides a whole row, not just
    // its checkbox.
    target.balancePayItem = Utils.findRequiredViewAsType(source, R.id.balance_pay_item, "field 'balancePayItem'", LinearLayout.class);
    target.wechatPayItem = Utils.findRequiredViewAsType(source, R.id.wechat_pay_item, "field 'wechatPayItem'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveOrderView target = this.target;
    // Clearing the target first makes a second unbind throw instead of repeating the work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.orderSerial = null;
    target.orderTitle = null;
    target.orderCost = null;
    target.userBalance = null;
    target.balancePay = null;
    target.wechatPay = null;
    target.payButton = null;
    target.payExplain = null;
    target.balancePayItem = null;
    target.wechatPayItem = null;
  }
}
