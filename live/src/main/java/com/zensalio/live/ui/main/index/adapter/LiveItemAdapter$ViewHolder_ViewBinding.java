/*
 * Looks up the cover image, label, title, price and listener-count texts and the enclosing
 * LinearLayout in a LiveItemAdapter holder's layout, and assigns each view to the matching holder
 * field. unbind clears all six fields and then the held reference.
 */
package com.zensalio.live.ui.main.index.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zensalio.live.R;

public class LiveItemAdapter$ViewHolder_ViewBinding implements Unbinder {
  private LiveItemAdapter.ViewHolder holder;

  @UiThread
  public LiveItemAdapter$ViewHolder_ViewBinding(LiveItemAdapter.ViewHolder holder, View source) {
    this.holder = holder;

    // If any of these ids is missing from the inflated layout, the lookup throws when the holder
    // is built, not later at bind time.
    holder.liveCover = Utils.findRequiredViewAsType(source, R.id.live_cover, "field 'liveCover'", ImageView.class);
    holder.liveLabel = Utils.findRequiredViewAsType(source, R.id.live_label, "field 'liveLabel'", TextView.class);
    holder.liveTitle = Utils.findRequiredViewAsType(source, R.id.live_title, "field 'liveTitle'", TextView.class);
    holder.livePrice = Utils.findRequiredViewAsType(source, R.id.live_price, "field 'livePrice'", TextView.class);
    holder.liveListener = Utils.findRequiredViewAsType(source, R.id.live_listener, "field 'liveListener'", TextView.class);
    holder.itemLive = Utils.findRequiredViewAsType(source, R.id.item_live, "field 'itemLive'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveItemAdapter.ViewHolder holder = this.holder;
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the kept holder here is what makes a second unbind fail the check above.
    this.holder = null;

    holder.liveCover = null;
    holder.liveLabel = null;
    holder.liveTitle = null;
    holder.livePrice = null;
    holder.liveListener = null;
    holder.itemLive = null;
  }
}
