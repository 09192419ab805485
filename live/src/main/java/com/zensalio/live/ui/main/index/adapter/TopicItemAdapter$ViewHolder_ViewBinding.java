/*
 * Looks up the cover ImageView of a TopicItemAdapter.ViewHolder by id and stores it in the holder,
 * then nulls it on unbind. The stored holder is cleared first, so calling unbind twice throws.
 */
package com.zensalio.live.ui.main.index.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zensalio.live.R;

public class TopicItemAdapter$ViewHolder_ViewBinding implements Unbinder {
  private TopicItemAdapter.ViewHolder holder;

  @UiThread
  public TopicItemAdapter$ViewHolder_ViewBinding(TopicItemAdapter.ViewHolder holder, View source) {
    this.holder = holder;

    holder.topicCover = Utils.findRequiredViewAsType(source, R.id.topic_cover, "field 'topicCover'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TopicItemAdapter.ViewHolder holder = this.holder;
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    holder.topicCover = null;
  }
}
