/*
 * Assigns the comment-count text, the nested RecyclerView and the "more comments" layout of a
 * LiveDetailCommentAdapter.ViewHolder by id from a source view, and each one must exist with the
 * stated type. unbind clears the three fields once; a second call throws IllegalStateException
 * because target is already null.
 */
package com.zensalio.live.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zensalio.live.R;

public class LiveDetailCommentAdapter$ViewHolder_ViewBinding implements Unbinder {
  private LiveDetailCommentAdapter.ViewHolder target;

  @UiThread
  public LiveDetailCommentAdapter$ViewHolder_ViewBinding(LiveDetailCommentAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.liveCommentNum = Utils.findRequiredViewAsType(source, R.id.live_comment_num, "field 'liveCommentNum'", TextView.class);
    // The holder constructor sets up this RecyclerView right after binding, so the lookup must
    // succeed before that setup runs.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.moreComment = Utils.findRequiredViewAsType(source, R.id.more_comment, "field 'moreComment'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveDetailCommentAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes any repeated unbind fail the check above.
    this.target = null;

    target.liveCommentNum = null;
    target.recyclerView = null;
    target.moreComment = null;
  }
}
