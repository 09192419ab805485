/*
 * Declares the contract for live data: listing, fetching, creating and updating lives, plus
 * orders, comments, banners, topics, sorts, config and scoring, each returned as an RxJava
 * Flowable. Collections come back in BaseList, single items as their model type, and status-only
 * results as BaseField.
 */
package com.zensalio.live.data.live;

import com.zensalio.live.data.BaseField;
import com.zensalio.live.data.BaseList;
import com.zensalio.live.data.live.model.BannerInfo;
import com.zensalio.live.data.live.model.CommentInfo;
import com.zensalio.live.data.live.model.LiveConfig;
import com.zensalio.live.data.live.model.LiveInfo;
import com.zensalio.live.data.live.model.LiveSortInfo;
import com.zensalio.live.data.live.model.OrderInfo;
import com.zensalio.live.data.live.model.TopicInfo;
import com.zensalio.live.data.live.model.WxOrderInfo;
import com.zensalio.live.data.user.model.UserInfo;

import io.reactivex.Flowable;

import java.io.File;

public interface LiveDataSource {

    Flowable<BaseList<LiveInfo>> getLives();

    Flowable<BaseList<LiveInfo>> getBoughtLives(int page);

    Flowable<LiveInfo> getLive(long id);

    /**
     * Students are paged but come back inside a single LiveInfo rather than a BaseList, as with
     * getBuyers.
     */
    Flowable<LiveInfo> getLiveStudents(long liveId, int page);

    Flowable<BaseList<LiveInfo>> getTeacherOtherLives(long teacherId, long liveId);

    Flowable<BaseField> postLiveData(long liveId, String jsonObject);

    /**
     * The cover is passed as a File alongside the LiveInfo, and only a status wrapper is returned.
     */
    Flowable<BaseField> createLive(LiveInfo info, File cover);

    /**
     * type and listType are boxed, so callers may pass null. page is a primitive and cannot be null.
     */
    Flowable<BaseList<LiveInfo>> getLivesBySort(Integer type, int page, Integer listType);

    /**
     * The uid is boxed and may be null, while the order type, course and payment channel are plain
     * ints.
     */
    Flowable<WxOrderInfo> createWxOrder(Long uid, int type, int courseId, int payChannel);

    /**
     * Sends the score, the two answers and the advice for a live, and returns a plain BaseField.
     */
    Flowable<BaseField> submitScore(Long liveId, int score, int worth, int choice,
            String advise);

    Flowable<BaseList<LiveInfo>> getRecommendedLives();

    Flowable<BaseList<LiveInfo>> getMyLives(int page);

    Flowable<UserInfo> getTeacher(long liveId);

    Flowable<LiveInfo> getBuyers(long liveId, int page);

    /**
     * This takes the same inputs as createLive and also returns only a BaseField.
     */
    Flowable<BaseField> updateLive(LiveInfo info, File cover);

    Flowable<LiveConfig> getLiveConfig();

    Flowable<OrderInfo> getOrder(long orderId);

    Flowable<BaseList<CommentInfo>> getComments(long liveId, int pageOffset);

    Flowable<BaseList<BannerInfo>> getBanners();

    Flowable<BaseList<LiveInfo>> getTopicLives(long topicId);

    Flowable<BaseList<LiveSortInfo>> getLiveSorts();

    Flowable<TopicInfo> getTopic(long topicId);

    Flowable<BaseList<TopicInfo>> getTopics();
}
