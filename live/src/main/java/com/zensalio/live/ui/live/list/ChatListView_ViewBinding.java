/*
 * Looks up ChatListView's recyclerView and refreshLayout by id in the source view and assigns
 * them, failing if either is missing or has the wrong type. unbind clears both fields and can run
 * only once.
 */
package com.zensalio.live.ui.live.list;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zensalio.live.R;
import com.zensalio.live.ui.misc.OwnRecyclerView;

public class ChatListView_ViewBinding implements Unbinder {
  private ChatListView target;

  @UiThread
  public ChatListView_ViewBinding(ChatListView target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", OwnRecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatListView target = this.target;
    // A second unbind finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.refreshLayout = null;
  }
}
