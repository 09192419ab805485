/*
 * RecyclerView that stops handling a vertical drag once the list cannot scroll further in the
 * drag's direction. At that point it returns false instead of passing the move to RecyclerView.
 */
package com.zensalio.live.ui.misc;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class OwnRecyclerView extends RecyclerView {
  private float downY;
  /**
   * Direction of the current gesture, fixed by the first move whose y differs from downY; positive
   * means the finger moves up. Reset to 0 on each down.
   */
  private float scrollDelta;
  private float lastY;

  public OwnRecyclerView(Context context) {
    super(context);
  }

  public OwnRecyclerView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public OwnRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override public boolean onTouchEvent(MotionEvent e) {
    switch (e.getAction()) {
      case MotionEvent.ACTION_DOWN:
        downY = e.getY();
        scrollDelta = lastY = 0;
        return super.onTouchEvent(e);
      case MotionEvent.ACTION_MOVE:
        scrollDelta = scrollDelta == 0 ? downY - e.getY() : scrollDelta;
        lastY = lastY == 0 ? downY : lastY;
        // A move against the fixed direction is dropped and lastY is not updated. For example,
        // down at 500 and a first move to 480 set scrollDelta to 20; a move back to 490 gives (480
        // - 490) * 20 < 0, so the event returns false.
        if ((lastY - e.getY()) * scrollDelta < 0) {
          break;
        }
        lastY = e.getY();
        if (scrollDelta > 0) { //继续向上滑
          //上下滑动到达顶部或者底部时不消耗事件
          if (canScrollVertically(1)) {
            return super.onTouchEvent(e);
          } else {
            return false;
          }

        } else if (scrollDelta < 0) {
          if (canScrollVertically(-1)) {
            //向下滑
            return super.onTouchEvent(e);
          } else {
            return false;
          }
        } else {
          return super.onTouchEvent(e);
        }
      default:
        return super.onTouchEvent(e);
    }
    return false;
  }
}
