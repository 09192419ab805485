/*
 * Scroll container that never consumes touches delivered to itself, because onTouchEvent returns
 * false. Every onInterceptTouchEvent call, each move included, posts a ChatListTouchEvent on RxBus
 * before NestedScrollView makes its usual intercept decision.
 */
package com.zensalio.live.ui.misc;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.zensalio.live.bus.RxBus;
import com.zensalio.live.bus.event.live.ChatListTouchEvent;

public class LockScrollView extends NestedScrollView {

  public LockScrollView(Context context) {
    super(context);
  }

  public LockScrollView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public LockScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override public boolean onTouchEvent(MotionEvent ev) {
    return false;

  }

  @Override public boolean onInterceptTouchEvent(MotionEvent ev) {
    RxBus.getInstance().post(new ChatListTouchEvent());
    return super.onInterceptTouchEvent(ev);
  }
}
