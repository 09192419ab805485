/*
 * Looks up the earnings text and its enclosing LinearLayout in an EarningsAdapter holder's layout
 * and assigns them to the holder. On unbind it sets both fields and the kept holder reference to
 * null.
 */
package com.zensalio.live.ui.main.index.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zensalio.live.R;

public class EarningsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private EarningsAdapter.ViewHolder holder;

  @UiThread
  public EarningsAdapter$ViewHolder_ViewBinding(EarningsAdapter.ViewHolder holder, View source) {
    this.holder = holder;

    holder.earnings = Utils.findRequiredViewAsType(source, R.id.earnings, "field 'earnings'", TextView.class);
    holder.itemEarnings = Utils.findRequiredViewAsType(source, R.id.item_earnings, "field 'itemEarnings'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EarningsAdapter.ViewHolder holder = this.holder;
    // A repeated unbind throws IllegalStateException, because the first call already cleared the
    // holder reference.
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;

    holder.earnings = null;
    holder.itemEarnings = null;
  }
}
