/*
 * Stand-in for the X5 kit's CookieManager (com.tencent.smtt.sdk.CookieManager), which no registry
 * serves: cookies go to the platform's android.webkit.CookieManager, which the WebView reads.
 */
package com.tencent.smtt.sdk;

public class CookieManager {
    private static final CookieManager INSTANCE = new CookieManager();

    private CookieManager() {
    }

    public static CookieManager getInstance() {
        return INSTANCE;
    }

    public void setCookie(String url, String value) {
        android.webkit.CookieManager.getInstance().setCookie(url, value);
    }
}
