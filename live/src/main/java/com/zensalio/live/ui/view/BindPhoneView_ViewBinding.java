/*
 * ButterKnife-style binder for BindPhoneView: the constructor looks up each required child inside
 * source and writes it into the view's package-private fields, and unbind clears them again.
 */
package com.zensalio.live.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zensalio.live.R;

public class BindPhoneView_ViewBinding implements Unbinder {
  /**
   * Set to null by the first unbind, which is how a second unbind is detected.
   */
  private BindPhoneView target;

  @UiThread
  public BindPhoneView_ViewBinding(BindPhoneView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field in its message, when the id is missing or
    // the view is not of the given type.
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", EditText.class);
    target.captcha = Utils.findRequiredViewAsType(source, R.id.captcha, "field 'captcha'", EditText.class);
    target.sendCaptcha = Utils.findRequiredViewAsType(source, R.id.send_captcha, "field 'sendCaptcha'", Button.class);
    target.submitBind = Utils.findRequiredViewAsType(source, R.id.submit_bind, "field 'submitBind'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BindPhoneView target = this.target;
    // A second unbind throws because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.phone = null;
    target.captcha = null;
    target.sendCaptcha = null;
    target.submitBind = null;
  }
}
