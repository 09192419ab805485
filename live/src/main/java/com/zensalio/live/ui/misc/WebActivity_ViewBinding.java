/*
 * Connects WebActivity's five view fields to an inflated layout and releases them again. The
 * constructor looks up each id under the given root view and casts it to the field's type; if a
 * view is missing or of another class, it fails with an exception naming the field. unbind reads
 * and nulls the stored target before clearing the fields, so a second call throws
 * IllegalStateException, and the activity's view fields are null afterwards.
 */
package com.zensalio.live.ui.misc;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zensalio.live.R;
import com.zensalio.live.ui.view.ShareView;
import com.tencent.smtt.sdk.WebView;

public class WebActivity_ViewBinding implements Unbinder {
  private WebActivity target;

  @UiThread
  public WebActivity_ViewBinding(WebActivity target, View source) {
    this.target = target;

    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
    target.shareView = Utils.findRequiredViewAsType(source, R.id.share_view, "field 'shareView'", ShareView.class);
    target.beTeacher = Utils.findRequiredViewAsType(source, R.id.be_teacher, "field 'beTeacher'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WebActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarTitle = null;
    target.toolbar = null;
    target.webView = null;
    target.shareView = null;
    target.beTeacher = null;
  }
}
