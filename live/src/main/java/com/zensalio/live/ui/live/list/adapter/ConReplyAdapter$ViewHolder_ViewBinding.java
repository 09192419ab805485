/*
 * Looks up ConReplyAdapter.ViewHolder's inner recyclerView and its recyclerItem container by id,
 * failing if either is missing or has the wrong type. unbind nulls both fields once and throws
 * IllegalStateException if called again.
 */
package com.zensalio.live.ui.live.list.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zensalio.live.R;

public class ConReplyAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ConReplyAdapter.ViewHolder target;

  @UiThread
  public ConReplyAdapter$ViewHolder_ViewBinding(ConReplyAdapter.ViewHolder target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.recyclerItem = Utils.findRequiredViewAsType(source, R.id.recycler_item, "field 'recyclerItem'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConReplyAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.recyclerItem = null;
  }
}
