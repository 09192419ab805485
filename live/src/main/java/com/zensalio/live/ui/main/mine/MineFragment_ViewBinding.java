/*
 * ButterKnife binding for MineFragment. The constructor looks up each annotated view in the
 * inflated layout by id and assigns it to the matching fragment field. unbind sets all those
 * fields back to null. It keeps the fragment reference only until unbind, which may succeed once.
 */
package com.zensalio.live.ui.main.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zensalio.live.R;

public class MineFragment_ViewBinding implements Unbinder {
  private MineFragment fragment;

  @UiThread
  public MineFragment_ViewBinding(MineFragment fragment, View source) {
    this.fragment = fragment;
    fragment.avatar = Utils.findRequiredViewAsType(source, R.id.user_avatar, "field 'avatar'", ImageView.class);
    fragment.nickname = Utils.findRequiredViewAsType(source, R.id.user_nickname, "field 'nickname'", TextView.class);
    fragment.account = Utils.findRequiredViewAsType(source, R.id.account, "field 'account'", TextView.class);
    fragment.signature = Utils.findRequiredViewAsType(source, R.id.signature, "field 'signature'", TextView.class);
    fragment.itemBalance = Utils.findRequiredViewAsType(source, R.id.item_balance, "field 'itemBalance'", ImageView.class);
    fragment.balance = Utils.findRequiredViewAsType(source, R.id.balance, "field 'balance'", TextView.class);
    fragment.itemEarnings = Utils.findRequiredViewAsType(source, R.id.item_earnings, "field 'itemEarnings'", ImageView.class);
    fragment.earnings = Utils.findRequiredViewAsType(source, R.id.earnings, "field 'earnings'", TextView.class);
    fragment.recharge = Utils.findRequiredViewAsType(source, R.id.recharge, "field 'recharge'", TextView.class);
    fragment.ranking = Utils.findRequiredViewAsType(source, R.id.ranking, "field 'ranking'", TextView.class);
    fragment.agency = Utils.findRequiredViewAsType(source, R.id.agency, "field 'agency'", TextView.class);
    fragment.order = Utils.findRequiredViewAsType(source, R.id.order, "field 'order'", TextView.class);
    fragment.edit = Utils.findRequiredViewAsType(source, R.id.edit, "field 'edit'", TextView.class);
    fragment.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    fragment.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    fragment.attention = Utils.findRequiredViewAsType(source, R.id.attention, "field 'attention'", TextView.class);
    fragment.agencyIncome = Utils.findRequiredViewAsType(source, R.id.agency_income, "field 'agencyIncome'", TextView.class);
    fragment.gift = Utils.findRequiredViewAsType(source, R.id.gift, "field 'gift'", TextView.class);
    fragment.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MineFragment target = fragment;
    // A second unbind throws, because the first one already cleared the fragment reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // The binding drops its own reference before clearing the fields, so it no longer holds the
    // fragment.
    fragment = null;

    // After this the fragment must not touch any bound view, since every field listed here is null
    // until the next bind.
    target.avatar = null;
    target.nickname = null;
    target.account = null;
    target.signature = null;
    target.itemBalance = null;
    target.balance = null;
    target.itemEarnings = null;
    target.earnings = null;
    target.recharge = null;
    target.ranking = null;
    target.agency = null;
    target.order = null;
    target.edit = null;
    target.toolbarTitle = null;
    target.toolbar = null;
    target.attention = null;
    target.agencyIncome = null;
    target.gift = null;
    target.message = null;
  }
}
