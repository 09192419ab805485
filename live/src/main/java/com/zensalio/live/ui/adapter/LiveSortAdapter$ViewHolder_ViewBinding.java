/*
 * Connects the single sort button in the row to LiveSortAdapter.ViewHolder and nulls it again in
 * unbind. A second unbind throws because the target is already gone.
 */
package com.zensalio.live.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zensalio.live.R;

public class LiveSortAdapter$ViewHolder_ViewBinding implements Unbinder {
    private LiveSortAdapter.ViewHolder target;

    @UiThread
    public LiveSortAdapter$ViewHolder_ViewBinding(LiveSortAdapter.ViewHolder target, View source) {
        this.target = target;

        // The sort_item view must be a Button (or a subclass of it), or the cast inside
        // findRequiredViewAsType fails when the row is bound.
        target.sortItem = Utils.findRequiredViewAsType(source, R.id.sort_item, "field 'sortItem'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LiveSortAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.sortItem = null;
    }
}
