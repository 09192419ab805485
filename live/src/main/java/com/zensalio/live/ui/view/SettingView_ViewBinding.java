/*
 * Looks up the six settings views by id in the source and stores them in the SettingView fields,
 * then nulls them all on unbind. Each binding object can unbind once, and a second call throws
 * IllegalStateException.
 */
package com.zensalio.live.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zensalio.live.R;

public class SettingView_ViewBinding implements Unbinder {

  private SettingView target;

  @UiThread
  public SettingView_ViewBinding(SettingView target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type, so the layout must
    // supply all six views for construction to finish.
    target.cache = Utils.findRequiredViewAsType(source, R.id.cache, "field 'cache'",
        TextView.class);
    target.clearCacheItem =
        Utils.findRequiredViewAsType(source, R.id.clear_cache_item, "field 'clearCacheItem'",
            LinearLayout.class);
    target.appVersion = Utils.findRequiredViewAsType(source, R.id.app_version, "field 'appVersion'",
        TextView.class);
    target.appVersionItem =
        Utils.findRequiredViewAsType(source, R.id.app_version_item, "field 'appVersionItem'",
            LinearLayout.class);
    target.aboutUsItem =
        Utils.findRequiredViewAsType(source, R.id.about_us_item, "field 'aboutUsItem'",
            LinearLayout.class);
    target.logout = Utils.findRequiredViewAsType(source, R.id.logout, "field 'logout'",
        Button.class);
  }

  @Override @CallSuper public void unbind() {
    SettingView target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // The target is cleared first, so a repeat unbind fails at the null check above.
    this.target = null;

    target.cache = null;
    target.clearCacheItem = null;
    target.appVersion = null;
    target.appVersionItem = null;
    target.aboutUsItem = null;
    target.logout = null;
  }
}
