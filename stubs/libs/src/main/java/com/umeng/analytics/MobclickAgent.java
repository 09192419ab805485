/*
 * Stand-in for Umeng analytics (com.umeng.analytics), which no registry serves: records nothing,
 * and sends no statistics anywhere; in debug mode it logs the page sessions it is told about.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
    private static boolean debugMode;

    private MobclickAgent() {
    }

    public static void onProfileSignIn(String userId) {
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void onResume(Context context) {
        if (debugMode) Log.d("MobclickAgent", "resume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        if (debugMode) Log.d("MobclickAgent", "pause " + context.getClass().getName());
    }
}
