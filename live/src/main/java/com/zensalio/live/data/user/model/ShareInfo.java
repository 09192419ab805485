/*
 * Holds share content for a live session: title, text body, picture, link and the shared item's
 * id, read from the server JSON keys named in each JSONField, plus an icon byte array and a scene
 * value, which carry no explicit JSON name.
 */
package com.zensalio.live.data.user.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.zensalio.live.data.BaseField;

public class ShareInfo extends BaseField {

    /**
     * 分享标题
     */
    @JSONField(name = "title")
    private String title;

    /**
     * 被分享直播ID
     */
    @JSONField(name = "share_id")
    private long shareId;

    /**
     * 分享图片
     */
    @JSONField(name = "pic")
    private String picture;

    /**
     * 详情链接
     */
    @JSONField(name = "url")
    private String shareUrl;

    /**
     * 分享内容
     */
    @JSONField(name = "body")
    private String body;

    /**
     * 分享图标字节流
     */
    private byte[] imgByte;

    /**
     * 分享标识
     */
    private int scene;

    public String getBody() {
        return body;
    }

    /**
     * Returns the held array itself, so changes by the caller show up in this object.
     */
    public byte[] getImgByte() {
        return imgByte;
    }

    public String getPicture() {
        return picture;
    }

    public int getScene() {
        return scene;
    }

    public long getShareId() {
        return shareId;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setBody(String body) {
        this.body = body;
    }

    /**
     * Keeps the caller's array reference rather than copying it.
     */
    public void setImgByte(byte[] imgByte) {
        this.imgByte = imgByte;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    public void setShareId(long shareId) {
        this.shareId = shareId;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
