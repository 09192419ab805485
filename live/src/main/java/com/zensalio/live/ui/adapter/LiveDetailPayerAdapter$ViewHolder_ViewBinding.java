/*
 * Connects the views of the payer row to the fields of LiveDetailPayerAdapter.ViewHolder, and
 * later disconnects them. The constructor finds each view by id inside the row and stores it in
 * the holder. unbind releases the holder and nulls the same fields, and it works on a binding only
 * once.
 */
package com.zensalio.live.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zensalio.live.R;

public class LiveDetailPayerAdapter$ViewHolder_ViewBinding implements Unbinder {
    private LiveDetailPayerAdapter.ViewHolder target;

    @UiThread
    public LiveDetailPayerAdapter$ViewHolder_ViewBinding(LiveDetailPayerAdapter.ViewHolder target, View source) {
        this.target = target;

        // The quoted field name is used only in the error raised when the id is not found or the
        // view cannot be cast to the requested class.
        target.payerNumber = Utils.findRequiredViewAsType(source, R.id.payer_number, "field 'payerNumber'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LiveDetailPayerAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.payerNumber = null;
        target.recyclerView = null;
    }
}
