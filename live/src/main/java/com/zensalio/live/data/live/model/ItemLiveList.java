/*
 * Groups live entries under a title and an int icon value in a plain mutable holder; the list
 * reference is stored as passed, not copied.
 */
package com.zensalio.live.data.live.model;

import java.util.List;

public class ItemLiveList {
    private String title;
    private int icon;
    private List<LiveInfo> liveInfoList;

    public ItemLiveList(String title, int icon, List<LiveInfo> liveInfoList) {
        this.title = title;
        this.icon = icon;
        this.liveInfoList = liveInfoList;
    }

    /**
     * Leaves title null and icon 0, so code reading an instance built this way must not rely on
     * either being set.
     */
    public ItemLiveList(List<LiveInfo> liveInfoList) {
        this.liveInfoList = liveInfoList;
    }

    public int getIcon() {
        return icon;
    }

    public List<LiveInfo> getLiveInfoList() {
        return liveInfoList;
    }

    public String getTitle() {
        return title;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setLiveInfoList(List<LiveInfo> liveInfoList) {
        this.liveInfoList = liveInfoList;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
