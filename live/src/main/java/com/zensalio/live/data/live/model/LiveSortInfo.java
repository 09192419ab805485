package com.zensalio.live.data.live.model;

/**
 * One category of lives, read by fastjson: the type id the live lists filter by, and its name.
 */
public class LiveSortInfo {
    private int type;
    private String name;

    public LiveSortInfo() {
    }

    public LiveSortInfo(int type, String name) {
        this.type = type;
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }
}
