/*
 * Fills and later clears the recyclerView field of a LiveSortView. The lookup throws if
 * R.id.recycler_view is missing under source or is not a RecyclerView, and a second unbind throws
 * because target is already null.
 */
package com.zensalio.live.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zensalio.live.R;

public class LiveSortView_ViewBinding implements Unbinder {
  private LiveSortView target;

  @UiThread
  public LiveSortView_ViewBinding(LiveSortView target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveSortView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
