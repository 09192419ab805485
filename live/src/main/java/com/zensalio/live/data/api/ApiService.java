package com.zensalio.live.data.api;

import com.zensalio.live.data.BaseField;
import com.zensalio.live.data.chat.model.GlobalMsg;

import io.reactivex.Flowable;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Paths are relative to the base URL set in ApiModule; every call returns a Flowable, mostly of
 * BaseField.
 */
public interface ApiService {

    /**
     * No arguments; only what authInterceptor adds goes with this request.
     */
    @GET("customer/is_login")
    Flowable<BaseField> checkLogin();

    /**
     * 已经购买课程接口
     *
     * @param page 逻辑页码,默认为1,若为-1,返回全部
     * @return 课程列表
     */
    @FormUrlEncoded
    @POST("customer/already_buy")
    Flowable<BaseField> queryAlreadyBuy(@Field("p") int page);

    /**
     * 课程信息接口
     * @param courseId
     * @return
     */
    @FormUrlEncoded
    @POST("course/course_info")
    Flowable<BaseField> getCourseInfo(@Field("course_id") long courseId);

    /**
     * 拉取聊天记录
     * @param courseId 课程id
     * @param page 页码
     * @return 聊天记录
     */
    @FormUrlEncoded
    @POST("chat0/chat_message")
    Flowable<BaseField> getChatMessage(@Field("course_id") long courseId, @Field("p") int page);

    /**
     * 购买课程
     * @param orderId 订单id
     * @param balance 1为取
     * @param other 其他支付
     * @param payType 支付方式
     * @return weixin 支付信息  { "appid": "APP_ID", "partnerid": "PARTNER_ID", "prepayid
     * ": "PREPAY_ID", "package": "Sign=WXPay", "nonceStr": "NONCE_STR", "timeStamp": 0, "sign": "SIGN"}
     */
    @FormUrlEncoded
    @POST("course/pay")
    Flowable<BaseField> payCourse(@Field("order_id") long orderId, @Field("balance") int balance, @Field("other") int other, @Field("pay_type") int payType);

    /**
     * 评价课程
     * @param courseId 课程id
     * @param score 评分
     * @param worth 值得
     * @param choice 选择
     * @param advise 意见
     * @return
     */
    @FormUrlEncoded
    @POST("customer/score")
    Flowable<BaseField> submitScore(@Field("course_id") long courseId, @Field("score") int score, @Field("worth") int worth, @Field("choose") int choice, @Field("advise") String advise);

    /**
     * 获取用户信息
     * @param customerId 用户id
     * @param courseId 课程id
     * @return
     */
    @FormUrlEncoded
    @POST("customer/get_customer_info")
    Flowable<BaseField> getCustomerInfo(@Field("customer_id") long customerId, @Field("course_id") long courseId);

    /**
     * 使用优惠码
     * @param courseId 课程id
     * @param couponCode 优惠码
     * @return
     */
    @FormUrlEncoded
    @POST("api/use_coupon_code")
    Flowable<BaseField> useCouponCode(@Field("id") long courseId, @Field("coupon_code") String couponCode);

    /**
     * type and listType are boxed; Retrofit leaves out a form field whose value is null, so either
     * can be omitted.
     */
    @FormUrlEncoded
    @POST("api/get_course_list_by_sort")
    Flowable<BaseField> getCourseListBySort(@Field("type") Integer type, @Field("list_type") Integer listType, @Field("p") int page);

    /**
     * 发送语音聊天类型
     * @param courseId 课程id
     * @param customerId 用户id
     * @param speechType 类型
     * @return
     */
    @FormUrlEncoded
    @POST("chat0/speech")
    Flowable<BaseField> sendSpeech(@Field("course_id") Long courseId, @Field("customer_id") Long customerId, @Field("speech_type") Integer speechType);

    /**
     * 通过微信登录
     * @param code
     * @return
     */
    @FormUrlEncoded
    @POST("api/wechat_login")
    Flowable<BaseField> loginByWechat(@Field("code") String code);

    /**
     * 注册新用户,返回用户id
     * @param phone
     * @param code
     * @return
     */
    @FormUrlEncoded
    @POST("customer/register")
    Flowable<BaseField> register(@Field("account") String phone, @Field("check_code") String code);

    /**
     * The user id is sent under the form key "res", the same name as the res field of BaseField.
     */
    @FormUrlEncoded
    @POST("api/phone_bind")
    Flowable<BaseField> bindPhone(@Field("phone") String phone, @Field("code") String code, @Field("res") String userId);

