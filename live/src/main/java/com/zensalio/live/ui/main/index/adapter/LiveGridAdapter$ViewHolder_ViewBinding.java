/*
 * Looks up the nested RecyclerView, the title, the icon, the more container and the more text in a
 * LiveGridAdapter holder's layout and assigns them to the holder's fields. unbind nulls all five
 * and then the holder reference. The field liveGrid maps to the recycler_view id, and gridTitle
 * and gridIcon map to the model_title and model_icon ids.
 */
package com.zensalio.live.ui.main.index.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zensalio.live.R;

public class LiveGridAdapter$ViewHolder_ViewBinding implements Unbinder {
  private LiveGridAdapter.ViewHolder holder;

  @UiThread
  public LiveGridAdapter$ViewHolder_ViewBinding(LiveGridAdapter.ViewHolder holder, View source) {
    this.holder = holder;

    holder.liveGrid = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'liveGrid'", RecyclerView.class);
    holder.gridTitle = Utils.findRequiredViewAsType(source, R.id.model_title, "field 'gridTitle'", TextView.class);
    holder.gridIcon = Utils.findRequiredViewAsType(source, R.id.model_icon, "field 'gridIcon'", ImageView.class);
    holder.more = Utils.findRequiredViewAsType(source, R.id.more, "field 'more'", LinearLayout.class);
    holder.moreText = Utils.findRequiredViewAsType(source, R.id.more_text, "field 'moreText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveGridAdapter.ViewHolder holder = this.holder;
    // After the first unbind the holder reference is null, so a second call throws instead of
    // clearing the fields again.
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;

    holder.liveGrid = null;
    holder.gridTitle = null;
    holder.gridIcon = null;
    holder.more = null;
    holder.moreText = null;
  }
}
