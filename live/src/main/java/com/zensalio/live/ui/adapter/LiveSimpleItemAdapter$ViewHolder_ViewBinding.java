/*
 * Connects cover, title and the clickable container of a compact live card to
 * LiveSimpleItemAdapter.ViewHolder, and clears them in unbind. Every id must exist in the card
 * layout with the listed view type.
 */
package com.zensalio.live.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zensalio.live.R;

public class LiveSimpleItemAdapter$ViewHolder_ViewBinding implements Unbinder {
    private LiveSimpleItemAdapter.ViewHolder target;

    @UiThread
    public LiveSimpleItemAdapter$ViewHolder_ViewBinding(LiveSimpleItemAdapter.ViewHolder target,
                                                     View source) {
        this.target = target;

        target.liveCover = Utils.findRequiredViewAsType(source, R.id.live_cover, "field 'liveCover'",
                ImageView.class);
        target.liveTitle = Utils.findRequiredViewAsType(source, R.id.live_title, "field 'liveTitle'",
                TextView.class);
        // item_live is the view whose clicks LiveSimpleItemAdapter turns into a WebActivity
        // launch.
        target.itemLive = Utils.findRequiredViewAsType(source, R.id.item_live, "field 'itemLive'",
                LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LiveSimpleItemAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.liveCover = null;
        target.liveTitle = null;
        target.itemLive = null;
    }
}
