/*
 * Gathers the server addresses the app calls. Almost all endpoints are built by appending a path
 * to BASE_URL once, at class initialization. The endpoint fields are not final, so code elsewhere
 * could reassign them at runtime.
 */
package com.jalvovel.conf;

/**
 * 登陆注册服务器配置类
 */
public class UrlsConfig {
	/**
	 * Scheme, host and port shared by nearly every endpoint below. It is a compile-time constant,
	 * so the fields that use it get its value whatever their declaration order.
	 */
	public static final String BASE_URL = "http://b.course.example:8004";
	/**
	 * Host name only, without scheme or port.
	 */
	public static final String CHAT_HOST="b.course.example";
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";

	/**
	 * Resolves to BASE_URL followed by "/api/".
	 */
	public static final String HOST = UrlsConfig.BASE_URL+"/api/";

	/**
	 * The login, register and personal-center endpoints all live under the /customer path.
	 */
	public static String PHONE_LOGIN_URL = UrlsConfig.BASE_URL+"/customer/login";
	public static String PERSONER_INFO_URL = UrlsConfig.BASE_URL+"/customer/personal_center";
	public static String PHONE_REGISTER_URL =UrlsConfig.BASE_URL+"/customer/register";
	/**
	 * Ends with "course_id=", so callers append a course id to form the full address.
	 */
	public static String ABOUT_COURSE_DETAIL_URL = UrlsConfig.BASE_URL+"/becl_local/page/course_info.htm?course_id=";
	public static String SEND_PHONE_CODE_URL = UrlsConfig.BASE_URL+"/customer/send";
	/**
	 * Same address as SEND_PHONE_CODE_URL, so both send their requests to /customer/send.
	 */
	public static String LOGIN_GETPHONE_CODE_URL =UrlsConfig.BASE_URL+ "/customer/send";
	/**
	 * LOGIN_BY_CODE_URL and FINDBACK_PSWD_URL resolve to the same /customer/register address as
	 * PHONE_REGISTER_URL.
	 */
	public static String LOGIN_BY_CODE_URL = UrlsConfig.BASE_URL+"/customer/register";
	public static String FINDBACK_PSWD_URL =UrlsConfig. BASE_URL+"/customer/register";
	public static String HOME_CLASS_LIST_URL = UrlsConfig.BASE_URL+"/course/course_list";
	public static String MYCREATECOURSELIST_URL = UrlsConfig.BASE_URL+"/customer/my_course";
	public static String MY_BUYED_COURSELIST_URL =UrlsConfig.BASE_URL+ "/customer/already_buy";
	public static String CREATE_CLASS_URL = UrlsConfig.BASE_URL+"/customer/create_course";
	public static String COURSE_DETAIL_INFO_URL = UrlsConfig.BASE_URL+"/course/course_info";
	/**
	 * Same address as ABOUT_COURSE_DETAIL_URL; the caller appends the course id.
	 */
	public static String COURSE_WEB_DETAIL_INFO_URL = UrlsConfig.BASE_URL+"/becl_local/page/course_info.htm?course_id=";
	public static String COURSE_DETAIL_LIST_INFO_URL = UrlsConfig.BASE_URL+"/course/course_detail_list";
	public static String CHANGE_USERINFO_URL = UrlsConfig.BASE_URL+"/customer/improve";
	public static String UPDATA_CLASS_CONTENT_URL = UrlsConfig.BASE_URL+"/customer/create_course_detail";
	public static String SEND_MESSAGE_URL = UrlsConfig.BASE_URL+"/customer/save_message";
	/**
	 * Unlike most endpoints, this one points at a path directly under the base, not under
	 * /customer or /course.
	 */
	public static String LONG_GETMESSAGE_URL =UrlsConfig. BASE_URL+"/MessageServlet";
	public static String LOGOUT_URL =UrlsConfig.BASE_URL+"/customer/logout";
	public static String CHAT__WEB_HISTORE_URL =UrlsConfig.BASE_URL+ "/chat0/chat_message";
	public static String CREATE_COURSE_ORDER_URL = UrlsConfig.BASE_URL+"/course/buy_course";
	public static String BLANSEPAY_URL = UrlsConfig.BASE_URL+"/course/pay_course";
	public static String PAY_ORDER_URL = UrlsConfig.BASE_URL+"/course/pay";
	public static String WEIXINPAY_URL = UrlsConfig.BASE_URL+"/wxpay/Sign/run";
	public static String RECHARGE_URL = UrlsConfig.BASE_URL+"/course/recharge";
	public static String SET_COURSE_CHARGE_POINT_URL = UrlsConfig.BASE_URL+"/course/set_charge";
	/**
	 * Same /course/retract_message address as RESET_MESSAGE further down.
	 */
	public static String DELETE_COURSENODE_URL =UrlsConfig.BASE_URL+ "/course/retract_message";
	public static String FEEDBACK_URL =UrlsConfig.BASE_URL+ "/chat0/feedback";
	/**
	 * Written out in full on its own host and port, so changing BASE_URL does not move it.
	 */
	public static String ABOUT_US_URL ="http://a.course.example:8001/about_us.htm";
	/**
	 * Appending an empty string leaves this equal to BASE_URL.
	 */
	public static String CHECK_UPDATA_URL = BASE_URL+"";
	public static String CHARGEHISTORY_URL = UrlsConfig.BASE_URL+"/customer/recharge_record";
	public static String GET_CREATECOURSE_TYPE_URL = UrlsConfig.BASE_URL+"/course/set_tag";
	public static String HAVEREADMESSAGE_URL =UrlsConfig. BASE_URL+"/chat0/message_status";
	public static String GET_USERINFO_BY_CUSTOMERID_URL = UrlsConfig.BASE_URL+"/customer/get_customer_info";
	public static String CHANGE_COURSEDETAILIFNO_URL = UrlsConfig.BASE_URL+"/course/update_course";
    /**
     * Points at a static page, like the protocol and vote pages below.
     */
    public static String SHARE_URL=BASE_URL+"/share/share.htm";
    public static String SHARE_CLASS_URL = UrlsConfig.BASE_URL+"/customer/share_info";
    public static String STUDENT_LIST= UrlsConfig.BASE_URL+"/course/course_customer";
    public static String BUY_STUDENT_LIST= UrlsConfig.BASE_URL+"/course/buy_list";
    public static String SPEECH = UrlsConfig.BASE_URL + "/chat0/speech";
    public static String RESET_MESSAGE = UrlsConfig.BASE_URL + "/course/retract_message";
    public static String PROTOCOL_URL = UrlsConfig.BASE_URL + "/protocol.html";
    public static String TEACHER_URL = UrlsConfig.BASE_URL + "/course/teacher";
    public static String FEEDBACK_WEDVIEW_URL = UrlsConfig.BASE_URL + "/becl_local/vote/vote.htm";
    public static String COMMENT_URL = UrlsConfig.BASE_URL + "/customer/score";
    public static String UPDATE_TEACHER = UrlsConfig.BASE_URL + "/customer/update_to_teacher";
    public static String GET_SERVER_TIME = UrlsConfig.BASE_URL + "/chat0/get_server_time";
    /**
     * Gives the same address as HOST followed by "check_version".
     */
    public static String CHECK_VERSION = UrlsConfig.BASE_URL+"/api/check_version";
    public static String BIND_MOBILE = UrlsConfig.BASE_URL + "/customer/bind_mobile";

}
