/*
 * Fills and later clears the single closeGuide button field of GuideAdapter.ViewHolder. The
 * constructor looks the button up by id in the row view and throws if the layout lacks it; unbind
 * nulls the field and throws if it is called a second time.
 */
package com.zensalio.live.ui.live.list.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zensalio.live.R;

public class GuideAdapter$ViewHolder_ViewBinding implements Unbinder {
  private GuideAdapter.ViewHolder target;

  @UiThread
  public GuideAdapter$ViewHolder_ViewBinding(GuideAdapter.ViewHolder target, View source) {
    this.target = target;

    target.closeGuide = Utils.findRequiredViewAsType(source, R.id.close_guide, "field 'closeGuide'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GuideAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.closeGuide = null;
  }
}
