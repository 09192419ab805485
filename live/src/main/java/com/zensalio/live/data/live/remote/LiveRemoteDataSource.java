/*
 * Implements the live data source by asking the API service from ApiModule for each operation and
 * turning its BaseField responses into model objects. Most read methods map through one of three
 * shared converters kept in fields. Each converter parses the JSON string in res with fastjson and
 * then copies status, message and success onto the result. A few methods repeat that pattern
 * inline or use a converter supplied by the model class. Create and update build multipart bodies
 * from a LiveInfo and a cover file, while other writes return the BaseField response unmapped.
 */
package com.zensalio.live.data.live.remote;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.zensalio.live.data.BaseField;
import com.zensalio.live.data.BaseList;
import com.zensalio.live.data.api.ApiModule;
import com.zensalio.live.data.live.LiveDataSource;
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
import io.reactivex.functions.Function;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * One lazily created instance is shared; it holds no per-request state beyond its converter
 * fields.
 */
public class LiveRemoteDataSource implements LiveDataSource {

    private static LiveRemoteDataSource instance;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static LiveRemoteDataSource getInstance() {
        if (instance == null) {
            instance = new LiveRemoteDataSource();
        }
        return instance;
    }

    @Override
    public Flowable<BaseList<LiveInfo>> getLives() {
        // Passes 1 to getHomeCourseList, whereas getRecommendedLives passes 0 to the same
        // endpoint; both responses are parsed as a list of LiveInfo.
        return ApiModule.getApiService().getHomeCourseList(1)
                .map(listFunction);
    }

    @Override
    public Flowable<BaseList<LiveInfo>> getBoughtLives(int page) {
        return ApiModule.getApiService().queryAlreadyBuy(page)
                .map(listFunction);
    }

    @Override
    public Flowable<LiveInfo> getLive(long id) {
        // infoFunction parses res as a single LiveInfo object; an empty res yields a fresh
        // LiveInfo that carries only the status fields.
        return ApiModule.getApiService().getCourseInfo(id)
                .map(infoFunction);
    }

    @Override
    public Flowable<LiveInfo> getLiveStudents(long liveId, int page) {
        // This page of students is parsed by infoFunction as one LiveInfo object, not as a
        // BaseList.
        return ApiModule.getApiService().getCourseCustomers(liveId, page)
                .map(infoFunction);
    }

    @Override
    public Flowable<BaseList<LiveInfo>> getTeacherOtherLives(long teacherId, long liveId) {
        return ApiModule.getApiService().getCustomerOtherCourses(teacherId, liveId)
                .map(listFunction);
    }

    @Override
    public Flowable<BaseField> postLiveData(long id, String data) {
        // The BaseField response is returned as is, with no conversion to a model object.
        return ApiModule.getApiService().useCouponCode(id, data);
    }

    @Override
    public Flowable<BaseField> createLive(LiveInfo info, File cover) {
        // Every part below, text and file alike, is labelled with this media type. The cover is
        // used without a null check, so a null cover throws here before any Flowable is returned.
        MediaType mediaType = MediaType.parse("multipart/form-data");
        // create RequestBody instance from file
        RequestBody requestFile =
                RequestBody.create(mediaType, cover);

        // MultipartBody.Part is used to send also the actual file name
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("cover", cover.getName(), requestFile);

        // add another part within the multipart request
        RequestBody groupIdBody = RequestBody.create(mediaType, String.valueOf(info.getCrowdId()));
        // Numbers are sent as the text String.valueOf gives, so an int typeId of 3 becomes the
        // part "3".
        RequestBody typeIdBody = RequestBody.create(mediaType, String.valueOf
                (info.getTypeId()));
        RequestBody titleBody = RequestBody.create(mediaType, info.getTitle());
        RequestBody descBody = RequestBody.create(mediaType, info.getDesc());
        RequestBody priceBody = RequestBody.create(mediaType, String.valueOf(info.getEditPrice()));
        // The "type" part is always "1", the same value updateLive sends.
        RequestBody typeBody = RequestBody.create(mediaType, "1");
        // The parts are passed by position, so their order here must match createCourse's
        // parameters: the file part sits between the price part and the type part.
        return ApiModule.getApiService()
                .createCourse(groupIdBody, typeIdBody, titleBody, descBody, priceBody, body, typeBody);
    }

    @Override
    public Flowable<BaseList<LiveInfo>> getLivesBySort(Integer type, int page, Integer listType) {
        // The service takes listType before page, which is the reverse of this method's parameter
        // order.
        return ApiModule.getApiService().getCourseListBySort(type, listType, page)
                .map(listFunction);
    }

