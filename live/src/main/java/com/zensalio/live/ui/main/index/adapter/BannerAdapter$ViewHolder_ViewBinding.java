/*
 * Looks up the banner view in a BannerAdapter holder's layout and assigns it to the holder's
 * field, then clears that field again on unbind. The holder reference is kept only from the
 * constructor until the first unbind call.
 */
package com.zensalio.live.ui.main.index.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.zensalio.live.R;

public class BannerAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BannerAdapter.ViewHolder holder;

  @UiThread
  public BannerAdapter$ViewHolder_ViewBinding(BannerAdapter.ViewHolder holder, View source) {
    this.holder = holder;

    holder.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", ConvenientBanner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BannerAdapter.ViewHolder holder = this.holder;
    // A second unbind finds the holder already nulled and throws instead of clearing again.
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;

    holder.banner = null;
  }
}
