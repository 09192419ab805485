/*
 * Stand-in for Umeng social sharing (com.umeng.socialize), which no registry serves: the content of a WeChat timeline share, held as that of a WeChat share.
 */
package com.umeng.socialize.weixin.media;

public class CircleShareContent extends WeiXinShareContent {
}
