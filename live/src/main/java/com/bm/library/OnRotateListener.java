package com.bm.library;

/**
 * Told by RotateGestureDetector how far two fingers turned since the last move, in degrees, and
 * the point midway between them.
 */
public interface OnRotateListener {
    void onRotate(float degrees, float focusX, float focusY);
}
