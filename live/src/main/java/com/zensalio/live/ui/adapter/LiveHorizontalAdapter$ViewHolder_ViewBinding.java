/*
 * Connects the four views of a horizontal live row (icon, title, "more" area and nested list) to
 * LiveHorizontalAdapter.ViewHolder. unbind nulls them all again. The constructor fails as soon as
 * any id is missing from the row, so the layout must contain every one of them.
 */
package com.zensalio.live.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zensalio.live.R;

public class LiveHorizontalAdapter$ViewHolder_ViewBinding implements Unbinder {
    private LiveHorizontalAdapter.ViewHolder target;

    @UiThread
    public LiveHorizontalAdapter$ViewHolder_ViewBinding(LiveHorizontalAdapter.ViewHolder target,
                                                     View source) {
        this.target = target;

        // findRequiredViewAsType both finds and casts the view. If model_icon were not an
        // ImageView in the layout, binding would fail here and not at first use.
        target.modelIcon = Utils.findRequiredViewAsType(source, R.id.model_icon, "field 'modelIcon'",
                ImageView.class);
        target.modelTitle = Utils.findRequiredViewAsType(source, R.id.model_title, "field 'modelTitle'",
                TextView.class);
        target.more = Utils.findRequiredViewAsType(source, R.id.more, "field 'more'", LinearLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'",
                RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LiveHorizontalAdapter.ViewHolder target = this.target;
        // target is cleared before the fields are nulled, so a second unbind call always ends up
        // in this exception.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.modelIcon = null;
        target.modelTitle = null;
        target.more = null;
        target.recyclerView = null;
    }
}
