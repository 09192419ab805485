/*
 * Looks up BoughtFragment's toolbar, list, refresh layout, empty-state layout and create-live
 * button by id in the inflated view and assigns them to the fragment's fields; unbind nulls all
 * five again. The ButterKnife.bind call in onCreateView must have run before any of these fields
 * are used.
 */
package com.zensalio.live.ui.main.live;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zensalio.live.R;

public class BoughtFragment_ViewBinding implements Unbinder {
  private BoughtFragment target;

  @UiThread
  public BoughtFragment_ViewBinding(BoughtFragment target, View source) {
    this.target = target;

    // Each lookup fails at once if the id is missing from the layout or the view has another type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.listDataNull = Utils.findRequiredViewAsType(source, R.id.list_data_null, "field 'listDataNull'", LinearLayout.class);
    target.createLive = Utils.findRequiredViewAsType(source, R.id.create_live, "field 'createLive'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BoughtFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing the target first makes a second unbind throw instead of nulling the fields again.
    this.target = null;

    target.toolbar = null;
    target.recyclerView = null;
    target.refreshLayout = null;
    target.listDataNull = null;
    target.createLive = null;
  }
}
