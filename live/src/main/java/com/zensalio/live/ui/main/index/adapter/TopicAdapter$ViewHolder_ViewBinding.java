/*
 * Looks up a TopicAdapter.ViewHolder's title TextView and nested RecyclerView by id in the
 * inflated item view and stores them in the holder, then nulls them again on unbind. Unbind works
 * only once: it clears the stored holder first, so a second call finds null and throws.
 */
package com.zensalio.live.ui.main.index.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zensalio.live.R;

public class TopicAdapter$ViewHolder_ViewBinding implements Unbinder {
  private TopicAdapter.ViewHolder holder;

  @UiThread
  public TopicAdapter$ViewHolder_ViewBinding(TopicAdapter.ViewHolder holder, View source) {
    this.holder = holder;

    holder.topicTitle = Utils.findRequiredViewAsType(source, R.id.topic_title, "field 'topicTitle'", TextView.class);
    holder.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TopicAdapter.ViewHolder holder = this.holder;
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    holder.topicTitle = null;
    holder.recyclerView = null;
  }
}
