/*
 * ButterKnife binding that fills CreateFragment's five view fields from the inflated layout and
 * clears them on unbind. The constructor looks up each id with findRequiredViewAsType, which
 * throws when a view is missing or has the wrong type. unbind nulls the same fields and can
 * succeed only once.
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

public class CreateFragment_ViewBinding implements Unbinder {
  private CreateFragment target;

  @UiThread
  public CreateFragment_ViewBinding(CreateFragment target, View source) {
    this.target = target;

    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.createLive = Utils.findRequiredViewAsType(source, R.id.create_live, "field 'createLive'", ImageButton.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.listDataNull = Utils.findRequiredViewAsType(source, R.id.list_data_null, "field 'listDataNull'", LinearLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateFragment target = this.target;
    // target is set to null by the first unbind, so a second call throws instead of clearing the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.createLive = null;
    target.recyclerView = null;
    target.listDataNull = null;
    target.toolbar = null;
  }
}