    @Override
    public Flowable<WxOrderInfo> createWxOrder(Long type, int merchandiseId, int payType, int
            ticketNum) {
        // Conversion of the payment response is left to WxOrderInfo.transition rather than to one
        // of this class's converters.
        return ApiModule.getApiService().payCourse(type, merchandiseId, payType, ticketNum)
                .map(WxOrderInfo.transition);
    }

    @Override
    public Flowable<BaseField> submitScore(Long liveId, int score, int worth, int
            choice, String
                                                     advise) {
        // The score values go to the service unchanged, and the raw BaseField is returned.
        return ApiModule.getApiService().submitScore(liveId, score, worth, choice, advise);
    }

    @Override
    public Flowable<BaseList<LiveInfo>> getRecommendedLives() {
        return ApiModule.getApiService().getHomeCourseList(0)
                .map(listFunction);
    }

    @Override
    public Flowable<BaseList<LiveInfo>> getMyLives(int page) {
        return ApiModule.getApiService().getMyCourse()
                .map(listFunction);
    }

    @Override
    public Flowable<UserInfo> getTeacher(long liveId) {
        return ApiModule.getApiService().getTeacher(liveId)
                .map(new Function<BaseField, UserInfo>() {
                    @Override
                    public UserInfo apply(BaseField field) {
                        // Starting from an empty UserInfo means a response with a null or empty
                        // res still yields an object whose status, success and message can be
                        // checked; a non-empty res replaces it with the parsed object.
                        UserInfo info = new UserInfo();
                        if (!TextUtils.isEmpty(field.res)) {
                            info = JSON.parseObject(field.res, UserInfo.class);
                        }
                        // Copying these after parsing makes the envelope values win over any
                        // same-named fields that res filled in.
                        info.success = field.success;
                        info.status = field.status;
                        info.message = field.message;
                        return info;
                    }
                });
    }

    @Override
    public Flowable<LiveInfo> getBuyers(long liveId, int page) {
        // As in getLiveStudents, the buyer page is parsed by infoFunction as one LiveInfo object.
        return ApiModule.getApiService().getBuyList(liveId, page)
                .map(infoFunction);
    }

    /**
     * Unlike createLive, the cover here is optional, and the live is identified by the id
     * part.
     */
    @Override
    public Flowable<BaseField> updateLive(LiveInfo info, File cover) {
        MediaType mediaType = MediaType.parse("multipart/form-data");
        // create RequestBody instance from file
        MultipartBody.Part body = null;
        // With no cover, body stays null and is handed to updateCourse as null.
        if (cover != null) {
            RequestBody requestFile =
                    RequestBody.create(mediaType, cover);
            // MultipartBody.Part is used to send also the actual file name
            body =
                    MultipartBody.Part.createFormData("cover", cover.getName(), requestFile);
        }
        // add another part within the multipart request
        RequestBody idBody = RequestBody.create(mediaType, String.valueOf
                (info.getId()));
        RequestBody groupIdBody = RequestBody.create(mediaType, String.valueOf
                (info.getCrowdId()));
        RequestBody typeIdBody = RequestBody.create(mediaType, String.valueOf
                (info.getTypeId()));
        RequestBody titleBody = RequestBody.create(mediaType, info.getTitle());
        RequestBody descBody = RequestBody.create(mediaType, info.getDesc());
        RequestBody priceBody = RequestBody.create(mediaType, String.valueOf
                (info.getEditPrice()));
        RequestBody typeBody = RequestBody.create(mediaType, "1");
        // Compared with createCourse, the id part comes first and the rest keep the same order,
        // ending with the file part and then the type part.
        return ApiModule.getApiService()
                .updateCourse(idBody, groupIdBody, typeIdBody, titleBody, descBody, priceBody, body, typeBody);
    }

    @Override
    public Flowable<LiveConfig> getLiveConfig() {
        // configFunction parses the setTag response into a LiveConfig.
        return ApiModule.getApiService().setTag()
                .map(configFunction);
    }

    @Override
    public Flowable<OrderInfo> getOrder(long id) {
        return ApiModule.getApiService().buyCourse(id)
                .map(new Function<BaseField, OrderInfo>() {
                    @Override
                    public OrderInfo apply(BaseField field) {
                        // An empty res yields a bare OrderInfo in which only message, success and
                        // status are set.
                        OrderInfo info = new OrderInfo();
                        if (!TextUtils.isEmpty(field.res)) {
                            info = JSON.parseObject(field.res, OrderInfo.class);
                        }
                        info.message = field.message;
                        info.success = field.success;
                        info.status = field.status;
                        return info;
                    }
                });
    }

