/*
 * Connects VideoHolder's three view fields to the row's views by id through ButterKnife's required
 * lookup, which fails on a missing or wrong-typed view, and unbind clears them. Clearing target
 * first makes a repeated unbind throw instead of running twice.
 */
package com.zensalio.live.ui.live.list.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zensalio.live.R;

public class VideoHolder_ViewBinding implements Unbinder {
  private VideoHolder target;

  @UiThread
  public VideoHolder_ViewBinding(VideoHolder target, View source) {
    this.target = target;

    target.videoCover = Utils.findRequiredViewAsType(source, R.id.video_cover, "field 'videoCover'", ImageView.class);
    target.videoItem = Utils.findRequiredViewAsType(source, R.id.video_item, "field 'videoItem'", LinearLayout.class);
    target.msgTypeTip = Utils.findRequiredViewAsType(source, R.id.msg_type_tip, "field 'msgTypeTip'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoCover = null;
    target.videoItem = null;
    target.msgTypeTip = null;
  }
}
