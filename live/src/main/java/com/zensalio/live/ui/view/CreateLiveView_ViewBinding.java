/*
 * ButterKnife-style binder for CreateLiveView. The constructor looks up each required child by id
 * inside the inflated view and writes it into the fragment's package-private fields. unbind,
 * reached through the Unbinder kept in the fragment, nulls every one of them once onDestroyView
 * runs.
 */
package com.zensalio.live.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zensalio.live.R;

public class CreateLiveView_ViewBinding implements Unbinder {
  /**
   * Cleared by the first unbind, so the binder cannot be reused afterwards.
   */
  private CreateLiveView target;

  @UiThread
  public CreateLiveView_ViewBinding(CreateLiveView target, View source) {
    this.target = target;

    // Each lookup throws, naming the field in its message, if the id is missing from the layout or
    // the view has another type. A layout change must keep all ten ids with matching types.
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.addCover = Utils.findRequiredViewAsType(source, R.id.add_cover, "field 'addCover'", ImageView.class);
    target.liveTitle = Utils.findRequiredViewAsType(source, R.id.live_title, "field 'liveTitle'", EditText.class);
    target.livePrice = Utils.findRequiredViewAsType(source, R.id.live_price, "field 'livePrice'", EditText.class);
    target.liveType = Utils.findRequiredViewAsType(source, R.id.live_type, "field 'liveType'", TextView.class);
    target.liveCrowd = Utils.findRequiredViewAsType(source, R.id.live_crowd, "field 'liveCrowd'", TextView.class);
    target.liveVideoAdd = Utils.findRequiredViewAsType(source, R.id.live_video_add, "field 'liveVideoAdd'", TextView.class);
    target.liveEdit = Utils.findRequiredViewAsType(source, R.id.live_edit, "field 'liveEdit'", EditText.class);
    target.liveUpload = Utils.findRequiredViewAsType(source, R.id.live_upload, "field 'liveUpload'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateLiveView target = this.target;
    // Guards against double unbind, for example if onDestroyView ran twice for one binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarTitle = null;
    target.toolbar = null;
    target.addCover = null;
    target.liveTitle = null;
    target.livePrice = null;
    target.liveType = null;
    target.liveCrowd = null;
    target.liveVideoAdd = null;
    target.liveEdit = null;
    target.liveUpload = null;
  }
}
