/*
 * Looks up the eight views of a BoughtListAdapter.ViewHolder (cover, title, score button, price,
 * listen count, rating bar, score text and row container) by id and stores them in the holder;
 * unbind nulls them again. The source is the item_live_listen layout inflated by createHolder, so
 * every id here must exist there.
 */
package com.zensalio.live.ui.main.live;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zensalio.live.R;

public class BoughtListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BoughtListAdapter.ViewHolder holder;

  @UiThread
  public BoughtListAdapter$ViewHolder_ViewBinding(BoughtListAdapter.ViewHolder holder, View source) {
    this.holder = holder;

    // Each lookup throws if its id is missing or the view is not of the expected type, so a layout
    // change that drops or retypes one of these views fails when the holder is created.
    holder.liveCover = Utils.findRequiredViewAsType(source, R.id.live_cover, "field 'liveCover'", ImageView.class);
    holder.liveTitle = Utils.findRequiredViewAsType(source, R.id.live_title, "field 'liveTitle'", TextView.class);
    holder.scoreLive = Utils.findRequiredViewAsType(source, R.id.score_live, "field 'scoreLive'", Button.class);
    holder.livePrice = Utils.findRequiredViewAsType(source, R.id.live_price, "field 'livePrice'", TextView.class);
    holder.listenSum = Utils.findRequiredViewAsType(source, R.id.listen_sum, "field 'listenSum'", TextView.class);
    holder.liveScoreRb = Utils.findRequiredViewAsType(source, R.id.live_score_rb, "field 'liveScoreRb'", RatingBar.class);
    holder.liveScoreTx = Utils.findRequiredViewAsType(source, R.id.live_score_tx, "field 'liveScoreTx'", TextView.class);
    holder.liveItem = Utils.findRequiredViewAsType(source, R.id.live_item, "field 'liveItem'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BoughtListAdapter.ViewHolder holder = this.holder;
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Nulling the stored holder first makes a repeat unbind throw.
    this.holder = null;

    holder.liveCover = null;
    holder.liveTitle = null;
    holder.scoreLive = null;
    holder.livePrice = null;
    holder.listenSum = null;
    holder.liveScoreRb = null;
    holder.liveScoreTx = null;
    holder.liveItem = null;
  }
}
