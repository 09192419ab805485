/*
 * Holds one topic as fastjson maps it from server JSON, with separate cover and cover_m images,
 * and turns a BaseField response into a single TopicInfo through the static transition.
 */
package com.zensalio.live.data.live.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.zensalio.live.data.BaseField;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

import java.io.Serializable;

public class TopicInfo extends BaseField implements Serializable {
    @JSONField(name = "id")
    private long topicId;
    @JSONField(name = "name")
    private String title;
    @JSONField(name = "cover")
    private String cover;
    @JSONField(name = "cover_m")
    private String thumbCover;
    @JSONField(name = "brief")
    private String intro;

    public String getCover() {
        return cover;
    }

    public String getIntro() {
        return intro;
    }

    public String getThumbCover() {
        return thumbCover;
    }

    public String getTitle() {
        return title;
    }

    public long getTopicId() {
        return topicId;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setThumbCover(String thumbCover) {
        this.thumbCover = thumbCover;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTopicId(long topicId) {
        this.topicId = topicId;
    }

    /**
     * An RxJava Function that builds one TopicInfo per call: it starts from an empty instance, so
     * the result is non-null when res is null or empty, and swaps in the parsed object when res
     * holds text.
     */
    public static Function<BaseField, TopicInfo> transition = new Function<BaseField, TopicInfo>() {
        @Override
        public TopicInfo apply(@NonNull BaseField baseField) throws Exception {
            TopicInfo info = new TopicInfo();

            if(!TextUtils.isEmpty(baseField.res)) {
                info = JSON.parseObject(baseField.res, TopicInfo.class);
            }
            // These assignments run after parsing, so the outer response's status, success and
            // message overwrite any values the parsed JSON set on the same inherited fields.
            info.status = baseField.status;
            info.success = baseField.success;
            info.message = baseField.message;
            return info;
        }
    };
}
