/*
 * Holds a chat user's credentials and room ids as fastjson maps them from the server's keys. The
 * transition function builds one from a BaseField response whose res holds that JSON, then copies
 * the response's status, success and message onto it.
 */
package com.zensalio.live.data.chat.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.zensalio.live.data.BaseField;

import io.reactivex.functions.Function;

/**
 * 说明: 环信用户
 */

public class EaseMobUser extends BaseField {

    /**
     * Usable as an RxJava map step from a BaseField stream to an EaseMobUser stream.
     */
    public static Function<BaseField, EaseMobUser> transition = field -> {
        EaseMobUser userData = new EaseMobUser();
        // When res is null or empty, the result is a blank user that carries only the copied
        // status, success and message.
        if (!TextUtils.isEmpty(field.res)) {
            userData = JSON.parseObject(field.res, EaseMobUser.class);
        }
        // Copied after parsing so the envelope values from the outer response replace any parsed
        // from res.
        userData.status = field.status;
        userData.success = field.success;
        userData.message = field.message;
        return userData;
    };
    @JSONField(name = "username")
    private String username;

    @JSONField(name = "password")
    private String password;

    @JSONField(name = "chat_room_id")
    private String chatRoomId;

    /**
     * The JSON key class_room_id fills liveRoomId.
     */
    @JSONField(name = "class_room_id")
    private String liveRoomId;

    public String getChatRoomId() {
        return chatRoomId;
    }

    public String getLiveRoomId() {
        return liveRoomId;
    }

    public String getPassword() {
        return password;
    }

    public String getUsername() {
        return username;
    }

    public void setChatRoomId(String chatRoomId) {
        this.chatRoomId = chatRoomId;
    }

    public void setLiveRoomId(String liveRoomId) {
        this.liveRoomId = liveRoomId;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
