/*
 * Binds the toolbar title, toolbar and live info view fields of LiveInfoActivity by id and type,
 * and nulls them on unbind.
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
import com.zensalio.live.ui.view.LiveInfoView;

public class LiveInfoActivity_ViewBinding implements Unbinder {
  private LiveInfoActivity target;

  @UiThread
  public LiveInfoActivity_ViewBinding(LiveInfoActivity target, View source) {
    this.target = target;

    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // Lookups throw on a missing id or wrong type, so a bound activity never holds null here.
    target.liveInfoView = Utils.findRequiredViewAsType(source, R.id.live_info_view, "field 'liveInfoView'", LiveInfoView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeated unbind throw rather than run twice.
    this.target = null;

    target.toolbarTitle = null;
    target.toolbar = null;
    target.liveInfoView = null;
  }
}
