/*
 * Stand-in for Umeng social sharing (com.umeng.socialize), which no registry serves: the WeChat platform settings.
 */
package com.umeng.socialize.weixin.controller;

import android.content.Context;

public class UMWXHandler {
    private final String appId;
    private final String appSecret;
    private String targetUrl;
    private String title;
    private boolean toCircle;

    public UMWXHandler(Context context, String appId, String appSecret) {
        this.appId = appId;
        this.appSecret = appSecret;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setToCircle(boolean toCircle) {
        this.toCircle = toCircle;
    }

    /**
     * Does nothing in this stub; Umeng's handler registers the WeChat platform with its social SDK
     * here.
     */
    public void addToSocialSDK() {
    }
}
