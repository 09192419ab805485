/*
 * Fills the three view fields of a TopicDetailActivity from a root view and clears them again. The
 * constructor looks up each field by id and requires the view to exist with the expected type.
 * unbind nulls the fields and can run only once: a second call finds target already null and
 * throws IllegalStateException.
 */
package com.zensalio.live.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zensalio.live.R;
import com.zensalio.live.ui.view.NormalListView;

public class TopicDetailActivity_ViewBinding implements Unbinder {
  private TopicDetailActivity target;

  @UiThread
  public TopicDetailActivity_ViewBinding(TopicDetailActivity target, View source) {
    this.target = target;

    // The quoted field name describes the field in the failure message if the id is missing or has
    // the wrong type.
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.normalListView = Utils.findRequiredViewAsType(source, R.id.normal_list_view, "field 'normalListView'", NormalListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TopicDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first marks this binding as spent, so the null check above catches any
    // repeated unbind.
    this.target = null;

    target.toolbarTitle = null;
    target.toolbar = null;
    target.normalListView = null;
  }
}
