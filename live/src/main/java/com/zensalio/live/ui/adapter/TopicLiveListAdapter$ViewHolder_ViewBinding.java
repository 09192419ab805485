/*
 * Connects the nested RecyclerView of a topic live row to TopicLiveListAdapter.ViewHolder and
 * releases it on unbind. The lookup throws if the inflated layout has no view with the
 * recycler_view id or that view is not a RecyclerView.
 */
package com.zensalio.live.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zensalio.live.R;

public class TopicLiveListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private TopicLiveListAdapter.ViewHolder target;

  @UiThread
  public TopicLiveListAdapter$ViewHolder_ViewBinding(TopicLiveListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TopicLiveListAdapter.ViewHolder target = this.target;
    // unbind can succeed only once, since the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
