/*
 * Stand-in for Tencent's X5 browser kit (com.tencent.smtt.sdk), which no registry serves. There is
 * no X5 core here: pages show in the platform's android.webkit WebView, which this kit's WebView
 * hands on to, so setting up the environment only reports that the system WebView is in use.
 */
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {
    private QbSdk() {
    }

    public interface PreInitCallback {
        void onCoreInitFinished();

        /** true when the X5 core is in use, false when pages use the system WebView. */
        void onViewInitFinished(boolean x5Core);
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }
}
