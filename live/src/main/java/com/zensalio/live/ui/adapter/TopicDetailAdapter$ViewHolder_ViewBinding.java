/*
 * Attaches a topic row's cover image, title text and intro text to TopicDetailAdapter.ViewHolder
 * and detaches them again. The constructor finds each view by id and checks its type before
 * assigning the field. unbind first clears its own target reference and then nulls all three
 * fields.
 */
package com.zensalio.live.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zensalio.live.R;

public class TopicDetailAdapter$ViewHolder_ViewBinding implements Unbinder {
  private TopicDetailAdapter.ViewHolder target;

  @UiThread
  public TopicDetailAdapter$ViewHolder_ViewBinding(TopicDetailAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.topicCover = Utils.findRequiredViewAsType(source, R.id.topic_cover, "field 'topicCover'", ImageView.class);
    target.topicTitle = Utils.findRequiredViewAsType(source, R.id.topic_title, "field 'topicTitle'", TextView.class);
    target.topicIntro = Utils.findRequiredViewAsType(source, R.id.topic_intro, "field 'topicIntro'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TopicDetailAdapter.ViewHolder target = this.target;
    // A repeated call throws because the first unbind already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topicCover = null;
    target.topicTitle = null;
    target.topicIntro = null;
  }
}