    /**
     * 完善个人信息
     * @param male
     * @param nickname
     * @param title
     * @param desc
     * @return
     */
    @Multipart
    @POST("customer/improve")
    Flowable<BaseField> improveProfile(
            @Part("gender") RequestBody male,
            @Part("nick_name") RequestBody nickname,
            @Part("title") RequestBody title,
            @Part("introduce") RequestBody desc,
            @Part MultipartBody.Part file);

    /**
     * 创建课程
     * @param crowd 人群
     * @param type 课程类型
     * @param name 课程名称
     * @param desc 课程描述
     * @param price 价格
     * @param file 封面
     * @param duration 标签类型
     * @return
     */
    @Multipart
    @POST("customer/create_course")
    Flowable<BaseField> createCourse(@Part("crowd") RequestBody crowd, @Part("course_type") RequestBody type,
                                     @Part("title") RequestBody name, @Part("content") RequestBody desc,
                                     @Part("price") RequestBody price, @Part MultipartBody.Part file,
                                     @Part("duration") RequestBody duration);

    /**
     * 编辑课程
     * @param courseId 课程id
     * @param crowd 人群
     * @param type 课程类型
     * @param name 课程名称
     * @param desc 课程描述
     * @param price 价格
     * @param file 封面
     * @param duration 标签类型
     * @return
     */
    @Multipart
    @POST("course/update_course")
    Flowable<BaseField> updateCourse(@Part("course_id") RequestBody courseId, @Part("crowd") RequestBody crowd, @Part("course_type") RequestBody type,
                                     @Part("title") RequestBody name, @Part("content") RequestBody desc,
                                     @Part("price") RequestBody price, @Part MultipartBody.Part file,
                                     @Part("duration") RequestBody duration);

    /**
     * 创建课程详情
     * @param courseId 课程id
     * @param contentType 内容类型
     * @param chatType 类型
     * @param name 内容
     * @param desc 语音时长
     * @param price 视频时长
     * @param id 消息id
     * @param time 创建时间
     * @param file1 文件
     * @param file2 文件
     * @return
     */
    @Multipart
    @POST("customer/create_course_detail")
    Flowable<BaseField> createCourseDetail(@Part("course_id") RequestBody courseId, @Part("content_type") RequestBody contentType,
                                           @Part("type") RequestBody chatType, @Part("content") RequestBody name,
                                           @Part("voice_time") RequestBody desc, @Part("video_time") RequestBody price,
                                           @Part("message_id") RequestBody id, @Part("create_time") RequestBody time,
                                           @Part MultipartBody.Part file1, @Part MultipartBody.Part file2);

    /**
     * 我的课程
     * @return
     */
    @GET("customer/my_course")
    Flowable<BaseField> getMyCourse();

    /**
     * isHot is sent as the form field is_hot; the same endpoint serves both lists.
     */
    @FormUrlEncoded
    @POST("api/get_home_course_list")
    Flowable<BaseField> getHomeCourseList(@Field("is_hot") int isHot);

    /**
     * 通知订单状态
     * @param courseId 课程id
     * @return
     */
    @FormUrlEncoded
    @POST("chat0/push_in")
    Flowable<BaseField> pushIn(@Field("course_id") long courseId);

    /**
     * Sends the same message_id and type fields as retractMessage but parses into BaseField.
     */
    @FormUrlEncoded
    @POST("chat0/message_status")
    Flowable<BaseField> updateMessageStatus(@Field("message_id") long id, @Field("type") int type );

    /**
     * videoId is sent as course_detail_id.
     */
    @FormUrlEncoded
    @POST("course/set_charge")
    Flowable<BaseField> setCharge(@Field("course_id") long id, @Field("course_detail_id") long videoId );

    /**
     * The parameter is named id but goes out under the form key code, as in loginByWechat.
     */
    @FormUrlEncoded
    @POST("api/wechat_bind")
    Flowable<BaseField> bindWechat(@Field("code") String id);

    /**
     * Parts match createCourseDetail one for one; desc and price fill voice_time and video_time
     * despite their names.
     */
    @Multipart
    @POST("customer/save_message")
    Flowable<BaseField> saveMessage(
            @Part("course_id") RequestBody courseId, @Part("content_type") RequestBody contentType,
            @Part("type") RequestBody chatType, @Part("content") RequestBody name,
            @Part("voice_time") RequestBody desc, @Part("video_time") RequestBody price,
            @Part("message_id") RequestBody id, @Part("create_time") RequestBody time,
            @Part MultipartBody.Part file1, @Part MultipartBody.Part file2);

    /**
     * No arguments; the user is identified only by what authInterceptor adds.
     */
    @GET("customer/personal_center")
    Flowable<BaseField> getPersonalCenter();

    @FormUrlEncoded
    @POST("course/recharge")
    Flowable<BaseField> recharge(@Field("money") int money);

