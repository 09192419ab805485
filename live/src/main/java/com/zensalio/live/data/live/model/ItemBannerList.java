/*
 * Holds the banner list as given, without copying it, so the getter returns the very list the
 * constructor or setter received.
 */
package com.zensalio.live.data.live.model;

import java.util.List;

/**
 * The home page's row of banners.
 */
public class ItemBannerList {
    private List<BannerInfo> list;

    public ItemBannerList(List<BannerInfo> list) {
        this.list = list;
    }

    public List<BannerInfo> getList() {
        return list;
    }

    public void setList(List<BannerInfo> list) {
        this.list = list;
    }
}
