/*
 * Fills LiveDetailView's three bound view fields from a source view and clears them again,
 * implementing ButterKnife's Unbinder. The constructor looks up each view by id and checks its
 * type, failing with an exception that names the field if the view is missing or of the wrong
 * class. unbind nulls the fields and may succeed only once.
 */
package com.zensalio.live.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zensalio.live.R;

public class LiveDetailView_ViewBinding implements Unbinder {
  private LiveDetailView target;

  @UiThread
  public LiveDetailView_ViewBinding(LiveDetailView target, View source) {
    this.target = target;

    target.operateButton = Utils.findRequiredViewAsType(source, R.id.operate_button, "field 'operateButton'", ImageButton.class);
    target.useCoupon = Utils.findRequiredViewAsType(source, R.id.use_coupon, "field 'useCoupon'", ImageButton.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveDetailView target = this.target;
    // Clearing target before the fields makes a second unbind throw instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.operateButton = null;
    target.useCoupon = null;
    target.recyclerView = null;
  }
}
