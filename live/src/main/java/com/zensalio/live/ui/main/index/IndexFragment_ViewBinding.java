/*
 * Connects IndexFragment's six view fields to their layout ids in the inflated root, each looked
 * up as a required view of the declared type, so a missing or mistyped view fails at bind time.
 */
package com.zensalio.live.ui.main.index;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zensalio.live.R;

public class IndexFragment_ViewBinding implements Unbinder {
  private IndexFragment target;

  @UiThread
  public IndexFragment_ViewBinding(IndexFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.listDataNull = Utils.findRequiredViewAsType(source, R.id.list_data_null, "field 'listDataNull'", LinearLayout.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.guideShare = Utils.findRequiredViewAsType(source, R.id.guide_share, "field 'guideShare'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Taking the target and nulling it first makes the binder single-use: a second call finds null
    // and throws IllegalStateException.
    IndexFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After unbind every bound view field is null, so any code touching them after onDestroyView
    // gets null.
    target.recyclerView = null;
    target.refreshLayout = null;
    target.listDataNull = null;
    target.toolbarTitle = null;
    target.toolbar = null;
    target.guideShare = null;
  }
}
