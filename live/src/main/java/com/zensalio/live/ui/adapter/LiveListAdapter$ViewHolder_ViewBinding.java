/*
 * Connects the eight views of a live list entry to LiveListAdapter.ViewHolder and nulls them in
 * unbind. Each lookup casts to the declared widget type, so the layout must provide exactly these
 * ids with matching classes.
 */
package com.zensalio.live.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zensalio.live.R;

public class LiveListAdapter$ViewHolder_ViewBinding implements Unbinder {
    private LiveListAdapter.ViewHolder target;

    @UiThread
    public LiveListAdapter$ViewHolder_ViewBinding(LiveListAdapter.ViewHolder target, View source) {
        this.target = target;

        // live_item is the whole clickable row. LiveListAdapter attaches its click stream to this
        // view.
        target.liveItem = Utils.findRequiredViewAsType(source, R.id.live_item, "field 'liveItem'", LinearLayout.class);
        target.liveCover = Utils.findRequiredViewAsType(source, R.id.live_cover, "field 'liveCover'", ImageView.class);
        target.liveTitle = Utils.findRequiredViewAsType(source, R.id.live_title, "field 'liveTitle'", TextView.class);
        // The view with id live_intro fills the field liveDesc. The id and the field name differ,
        // so renaming one side needs the matching change here.
        target.liveDesc = Utils.findRequiredViewAsType(source, R.id.live_intro, "field 'liveDesc'", TextView.class);
        target.livePrice = Utils.findRequiredViewAsType(source, R.id.live_price, "field 'livePrice'", TextView.class);
        target.listenSum = Utils.findRequiredViewAsType(source, R.id.listen_sum, "field 'listenSum'", TextView.class);
        target.liveScoreRb = Utils.findRequiredViewAsType(source, R.id.live_score_rb, "field 'liveScoreRb'", RatingBar.class);
        target.liveScoreTx = Utils.findRequiredViewAsType(source, R.id.live_score_tx, "field 'liveScoreTx'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LiveListAdapter.ViewHolder target = this.target;
        // A binding is single-use. Calling unbind twice throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.liveItem = null;
        target.liveCover = null;
        target.liveTitle = null;
        target.liveDesc = null;
        target.livePrice = null;
        target.listenSum = null;
        target.liveScoreRb = null;
        target.liveScoreTx = null;
    }
}
