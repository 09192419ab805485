/*
 * Finds the four TextViews of the index buttons row by id and assigns them to a ButtonAdapter
 * holder's fields. On unbind it clears them and drops the holder.
 */
package com.zensalio.live.ui.main.index.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zensalio.live.R;

public class ButtonAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ButtonAdapter.ViewHolder holder;

  @UiThread
  public ButtonAdapter$ViewHolder_ViewBinding(ButtonAdapter.ViewHolder holder, View source) {
    this.holder = holder;

    // Each lookup passes a field description for the exception raised when the id is missing from
    // the layout or holds a view of another type.
    holder.hairDey = Utils.findRequiredViewAsType(source, R.id.hair_dey, "field 'hairDey'", TextView.class);
    holder.hairMarketing = Utils.findRequiredViewAsType(source, R.id.hair_marketing, "field 'hairMarketing'", TextView.class);
    holder.hairManager = Utils.findRequiredViewAsType(source, R.id.hair_manager, "field 'hairManager'", TextView.class);
    holder.hairMore = Utils.findRequiredViewAsType(source, R.id.hair_more, "field 'hairMore'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ButtonAdapter.ViewHolder holder = this.holder;
    // Calling unbind twice throws, because the first call nulls the kept holder reference.
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;

    holder.hairDey = null;
    holder.hairMarketing = null;
    holder.hairManager = null;
    holder.hairMore = null;
  }
}
