/*
 * Stand-in for Umeng social sharing (com.umeng.socialize), which no registry serves: the platforms the app names.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    SINA, WEIXIN, WEIXIN_CIRCLE
}
