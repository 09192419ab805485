/*
 * Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent), which no registry serves: no
 * statistics are sent anywhere. It only logs the page sessions
 * it is told about when debug mode is on.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
    private static boolean debugMode;

    private MobclickAgent() {
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void onResume(Context context) {
        if (debugMode) Log.d("MobclickAgent", "resume " + context.getClass().getName());
    }

    public static void onProfileSignIn(String userId) {
        if (debugMode) Log.d("MobclickAgent", "sign in " + userId);
    }

    public static void onPause(Context context) {
        if (debugMode) Log.d("MobclickAgent", "pause " + context.getClass().getName());
    }
}
