/*
 * Assigns the toolbar title, toolbar and UserIndexView fields of a UserIndexActivity by id from a
 * source view, and nulls them in unbind. Each lookup requires the view to exist with the stated
 * type. unbind works only once: it clears target before the fields, so a second call sees null and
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
import com.zensalio.live.ui.view.UserIndexView;

public class UserIndexActivity_ViewBinding implements Unbinder {
  private UserIndexActivity target;

  @UiThread
  public UserIndexActivity_ViewBinding(UserIndexActivity target, View source) {
    this.target = target;

    // A missing id or a view of another type fails the lookup, and the quoted field name appears
    // in the message.
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.userIndexView = Utils.findRequiredViewAsType(source, R.id.user_index_view, "field 'userIndexView'", UserIndexView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserIndexActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first lets the check above reject a repeated unbind.
    this.target = null;

    target.toolbarTitle = null;
    target.toolbar = null;
    target.userIndexView = null;
  }
}
