/*
 * Adds a background thread and an error fallback on top of whichever LiveDataSource it was built
 * with. Each method hands its arguments to the wrapped source unchanged and returns that source's
 * Flowable with the extra steps chained on. Callers reach it through getInstance, which fixes the
 * wrapped source on the first call. Because failures become Flowable.empty() on most calls, a
 * subscriber sees onComplete with no item instead of onError, and must treat an item-less
 * completion as a failed request.
 */
package com.zensalio.live.data.live;

import android.support.annotation.NonNull;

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
import com.zensalio.live.utils.Preconditions;

import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

/**
 * Delegates every call to one wrapped LiveDataSource. Most calls apply the same two steps:
 * subscribeOn(Schedulers.io()) and onErrorResumeNext(Flowable.empty()). getMyLives and getComments are the exceptions, so keep
 * them in mind when changing the common pattern.
 */
public class LiveRepository implements LiveDataSource{

    /**
     * Every method calls this field directly and chains onto its result, so a source method that
     * returned null would throw a NullPointerException at the subscribeOn call.
     */
    @NonNull
    private final LiveDataSource dataSource;

    /**
     * Stays null until the first getInstance call and is never cleared, so the first wrapped
     * source stays in use for as long as the class is loaded.
     */
    private static LiveRepository instance;

    private LiveRepository(@NonNull LiveDataSource liveDataSource) {
        // Rejects a null source at construction. dataSource is final and never reassigned
        // afterwards.
        dataSource = Preconditions.checkNotNull(liveDataSource);
    }

    /**
     * Only the first call's source is used. Later calls return the existing instance and ignore
     * their argument.
     */
    public static LiveRepository getInstance(@NonNull LiveDataSource liveDataSource) {
        if (instance == null) {
            instance = new LiveRepository(liveDataSource);
        }
        return instance;
    }

    @Override
    public Flowable<BaseList<LiveInfo>> getLives() {
        // subscribeOn moves the subscription, and with it any work the source starts on
        // subscription, onto the io scheduler. onErrorResumeNext then swaps any error for an empty
        // stream, so a failed request completes with zero items.
        return dataSource.getLives()
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(Flowable.empty());
    }

    @Override
    public Flowable<BaseList<LiveInfo>> getBoughtLives(int page) {
        return dataSource.getBoughtLives(page)
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(Flowable.empty());
    }

    @Override
    public Flowable<LiveInfo> getLive(long id) {
        // The id is not checked here, so 0 or a negative value reaches the source as it is.
        return dataSource.getLive(id)
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(Flowable.empty());
    }

    @Override
    public Flowable<LiveInfo> getLiveStudents(long liveId, int page) {
        return dataSource.getLiveStudents(liveId, page)
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(Flowable.empty());
    }

    @Override
    public Flowable<BaseList<LiveInfo>> getTeacherOtherLives(long teacherId, long liveId) {
        return dataSource.getTeacherOtherLives(teacherId, liveId)
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(Flowable.empty());
    }

    @Override
    public Flowable<BaseField> postLiveData(long liveId, String jsonObject) {
        // The JSON string is not parsed or checked here. It goes to the source exactly as given.
        return dataSource.postLiveData(liveId, jsonObject)
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(Flowable.empty());
    }

    @Override
    public Flowable<BaseField> createLive(LiveInfo info, File cover) {
        // For a write like this, an error turns into a completion with no BaseField. A caller that
        // waits for a result item gets nothing at all when the request fails, rather than an
        // error.
        return dataSource.createLive(info, cover)
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(Flowable.empty());
    }

    @Override
    public Flowable<BaseList<LiveInfo>> getLivesBySort(Integer type, int page, Integer listType) {
        return dataSource.getLivesBySort(type, page, listType)
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(Flowable.empty());
    }

    /**
     * item and channel sit in the courseId and payChannel positions of
     * LiveDataSource.createWxOrder.
     */
    @Override
    public Flowable<WxOrderInfo> createWxOrder(Long uid, int type, int item, int channel) {
        return dataSource.createWxOrder(uid, type, item, channel)
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(Flowable.empty());
    }

    /**
     * The arguments are passed through in the same order as submitScore in LiveDataSource.
     */
    @Override
    public Flowable<BaseField> submitScore(Long liveId, int score, int worth, int choice,
            String advise) {
        return dataSource.submitScore(liveId, score, worth, choice, advise)
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(Flowable.empty());
    }

    @Override
    public Flowable<BaseList<LiveInfo>> getRecommendedLives() {
        return dataSource.getRecommendedLives()
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(Flowable.empty());
    }

    /**
     * Only the first step is applied here. The onErrorResumeNext step that every other method
     * adds is absent.
     */
    @Override
    public Flowable<BaseList<LiveInfo>> getMyLives(int page) {
        // Without the fallback, a failure from the source reaches the subscriber as onError, so
        // every subscriber to this call needs its own error handler or RxJava will route the error
        // to its global handler.
        return dataSource.getMyLives(page)
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Flowable<UserInfo> getTeacher(long liveId) {
        return dataSource.getTeacher(liveId)
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(Flowable.empty());
    }

    @Override
    public Flowable<LiveInfo> getBuyers(long liveId, int page) {
        return dataSource.getBuyers(liveId, page)
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(Flowable.empty());
    }

    @Override
    public Flowable<BaseField> updateLive(LiveInfo info, File cover) {
        // Same failure behaviour as createLive: a failed update completes without emitting any
        // BaseField.
        return dataSource.updateLive(info, cover)
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(Flowable.empty());
    }

    @Override
    public Flowable<LiveConfig> getLiveConfig() {
        return dataSource.getLiveConfig()
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(Flowable.empty());
    }

    @Override
    public Flowable<OrderInfo> getOrder(long orderId) {
        return dataSource.getOrder(orderId)
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(Flowable.empty());
    }

    /**
     * The second step here is onExceptionResumeNext, not onErrorResumeNext as in every other
     * method.
     */
    @Override
    public Flowable<BaseList<CommentInfo>> getComments(long liveId, int maxId) {
        // onExceptionResumeNext only replaces Exception subclasses. A Throwable that is an Error,
        // such as OutOfMemoryError, still reaches the subscriber as onError, while any Exception
        // gives an empty completion.
        return dataSource.getComments(liveId, maxId)
                .subscribeOn(Schedulers.io())
                .onExceptionResumeNext(Flowable.empty());
    }

    @Override
    public Flowable<BaseList<BannerInfo>> getBanners() {
        return dataSource.getBanners()
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(Flowable.empty());
    }

    @Override
    public Flowable<BaseList<LiveInfo>> getTopicLives(long topicId) {
        return dataSource.getTopicLives(topicId)
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(Flowable.empty());
    }

    @Override
    public Flowable<BaseList<LiveSortInfo>> getLiveSorts() {
        return dataSource.getLiveSorts()
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(Flowable.empty());
    }

    @Override
    public Flowable<TopicInfo> getTopic(long topicId) {
        // If the source fails, no TopicInfo is emitted, so a screen that waits for one item to
        // render will not be called back with data.
        return dataSource.getTopic(topicId)
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(Flowable.empty());
    }

    @Override
    public Flowable<BaseList<TopicInfo>> getTopics() {
        // As with the other list getters, an empty completion can mean either a failed request or
        // a source that emitted nothing, and this stream gives the caller no way to tell the two
        // apart.
        return dataSource.getTopics()
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(Flowable.empty());
    }
}
