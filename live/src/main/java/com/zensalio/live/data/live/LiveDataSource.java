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

/**
 * Source of live listings, orders, payments, comments, banners and topics. LiveRepository wraps
 * one implementation of it.
 */
public interface LiveDataSource {

    Flowable<BaseList<LiveInfo>> getLives();

    Flowable<BaseList<LiveInfo>> getLivesByType(int type);

    Flowable<LiveInfo> getLive(long id);

    Flowable<LiveInfo> getLiveWithType(long id, int type);

    Flowable<BaseList<LiveInfo>> getLivesByRange(long startAt, long offset);

    Flowable<BaseField> postLiveData(long liveId, String jsonObject);

    Flowable<BaseField> uploadLiveFile(LiveInfo info, File file);

    /**
     * page and type are boxed, so callers may pass null. limit is a primitive and cannot be null.
     */
    Flowable<BaseList<LiveInfo>> getLivesByPage(Integer page, int limit, Integer type);

    Flowable<WxOrderInfo> createWxOrder(Long uid, int type, int courseId, int payChannel);

    /**
     * Takes the same first four arguments as createWxOrder plus a chargeData string, and returns a
     * plain BaseField.
     */
    Flowable<BaseField> createPayment(Long uid, int type, int courseId, int payChannel,
            String chargeData);

    Flowable<BaseList<LiveInfo>> getRecommendedLives();

    Flowable<BaseList<LiveInfo>> getLivesByCategory(int category);

    Flowable<UserInfo> getLiveUser(long liveId);

    Flowable<LiveInfo> getLiveSummary(long liveId, int userId);

    Flowable<BaseField> uploadLiveCover(LiveInfo info, File file);

    Flowable<LiveConfig> getLiveConfig();

    Flowable<OrderInfo> getOrder(long orderId);

    /**
     * LiveRepository passes its maxId argument in this position.
     */
    Flowable<BaseList<CommentInfo>> getComments(long liveId, int pageOffset);

    Flowable<BaseList<BannerInfo>> getBanners();

    Flowable<BaseList<LiveInfo>> getLivesByUser(long userId);

    Flowable<BaseList<LiveSortInfo>> getLiveSorts();

    Flowable<TopicInfo> getTopic(long topicId);

    Flowable<BaseList<TopicInfo>> getTopics();
}