    @Override
    public Flowable<BaseList<CommentInfo>> getComments(long id, int offset) {
        // offset is forwarded as given, and CommentInfo.listTransition builds the list.
        return ApiModule.getApiService().getCourseComments(id, offset)
                .map(CommentInfo.listTransition);
    }

    @Override
    public Flowable<BaseList<BannerInfo>> getBanners() {
        // Banner parsing is left to BannerInfo.bannerTransition.
        return ApiModule.getApiService().getBannerList()
                .map(BannerInfo.bannerTransition);
    }

    @Override
    public Flowable<BaseList<LiveInfo>> getTopicLives(long topicId) {
        return ApiModule.getApiService().getTopicList(topicId)
                .map(listFunction);
    }

    @Override
    public Flowable<BaseList<LiveSortInfo>> getLiveSorts() {
        return ApiModule.getApiService().getCourseTypes()
                .map(new Function<BaseField, BaseList<LiveSortInfo>>() {
                    @Override
                    public BaseList<LiveSortInfo> apply(BaseField field) {
                        BaseList<LiveSortInfo> list = new BaseList<>();
                        if (!TextUtils.isEmpty(field.res)) {
                            // setItems is called only for a non-empty res; otherwise the list
                            // keeps whatever items a new BaseList starts with.
                            list.setItems(JSON.parseArray(field.res, LiveSortInfo.class));
                        }
                        list.status = field.status;
                        list.message = field.message;
                        list.success = field.success;
                        return list;
                    }
                });
    }

    @Override
    public Flowable<TopicInfo> getTopic(long id) {
        // Topic detail parsing is left to TopicInfo.transition.
        return ApiModule.getApiService().getTopicDetail(id)
                .map(TopicInfo.transition);
    }

    @Override
    public Flowable<BaseList<TopicInfo>> getTopics() {
        return ApiModule.getApiService().getHomeTopicList()
                .map(new Function<BaseField, BaseList<TopicInfo>>() {
                    @Override
                    public BaseList<TopicInfo> apply(BaseField field) {
                        BaseList<TopicInfo> list = new BaseList<TopicInfo>();
                        if (!TextUtils.isEmpty(field.res)) {
                            list.setItems(JSON.parseArray(field.res, TopicInfo.class));
                        }
                        list.status = field.status;
                        list.success = field.success;
                        list.message = field.message;
                        return list;
                    }
                });
    }

    /**
     * Shared by every LiveInfo list query in this class. For a res holding a two-element JSON
     * array it sets two parsed LiveInfo items; for a null or "" res it never calls setItems. In
     * both cases status, message and success come from the envelope, so an empty res alone is not
     * treated as a failure.
     */
    private Function<BaseField, BaseList<LiveInfo>> listFunction =
            new Function<BaseField, BaseList<LiveInfo>>() {
                @Override
                public BaseList<LiveInfo> apply(BaseField field) {
                    BaseList<LiveInfo> list = new BaseList<>();
                    if (!TextUtils.isEmpty(field.res)) {
                        list.setItems(JSON.parseArray(field.res, LiveInfo.class));
                    }
                    list.status = field.status;
                    list.message = field.message;
                    list.success = field.success;
                    return list;
                }
            };

    /**
     * Shared by getLive, getLiveStudents and getBuyers; res must hold one JSON object, not an
     * array.
     */
    private Function<BaseField, LiveInfo> infoFunction = new Function<BaseField, LiveInfo>() {
        @Override
        public LiveInfo apply(BaseField field) {
            LiveInfo info = new LiveInfo();
            if (!TextUtils.isEmpty(field.res)) {
                info = JSON.parseObject(field.res, LiveInfo.class);
            }
            info.status = field.status;
            info.success = field.success;
            info.message = field.message;
            return info;
        }
    };

    /**
     * Same shape as infoFunction, but parses res into a LiveConfig.
     */
    private Function<BaseField, LiveConfig> configFunction =
            new Function<BaseField, LiveConfig>() {
                @Override
                public LiveConfig apply(BaseField field) {
                    LiveConfig config = new LiveConfig();
                    if (!TextUtils.isEmpty(field.res)) {
                        config = JSON.parseObject(field.res, LiveConfig.class);
                    }
                    config.status = field.status;
                    config.success = field.success;
                    config.message = field.message;
                    return config;
                }
            };
}
