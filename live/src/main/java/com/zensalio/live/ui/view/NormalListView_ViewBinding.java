/*
 * Looks up the list, the swipe refresh layout and the placeholder under source and stores them in
 * a NormalListView; unbind nulls all three. Every lookup throws if its id is absent or its view
 * has another class, so the layout must provide recycler_view, refresh_layout and list_data_null.
 */
package com.zensalio.live.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zensalio.live.R;

public class NormalListView_ViewBinding implements Unbinder {
  private NormalListView target;

  @UiThread
  public NormalListView_ViewBinding(NormalListView target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.listDataNull = Utils.findRequiredViewAsType(source, R.id.list_data_null, "field 'listDataNull'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NormalListView target = this.target;
    // A cleared binding has a null target, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.refreshLayout = null;
    target.listDataNull = null;
  }
}
