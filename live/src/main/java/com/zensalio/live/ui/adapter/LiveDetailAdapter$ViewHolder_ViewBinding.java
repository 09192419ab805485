/*
 * Fills the thirteen view fields of a LiveDetailAdapter.ViewHolder from one detail row. They are
 * the cover, title, rating bar, score text, price and listener count, the teacher's avatar,
 * nickname, title and intro, the live intro, the crowd text and the invite control. Each lookup
 * requires a view with that id and the stated type in the source view. unbind nulls all thirteen
 * fields once and throws IllegalStateException if it is called again.
 */
package com.zensalio.live.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zensalio.live.R;

public class LiveDetailAdapter$ViewHolder_ViewBinding implements Unbinder {
  private LiveDetailAdapter.ViewHolder target;

  @UiThread
  public LiveDetailAdapter$ViewHolder_ViewBinding(LiveDetailAdapter.ViewHolder target, View source) {
    this.target = target;

    // The holder constructor resizes liveCover right after binding, so this lookup must have
    // succeeded by then.
    target.liveCover = Utils.findRequiredViewAsType(source, R.id.live_cover, "field 'liveCover'", ImageView.class);
    target.liveTitle = Utils.findRequiredViewAsType(source, R.id.live_title, "field 'liveTitle'", TextView.class);
    target.liveScoreRb = Utils.findRequiredViewAsType(source, R.id.live_score_rb, "field 'liveScoreRb'", RatingBar.class);
    target.liveScoreTx = Utils.findRequiredViewAsType(source, R.id.live_score_tx, "field 'liveScoreTx'", TextView.class);
    target.livePrice = Utils.findRequiredViewAsType(source, R.id.live_price, "field 'livePrice'", TextView.class);
    target.liveListener = Utils.findRequiredViewAsType(source, R.id.live_listener, "field 'liveListener'", TextView.class);
    // Both the comment row and this detail row use the user_avatar, user_nickname and live_score
    // ids, each within its own layout.
    target.userAvatar = Utils.findRequiredViewAsType(source, R.id.user_avatar, "field 'userAvatar'", ImageView.class);
    target.userNickname = Utils.findRequiredViewAsType(source, R.id.user_nickname, "field 'userNickname'", TextView.class);
    target.userTitle = Utils.findRequiredViewAsType(source, R.id.user_title, "field 'userTitle'", TextView.class);
    target.userIntro = Utils.findRequiredViewAsType(source, R.id.user_intro, "field 'userIntro'", TextView.class);
    target.liveIntro = Utils.findRequiredViewAsType(source, R.id.live_intro, "field 'liveIntro'", TextView.class);
    target.liveCrowd = Utils.findRequiredViewAsType(source, R.id.live_crowd, "field 'liveCrowd'", TextView.class);
    target.createInvite = Utils.findRequiredViewAsType(source, R.id.create_invite, "field 'createInvite'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveDetailAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared before the fields so that the null check above rejects a second unbind.
    this.target = null;

    target.liveCover = null;
    target.liveTitle = null;
    target.liveScoreRb = null;
    target.liveScoreTx = null;
    target.livePrice = null;
    target.liveListener = null;
    target.userAvatar = null;
    target.userNickname = null;
    target.userTitle = null;
    target.userIntro = null;
    target.liveIntro = null;
    target.liveCrowd = null;
    target.createInvite = null;
  }
}
