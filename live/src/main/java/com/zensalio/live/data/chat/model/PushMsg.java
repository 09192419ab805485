/*
 * Holds a chat push notice's live room id and type as mapped from course_id and type.
 */
package com.zensalio.live.data.chat.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 说明: 聊天推送
 */

public class PushMsg {

    /**
     * Compare getMsgType() with this value to spot a withdrawn message.
     */
    public static final int TYPE_WITHDRAW = 3;
    /**
     * 所属直播间id
     */
    @JSONField(name = "course_id")
    private long liveId;
    /**
     * 消息类型，3: 撤回消息
     */
    @JSONField(name = "type")
    private int msgType;

    public long getLiveId() {
        return liveId;
    }

    public void setLiveId(long liveId) {
        this.liveId = liveId;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }
}
