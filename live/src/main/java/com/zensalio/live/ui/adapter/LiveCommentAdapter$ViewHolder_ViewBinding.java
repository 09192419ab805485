/*
 * Binds the six views of one comment row to the fields of a LiveCommentAdapter.ViewHolder: avatar,
 * nickname, rating bar, numeric score, time and content. The constructor looks up each view by id
 * in the row view and requires a match of the stated type. unbind nulls all six fields and throws
 * IllegalStateException if the bindings were already cleared.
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

public class LiveCommentAdapter$ViewHolder_ViewBinding implements Unbinder {
  private LiveCommentAdapter.ViewHolder target;

  @UiThread
  public LiveCommentAdapter$ViewHolder_ViewBinding(LiveCommentAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each id must be present in the row view passed in, or the lookup fails with the quoted field
    // name in its message.
    target.userAvatar = Utils.findRequiredViewAsType(source, R.id.user_avatar, "field 'userAvatar'", ImageView.class);
    target.userNickname = Utils.findRequiredViewAsType(source, R.id.user_nickname, "field 'userNickname'", TextView.class);
    target.liveScoreRb = Utils.findRequiredViewAsType(source, R.id.live_score_rb, "field 'liveScoreRb'", RatingBar.class);
    target.liveScoreTx = Utils.findRequiredViewAsType(source, R.id.live_score_tx, "field 'liveScoreTx'", TextView.class);
    target.commentTime = Utils.findRequiredViewAsType(source, R.id.comment_time, "field 'commentTime'", TextView.class);
    target.commentContent = Utils.findRequiredViewAsType(source, R.id.comment_content, "field 'commentContent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveCommentAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields means any later unbind call hits the null check and throws
    // instead of clearing twice.
    this.target = null;

    target.userAvatar = null;
    target.userNickname = null;
    target.liveScoreRb = null;
    target.liveScoreTx = null;
    target.commentTime = null;
    target.commentContent = null;
  }
}
