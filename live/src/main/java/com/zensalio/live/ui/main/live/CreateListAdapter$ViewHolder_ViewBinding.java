/*
 * ButterKnife binding that fills the eight view fields of a CreateListAdapter ViewHolder from one
 * item_live_create row and clears them on unbind. Each lookup uses findRequiredViewAsType, so a
 * row layout that lacks one of these ids, or holds it as another widget type, fails when the
 * holder is created. ViewHolder's constructor triggers this binding through ButterKnife.bind.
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

public class CreateListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CreateListAdapter.ViewHolder target;

  @UiThread
  public CreateListAdapter$ViewHolder_ViewBinding(CreateListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.liveItem = Utils.findRequiredViewAsType(source, R.id.live_item, "field 'liveItem'", RelativeLayout.class);
    target.liveCover = Utils.findRequiredViewAsType(source, R.id.live_cover, "field 'liveCover'", ImageView.class);
    target.liveTitle = Utils.findRequiredViewAsType(source, R.id.live_title, "field 'liveTitle'", TextView.class);
    target.listenSum = Utils.findRequiredViewAsType(source, R.id.listen_sum, "field 'listenSum'", TextView.class);
    target.editLive = Utils.findRequiredViewAsType(source, R.id.edit_live, "field 'editLive'", Button.class);
    target.livePrice = Utils.findRequiredViewAsType(source, R.id.live_price, "field 'livePrice'", TextView.class);
    target.liveScoreRb = Utils.findRequiredViewAsType(source, R.id.live_score_rb, "field 'liveScoreRb'", RatingBar.class);
    target.liveScoreTx = Utils.findRequiredViewAsType(source, R.id.live_score_tx, "field 'liveScoreTx'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateListAdapter.ViewHolder target = this.target;
    // Clearing target before the fields makes a repeat unbind throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.liveItem = null;
    target.liveCover = null;
    target.liveTitle = null;
    target.listenSum = null;
    target.editLive = null;
    target.livePrice = null;
    target.liveScoreRb = null;
    target.liveScoreTx = null;
  }
}