    /**
     * Takes a course id only, with no page field.
     */
    @FormUrlEncoded
    @POST("course/course_detail_list")
    Flowable<BaseField> getCourseDetailList(@Field("course_id") long courseId);

    /**
     * 撤回消息
     * @param id
     * @param type
     * @return
     */
    @FormUrlEncoded
    @POST("course/retract_message")
    Flowable<GlobalMsg> retractMessage(@Field("message_id") long id, @Field("type") int type);

    /**
     * lecturerId goes out as id, the key getCourseComments uses for a course.
     */
    @FormUrlEncoded
    @POST("api/get_customer_others_course")
    Flowable<BaseField> getCustomerOtherCourses(@Field("id") long lecturerId, @Field("course_id") long courseId);

    /**
     * phone is sent under the key phone, while register sends it as account.
     */
    @FormUrlEncoded
    @POST("customer/send")
    Flowable<BaseField> sendVerifyCode(@Field("phone") String phone);

    /**
     * Same parts as saveMessage, with message_id moved to the front and the attachments still
     * last.
     */
    @Multipart
    @POST("chat0/reply_message")
    Flowable<BaseField> replyMessage(
            @Part("message_id") RequestBody messageId, @Part("course_id") RequestBody courseId,
            @Part("content_type") RequestBody contentType, @Part("type") RequestBody chatType,
            @Part("content") RequestBody name, @Part("voice_time") RequestBody desc,
            @Part("video_time") RequestBody price, @Part("create_time") RequestBody time,
            @Part MultipartBody.Part file1, @Part MultipartBody.Part file2);

    /**
     * 充值金额列表
     */
    @GET("api/get_recharge_list")
    Flowable<BaseField> getRechargeList();

    @GET("customer/message")
    Flowable<BaseField> getMessages();

    @FormUrlEncoded
    @POST("customer/share_info")
    Flowable<BaseField> getShareInfo(@Field("course_id") long courseId);

    /**
     * p is the page number, as in the other paged calls.
     */
    @FormUrlEncoded
    @POST("course/course_customer_new")
    Flowable<BaseField> getCourseCustomers(@Field("course_id") long id, @Field("p") int p);

    /**
     * 下载文件
     * @param fileUrl
     * @return
     */
    @Streaming
    @GET
    Flowable<ResponseBody> downloadFile(@Url String fileUrl);

    @GET("course/set_tag")
    Flowable<BaseField> setTag();

    /**
     * Sends only course_id with no page.
     */
    @FormUrlEncoded
    @POST("course/teacher")
    Flowable<BaseField> getTeacher(@Field("course_id") long courseId);

    /**
     * Paged by p, like getCourseCustomers.
     */
    @FormUrlEncoded
    @POST("course/buy_list_new")
    Flowable<BaseField> getBuyList(@Field("course_id") long courseId, @Field("p") int p);

    @GET("api/get_banner_list")
    Flowable<BaseField> getBannerList();

    /**
     * Sends only course_id; payCourse instead takes an order id and the payment split.
     */
    @FormUrlEncoded
    @POST("course/buy_course")
    Flowable<BaseField> buyCourse(@Field("course_id") long courseId);

    /**
     * id carries the course id here, as in useCouponCode.
     */
    @FormUrlEncoded
    @POST("api/get_course_comment_list")
    Flowable<BaseField> getCourseComments(@Field("id") long courseId, @Field("p") int page);

    @GET("api/get_course_type")
    Flowable<BaseField> getCourseTypes();

    /**
     * 获取专题列表
     * @param courseId 课程id,默认为0,如果为0,则根据用户获取所有列表;如果不为0,则根据课程id获取列表
     * @return
     */
    @FormUrlEncoded
    @POST("api/get_topices_list")
    Flowable<BaseField> getTopicList(@Field("id") long courseId);

    @GET("api/get_home_topices_list")
    Flowable<BaseField> getHomeTopicList();

    /**
     * id is the topic id, not a course id.
     */
    @FormUrlEncoded
    @POST("api/get_topices_detail")
    Flowable<BaseField> getTopicDetail(@Field("id") long id);

    /**
     * 退出登录
     * @return
     */
    @GET("customer/logout")
    Flowable<BaseField> logout();

    /**
     * 获取营销活动信息
     * @return
     */
    @GET("api/activity")
    Flowable<BaseField> getActivity();

    /**
     * 渠道获取课程订单
     *
     * @return
     */
    @GET("products/productChannel/get_channel_order")
    Flowable<BaseField> getChannelOrder();

    /**
     * 更新至讲师身份
     * @return
     */
    @GET("customer/update_to_teacher")
    Flowable<BaseField> updateToTeacher();

}
