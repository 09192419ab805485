/*
 * Sets RecyclerView item gaps and paints dividers into them. getItemOffsets reserves room below or
 * beside each item, and onDraw paints the drawable into that room for the two linear orientations.
 * Grid mode reserves spacing only, worked out per column from the adapter position and spanCount,
 * and draws nothing.
 */
package com.zensalio.live.ui.misc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A {@link RecyclerView.ItemDecoration} that draws a divider below (vertical) or to the right
 * (horizontal) of each item, or, with orientation -1, adds grid spacing split across the span
 * count.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

  private static final int[] ATTRS = new int[] {android.R.attr.listDivider};

  private int orientation;

  private Drawable divider;

  private int spanCount = 0;
  /**
   * Extra left inset for vertical dividers, added to the parent's left padding.
   */
  private float leftSpace;
  private float space;

  /**
   * First child index that drawVertical paints after; visible children before it get no divider.
   */
  private int startPosition = 0;

  /**
   * Leaves divider unset. With orientation -1, neither getItemOffsets nor onDraw reads it.
   */
  public DividerItemDecoration(int orientation, float space, int spanCount) {
    setOrientation(orientation);
    setSpace(space);
    setSpanCount(spanCount);
  }


  /**
   * Loads the divider from a drawable resource; spanCount keeps its default of 0 here.
   */
  public DividerItemDecoration(Context context, int orientation, float space,int dividerRes) {
    divider = ContextCompat.getDrawable(context, dividerRes);
    setOrientation(orientation);
    setSpace(space);
  }

  private void setSpace(float space) {
    if (space < 0) {
      throw new IllegalArgumentException("space < 0");
    }
    this.space = space;
  }

  private void setSpanCount(int spanCount) {
    // Negative counts are rejected, and zero is accepted.
    if (spanCount < 0) {
      throw new IllegalArgumentException("spanCount < 0");
    }
    this.spanCount = spanCount;
  }

  private void drawVertical(Canvas canvas, RecyclerView parent) {
    final int left = (int) (parent.getPaddingLeft() + leftSpace);
    final int right = parent.getWidth() - parent.getPaddingRight();

    final int childCount = parent.getChildCount();
    // Stops one short of the last visible child, so no divider is painted below the bottom item.
    for (int i = startPosition; i < childCount - 1; i++) {
      final View child = parent.getChildAt(i);
      final RecyclerView.LayoutParams params =
          (RecyclerView.LayoutParams) child.getLayoutParams();
      // Adding the bottom margin and translationY keeps the divider attached to an item that is
      // offset or animating.
      final int top = child.getBottom()
          + params.bottomMargin
          + Math.round(ViewCompat.getTranslationY(child));
      final int bottom = top + divider.getIntrinsicHeight();
      if (orientation == LinearLayoutManager.VERTICAL) {
        // In vertical mode the bounds grow by space, so the drawable fills the whole gap from
        // getItemOffsets. For example, a 2 px divider with space 10 fills 12 px.
        int bottom1 = (int) (top + divider.getIntrinsicHeight() + space);
        divider.setBounds(left, top, right, bottom1);
      } else {
        divider.setBounds(left, top, right, bottom);
      }

      divider.draw(canvas);
    }
  }


  private void drawHorizontal(Canvas canvas, RecyclerView parent) {
    final int top = parent.getPaddingTop();
    final int bottom = parent.getHeight() - parent.getPaddingBottom();

    final int childCount = parent.getChildCount();
    // Starts at the first child and skips the last. Only the intrinsic width is painted, so the
    // extra space reserved in getItemOffsets stays empty.
    for (int i = 0; i < childCount - 1; i++) {
      final View child = parent.getChildAt(i);
      final RecyclerView.LayoutParams params =
          (RecyclerView.LayoutParams) child.getLayoutParams();
      final int left = child.getRight()
          + params.rightMargin
          + Math.round(ViewCompat.getTranslationX(child));
      final int right = left + divider.getIntrinsicWidth();
      divider.setBounds(left, top, right, bottom);
      divider.draw(canvas);
    }
  }

  /**
   * Sets the orientation for this divider.
   *
   * @param orientation {@link LinearLayoutManager#HORIZONTAL}, {@link LinearLayoutManager#VERTICAL}
   *     or -1 for grid spacing
   */
  public void setOrientation(int orientation) {
    if (orientation != LinearLayoutManager.HORIZONTAL
        && orientation != LinearLayoutManager.VERTICAL
        && orientation != -1) {
      throw new IllegalArgumentException(
          "invalid orientation");
    }
    this.orientation = orientation;
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
      RecyclerView.State state) {
    if (orientation == LinearLayoutManager.VERTICAL) {
      // The cast truncates: intrinsic height 2 plus space 10.7 reserves 12 px below every item,
      // the last one included.
      outRect.set(0, 0, 0, (int) ( divider.getIntrinsicHeight() + space));
    } else if (orientation == LinearLayoutManager.HORIZONTAL) {
      outRect.set(0, 0, (int) (divider.getIntrinsicWidth() + space), 0);
    } else if (orientation == -1) {
      int position = parent.getChildAdapterPosition(view);
      // With spanCount 3 and space 30, the left/right insets are 30/10, 20/20 and 10/30 for
      // columns 0 to 2. Each inner gap therefore sums to 30, and both outer edges get 30.
      int column = position % spanCount;
      outRect.left = (int) (space - column * space / spanCount);
      outRect.right = (int) ((column + 1) * space / spanCount);
      // There is no top inset, so only the gap below each row separates rows.
      outRect.bottom = (int) (space);
    }
  }

  @Override
  public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
    // Grid mode (-1) matches neither branch and paints nothing.
    if (orientation == LinearLayoutManager.VERTICAL) {
      drawVertical(c, parent);
    } else if (orientation == LinearLayoutManager.HORIZONTAL) {
      drawHorizontal(c, parent);
    }
  }
}
