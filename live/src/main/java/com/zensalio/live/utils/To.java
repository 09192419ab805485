package com.zensalio.live.utils;

import android.content.Context;

import java.util.Locale;

/**
 * Conversions for display: byte counts to text, dp to pixels.
 */
public class To {

    private To() {
    }

    /**
     * 1536 gives "1.50KB"; sizes under 1 KB are shown in bytes.
     */
    public static String formatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double size = bytes / 1024.0;
        int unit = 0;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.2f%s", size, units[unit]);
    }

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
