/*
 * Turns two-finger moves into step-by-step rotation callbacks. Each move measures the angle of the
 * line through the first two pointers and subtracts the angle saved from the previous event. The
 * difference in degrees is reported with the pointers' midpoint as the pivot.
 */
package com.bm.library;

import android.view.MotionEvent;

/**
 *  旋转手势
 */
public class RotateGestureDetector {
    private float firstX, firstY;
    private float secondX, secondY;
    /**
     * Slopes of the pointer line are stored rather than angles; previousSlope is the baseline that
     * the next move is measured against.
     */
    private float currentSlope, previousSlope;

    private OnRotateListener listener;

    /**
     * Creates a new RotateGestureDetector.
     *
     * @param listener The callback that will be notified when a rotation
     * occurs.
     */
    public RotateGestureDetector(OnRotateListener listener) {
        this.listener=listener;
    }

    private float calculateSlope(MotionEvent event) {
        float x1, y1;
        float x2, y2;
        x1= event.getX(0);
        y1= event.getY(0);
        x2= event.getX(1);
        y2= event.getY(1);
        float y=y2-y1;
        float x=x2-x1;
        // With plain float division, a vertical line (dx 0) gives an infinite slope, which atan
        // turns into 90 or -90 degrees.
        float slope =(y/x);
        //保存两手指变化的坐标
        this.firstX=x1;
        this.firstY=y1;
        this.secondX=x2;
        this.secondY=y2;
        return slope;
    }

    /**
     * Accepts MotionEvents and dispatches events to a {@link OnRotateListener}
     * when appropriate.
     *
     * @param event The event to process
     */
    public void onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // A landing or lifting pointer is still counted, so two here re-baselines the
                // slope and stops a jump from reaching the listener.
                if (event.getPointerCount()==2){
                    previousSlope = calculateSlope(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount()>1){
                    currentSlope = calculateSlope(event);

                    //两次斜率对应的角度之差
                    double slopes = Math.toDegrees(Math.atan(currentSlope)) - Math.toDegrees(Math.atan(previousSlope));
                    // Each atan angle lies in (-90, 90), so when the line passes vertical the
                    // angle wraps: 89 to -89 gives -178, which this check drops. A slope going
                    // from 1 (45) to 1.19 (about 50) reports 5.
                    if (Math.abs(slopes) <= 120.0){
                        listener.onRotate((float) slopes, (secondX + firstX) / 2, (secondY + firstY) / 2);
                    }
                    // The slope is saved even when the step was dropped, so the next move starts
                    // from the wrapped angle.
                    previousSlope = currentSlope;
                }
                break;
        }
    }

}
