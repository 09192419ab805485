/*
 * Connects ListenView's five @BindView fields to the views with matching ids in the source view,
 * and undoes this in unbind(). ButterKnife.bind in ListenView.onFinishInflate reaches this class
 * through its name.
 */
package com.zensalio.live.ui.live.listen;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zensalio.live.R;
import com.zensalio.live.ui.live.list.ChatListView;

public class ListenView_ViewBinding implements Unbinder {
  private ListenView target;

  @UiThread
  public ListenView_ViewBinding(ListenView target, View source) {
    this.target = target;

    // Each lookup fails with an exception if the id is missing or the view has another type. The
    // quoted text names the field in that message.
    target.chatList = Utils.findRequiredViewAsType(source, R.id.chat_list, "field 'chatList'", ChatListView.class);
    target.buyLive = Utils.findRequiredViewAsType(source, R.id.buy_live, "field 'buyLive'", ImageButton.class);
    target.comment = Utils.findRequiredViewAsType(source, R.id.comment, "field 'comment'", ImageButton.class);
    target.scrollToTop = Utils.findRequiredViewAsType(source, R.id.scroll_to_top, "field 'scrollToTop'", ImageView.class);
    target.scrollToBottom = Utils.findRequiredViewAsType(source, R.id.scroll_to_bottom, "field 'scrollToBottom'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ListenView target = this.target;
    // unbind may run once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.chatList = null;
    target.buyLive = null;
    target.comment = null;
    target.scrollToTop = null;
    target.scrollToBottom = null;
  }
}
