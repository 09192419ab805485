/*
 * Stand-in for the X5 kit's WebViewClient (com.tencent.smtt.sdk.WebViewClient), which no registry
 * serves: the callbacks the kit's WebView hands on from the platform's WebViewClient.
 */
package com.tencent.smtt.sdk;

import android.graphics.Bitmap;

public class WebViewClient {

    /** false lets the WebView load the url itself. */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }
}
