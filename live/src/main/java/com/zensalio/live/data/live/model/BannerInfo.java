/*
 * Holds one banner entry as fastjson maps it from server JSON, with @JSONField tying each field to
 * its wire key, and turns a generic BaseField response into a BaseList of banners. The static
 * bannerTransition parses the JSON array held in the response's res string into BannerInfo objects
 * and copies the response's status, success and message across, so callers get the parsed items
 * and the server outcome in one object.
 */
package com.zensalio.live.data.live.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.zensalio.live.data.BaseField;
import com.zensalio.live.data.BaseList;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

public class BannerInfo {
    /**
     * Values that getBannerType can be compared against; no code here compares them, so any other
     * number passes through unchanged.
     */
    public static final int TYPE_TOPIC = 1;
    public static final int TYPE_LIVE = 2;
    public static final int TYPE_WEBSITE = 3;
    @JSONField(name = "photo")
    private String cover;
    @JSONField(name = "url")
    private String url;
    @JSONField(name = "name")
    private String title;
    @JSONField(name = "banner_category")
    private int bannerType;
    @JSONField(name = "skip_id")
    private long tagId;

    public int getBannerType() {
        return bannerType;
    }

    public String getCover() {
        return cover;
    }

    public long getTagId() {
        return tagId;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setBannerType(int bannerType) {
        this.bannerType = bannerType;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setTagId(long tagId) {
        this.tagId = tagId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public static Function<BaseField, BaseList<BannerInfo>> bannerTransition = new Function<BaseField, BaseList<BannerInfo>>() {
        @Override
        public BaseList<BannerInfo> apply(@NonNull BaseField baseField) throws Exception {
            BaseList list = new BaseList();
            // When res is null or empty no items are set, but the status fields below are still
            // copied, so an empty response still yields a list that carries the server outcome.
            if(!TextUtils.isEmpty(baseField.res))
                list.setItems(JSON.parseArray(baseField.res, BannerInfo.class));
            list.status = baseField.status;
            list.success = baseField.success;
            list.message = baseField.message;
            return list;
        }
    };
}
