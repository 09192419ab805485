/*
 * ViewPager whose page changes only from code: it swallows every touch so a swipe cannot drag it,
 * and it never intercepts, so children keep their own touches. The scrollTo and setCurrentItem
 * overrides just call ViewPager's versions and change nothing.
 */
package com.zensalio.live.ui.misc;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NoTouchViewPager extends ViewPager {
  public NoTouchViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    //never intercept, so children still receive touches
    return false;
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    //consume touches without letting the pager swipe
    return  true;
  }

  @Override
  public void scrollTo(int x, int y) {
    super.scrollTo(x, y);
  }

  @Override
  public void setCurrentItem(int item) {
    super.setCurrentItem(item);
  }

  @Override
  public void setCurrentItem(int item, boolean smoothScroll) {
    super.setCurrentItem(item, smoothScroll);
  }
}
