/*
 * Converts dp to pixels using the display density.
 */
package com.jalvovel.utils;

import android.content.Context;

import com.jalvovel.blackeyeclass.MyApplication;

/**
 * dp and pixels.
 */
public class PixelUtil {

    /** Pixels per dp. */
    public static float getMyScale(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int dp2px(int dp) {
        // Adding 0.5 before truncating rounds the result: 3 dp at density 1.5 gives 5 px.
        return (int) (dp * getMyScale(MyApplication.getInstance()) + 0.5f);
    }
}
