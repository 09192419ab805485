/*
 * Binds the two share labels, the progress bar and the share image of a ShareView to its fields by
 * id, and unbind nulls the same four fields once.
 */
package com.zensalio.live.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zensalio.live.R;

public class ShareView_ViewBinding implements Unbinder {

  private ShareView target;

  @UiThread
  public ShareView_ViewBinding(ShareView target, View source) {
    this.target = target;

    // A missing id, or a view of another type, makes the lookup throw with the field name in its
    // message.
    target.shareWechat = Utils.findRequiredViewAsType(source, R.id.share_wechat, "field 'shareWechat'",
        TextView.class);
    target.shareMoment = Utils.findRequiredViewAsType(source, R.id.share_moment, "field 'shareMoment'",
        TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'",
        ProgressBar.class);
    target.shareImage = Utils.findRequiredViewAsType(source, R.id.share_image, "field 'shareImage'",
        ImageView.class);
  }

  @Override @CallSuper public void unbind() {
    ShareView target = this.target;
    if (target == null) {
      // A second unbind reaches this point because the first one set target to null.
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.shareWechat = null;
    target.shareMoment = null;
    target.progressBar = null;
    target.shareImage = null;
  }
}
