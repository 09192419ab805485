/*
 * Blends two packed ARGB colors for property animations. evaluate casts both ends to Integer, and
 * interpolateColor moves each 8-bit channel linearly by the fraction.
 */
package com.zensalio.live.ui.misc;

import android.animation.TypeEvaluator;

public class ColorEvaluator implements TypeEvaluator {

  public Integer interpolateColor(float fraction, Integer startValue, Integer endValue) {
    int startA = (startValue >> 24) & 0xff;
    int startR = (startValue >> 16) & 0xff;
    int startG = (startValue >> 8) & 0xff;
    int startB = startValue & 0xff;

    int endA = (endValue >> 24) & 0xff;
    int endR = (endValue >> 16) & 0xff;
    int endG = (endValue >> 8) & 0xff;
    int endB = endValue & 0xff;

    // Each channel's step truncates toward zero. For example, red going from 0 to 255 at fraction
    // 0.5 gives 127.
    return (startA + (int) (fraction * (endA - startA))) << 24
        | (startR + (int) (fraction * (endR - startR))) << 16
        | (startG + (int) (fraction * (endG - startG))) << 8
        | (startB + (int) (fraction * (endB - startB)));
  }

  @Override
  public Object evaluate(float fraction, Object startValue, Object endValue) {
    return interpolateColor(fraction, (Integer) startValue, (Integer) endValue);
  }
}
