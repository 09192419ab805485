/*
 * Draws up to five rows of text centred on the selected index and turns a vertical drag into a new
 * selection. The list and the selected index are shared by drawing and touch handling:
 * onTouchEvent changes selected and invalidates, and onDraw reads it. Once laid out, a row is a
 * fifth of the view's height, so onMeasure asks for ten text sizes, giving each row twice the text
 * size.
 */
package com.jalvovel.blackeyeclass.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * A vertical wheel of texts: the selected one sits in the middle, two neighbours above and below.
 * Dragging turns it, reporting selecting while it turns and endSelect when let go.
 */
public class WheelView extends View {
    /**
     * Rows drawn at once; onDraw places SHOWN / 2 rows on each side of the middle, which is 2 by
     * integer division.
     */
    private static final int SHOWN = 5;

    /**
     * selecting fires only when a drag changes the index; endSelect fires on release or cancel.
     */
    public interface OnSelectListener {
        void endSelect(int id, String text);

        void selecting(int id, String text);
    }

    private ArrayList<String> data = new ArrayList<>();
    private int selected;
    private OnSelectListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float downY;
    private int downSelected;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(16 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public void setData(ArrayList<String> data) {
        // The given list is kept by reference, and any new list starts at index 0.
        this.data = data == null ? new ArrayList<String>() : data;
        selected = 0;
        invalidate();
    }

    public int getListSize() {
        return data.size();
    }

    public void setDefault(int index) {
        if (index >= 0 && index < data.size()) {
            selected = index;
            invalidate();
        }
    }

    public int getSelected() {
        return selected;
    }

    public String getItemText(int index) {
        return index >= 0 && index < data.size() ? data.get(index) : "";
    }

    private float itemHeight() {
        // Before layout the height is still 0, so twice the text size is used instead and a drag
        // never divides by zero.
        return getHeight() > 0 ? getHeight() / (float) SHOWN : paint.getTextSize() * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With 16 sp text at a scaled density of 2 the text size is 32 px, so 320 px is asked for;
        // resolveSize may give less under an exact or at-most spec.
        int height = (int) (paint.getTextSize() * 2 * SHOWN);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = itemHeight();
        for (int i = -SHOWN / 2; i <= SHOWN / 2; i++) {
            int index = selected + i;
            if (index < 0 || index >= data.size()) {
                continue;
            }
            paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
            float centerY = getHeight() / 2f + i * itemHeight;
            // Ascent is negative, so subtracting half of descent plus ascent moves the baseline
            // until the glyphs' middle sits on centerY.
            canvas.drawText(data.get(index), getWidth() / 2f, centerY - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data.isEmpty()) {
            // Returning false on an empty list leaves the gesture to other views and keeps the
            // data.get calls below in range.
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downSelected = selected;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Dragging up gives a positive step: with 64 px rows, a 100 px upward drag is 1.56
                // rows, which rounds to 2, so the index rises by 2 before it is clamped to the
                // list.
                int moved = Math.round((downY - event.getY()) / itemHeight());
                int now = Math.max(0, Math.min(data.size() - 1, downSelected + moved));
                if (now != selected) {
                    selected = now;
                    invalidate();
                    if (listener != null) {
                        listener.selecting(selected, data.get(selected));
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // endSelect fires on every release or cancel, even with no movement, and reports
                // whatever is selected at that moment.
                if (listener != null) {
                    listener.endSelect(selected, data.get(selected));
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
