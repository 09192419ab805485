/*
 * Groups topic entries under a title in a plain mutable holder; the list reference is stored as
 * passed, not copied, so later changes to the caller's list show through here.
 */
package com.zensalio.live.data.live.model;

import java.util.List;

public class ItemTopicList {
    private String title;
    private List<TopicInfo> topicInfoList;

    public ItemTopicList(String title, List<TopicInfo> topicInfoList) {
        this.title = title;
        this.topicInfoList = topicInfoList;
    }

    public String getTitle() {
        return title;
    }

    public List<TopicInfo> getTopicInfoList() {
        return topicInfoList;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTopicInfoList(List<TopicInfo> topicInfoList) {
        this.topicInfoList = topicInfoList;
    }
}
