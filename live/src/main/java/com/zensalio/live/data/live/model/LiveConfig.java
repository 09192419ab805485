/*
 * Carries two string-to-string maps that fastjson fills from the course_crowd and course_type
 * keys, together with the status fields inherited from BaseField, so one response object holds
 * both lookup tables and the server outcome.
 */
package com.zensalio.live.data.live.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.zensalio.live.data.BaseField;

import java.util.Map;

public class LiveConfig extends BaseField {
    @JSONField(name = "course_crowd")
    private Map<String,String> liveGroup;

    @JSONField(name = "course_type")
    private Map<String,String> liveType;

    public Map<String, String> getLiveGroup() {
        return liveGroup;
    }

    public Map<String, String> getLiveType() {
        return liveType;
    }

    public void setLiveGroup(Map<String, String> liveGroup) {
        this.liveGroup = liveGroup;
    }

    public void setLiveType(Map<String, String> liveType) {
        this.liveType = liveType;
    }
}
