/*
 * Holds one comment as fastjson maps it from server JSON, with @JSONField tying each field to its
 * wire key, and turns a BaseField response into a BaseList of comments through listTransition. The
 * transition parses the array in res only when res is non-empty and always copies status, message
 * and success, so the list reports the server outcome even when no items were parsed.
 */
package com.zensalio.live.data.live.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.zensalio.live.data.BaseField;
import com.zensalio.live.data.BaseList;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

public class CommentInfo {
    @JSONField(name = "photo")
    private String avatar;
    @JSONField(name = "advise")
    private String content;
    @JSONField(name = "create_time")
    private String buildTime;
    @JSONField(name = "nick_name")
    private String nickname;
    @JSONField(name = "customer_id")
    private long userId;
    /**
     * A double, so a fractional score from the score key is kept as sent.
     */
    @JSONField(name = "score")
    private double score;

    public String getAvatar() {
        return avatar;
    }

    public String getBuildTime() {
        return buildTime;
    }

    public String getContent() {
        return content;
    }

    public String getNickname() {
        return nickname;
    }

    public double getScore() {
        return score;
    }

    public long getUserId() {
        return userId;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBuildTime(String buildTime) {
        this.buildTime = buildTime;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    /**
     * An RxJava Function, so it can be passed to an operator such as map on a stream of BaseField
     * responses; each call builds a fresh BaseList and no state is shared between calls.
     */
    public static Function<BaseField, BaseList<CommentInfo>> listTransition = new Function<BaseField, BaseList<CommentInfo>>() {
        @Override
        public BaseList<CommentInfo> apply(@NonNull BaseField baseField) throws Exception {
            BaseList<CommentInfo> list = new BaseList<>();
            if(!TextUtils.isEmpty(baseField.res)) {
                list.setItems(JSON.parseArray(baseField.res,CommentInfo.class));
            }
            list.status = baseField.status;
            list.message = baseField.message;
            list.success = baseField.success;
            return list;
        }
    };
}
