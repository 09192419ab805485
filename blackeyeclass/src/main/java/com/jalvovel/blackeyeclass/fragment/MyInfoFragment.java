/*
 * Shows the user's profile card (head image, name, introduction, account, balance and the bought
 * and created course counts) and sends taps to other screens. isLoginGetData first fills the views
 * from the UserInfo cached in MyApplication, then getCurUserInfo posts to the server and
 * overwrites most of them from the reply; when logged out it writes placeholders instead. Taps on
 * the profile, course and charge entries open login first if nobody is logged in. Logout calls
 * MessagePresenter.deleteAll, nulls the cached user info and posts a LoginEvent before asking the
 * server, and the EventBus handlers, registered in initView and removed in onDestroy, repaint on
 * user, recharge, login, course and payment events.
 */
package com.jalvovel.blackeyeclass.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvovel.android.BaseFragment;
import com.jalvovel.android.CircleImageView;
import com.jalvovel.blackeyeclass.Bean.UserInfo;
import com.jalvovel.blackeyeclass.MyApplication;
import com.jalvovel.blackeyeclass.R;
import com.jalvovel.blackeyeclass.activity.AboutUsActivity;
import com.jalvovel.blackeyeclass.activity.ChargeHistoryListActivity;
import com.jalvovel.blackeyeclass.activity.LoginByCodeActivity;
import com.jalvovel.blackeyeclass.activity.MyBuyCourseListActivity;
import com.jalvovel.blackeyeclass.activity.MyCreateCourseListActivity;
import com.jalvovel.blackeyeclass.activity.MyInfoActivity;
import com.jalvovel.blackeyeclass.activity.SettingActivity;
import com.jalvovel.blackeyeclass.activity.groupchat.MessagePresenter;
import com.jalvovel.conf.UrlsConfig;
import com.jalvovel.utils.CookieUtil;
import com.jalvovel.utils.DialogUtil;
import com.jalvovel.utils.HttpUtil;
import com.jalvovel.utils.ImageLoader;
import com.jalvovel.utils.LogUtil;
import com.jalvovel.utils.NoNetReturn;
import com.jalvovel.utils.event.CourseEvent;
import com.jalvovel.utils.event.LoginEvent;
import com.jalvovel.utils.event.PayEvent;
import com.jalvovel.utils.event.RechargeEvent;
import com.jalvovel.utils.event.UserInfoEvent;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的 Fragment
 */
public class MyInfoFragment extends BaseFragment implements View.OnClickListener {

    @ViewInject(R.id.user_head_civ)
    private CircleImageView user_head_civ;//头像
    @ViewInject(R.id.user_name_tv)
    private TextView user_name_tv;//用户名
    @ViewInject(R.id.user_balance_tv)
    private TextView user_balance_tv;//用户的余额
    /**
     * Shown only when the server reports role 2 or 3, and hidden when logged out; the logged-in
     * branch of isLoginGetData leaves its visibility unchanged until the reply arrives.
     */
    @ViewInject(R.id.coursemanager_ll)
    private LinearLayout coursemanager_ll;//课程管理
    @ViewInject(R.id.buycourse_manager_ll)
    private LinearLayout buycourse_manager_ll;//已购买课程
    @ViewInject(R.id.chargehistory_ll)
    private LinearLayout chargehistory_ll;//充值记录
    @ViewInject(R.id.setting_ll)
    private LinearLayout setting_ll;//设置
    @ViewInject(R.id.aboutus_ll)
    private LinearLayout aboutus_ll;//关于我们
    @ViewInject(R.id.logout_ll)
    private LinearLayout logout_ll;//注销登录
    /**
     * Both count views show the number followed by "个", e.g. 3 becomes "3个", in the cached, server
     * and logged-out paths alike.
     */
    @ViewInject(R.id.buycourse_count_tv)
    private TextView buycourse_count_tv;//已购买课程个数
    @ViewInject(R.id.createcourse_count_tv)
    private TextView createcourse_count_tv;//已创建的课程个数

    @ViewInject(R.id.introduce)
    private TextView introduce;//简介

    /**
     * The account and the introduction are filled only from the cached UserInfo; getCurUserInfo
     * never touches them.
     */
    @ViewInject(R.id.account)
    private TextView account;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_myinfo;
    }

    @Override
    protected void initView(View view) {
        initTopBarForOnlyTitle(getString(R.string.title_fg_myinfo));
        // Registered here and unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Each of the nine views registered here has a matching case in onClick; a view given this
        // listener without a case would do nothing when tapped.
        chargehistory_ll.setOnClickListener(this);
        user_head_civ.setOnClickListener(this);
        user_name_tv.setOnClickListener(this);
        user_balance_tv.setOnClickListener(this);
        coursemanager_ll.setOnClickListener(this);
        buycourse_manager_ll.setOnClickListener(this);
        setting_ll.setOnClickListener(this);
        aboutus_ll.setOnClickListener(this);
        logout_ll.setOnClickListener(this);
        // The first paint happens here; later repaints come only from the EventBus handlers below.
        isLoginGetData();
    }

    /**
     * Logged in: fill the views from the cached UserInfo at once, then getCurUserInfo overwrites
     * them from the server. Logged out: reset everything to placeholders.
     */
    public void isLoginGetData() {
        if (MyApplication.getInstance().isLogin()) {
            // The logged-in branch reads the cached UserInfo without a null check, so isLogin
            // returning true must mean a UserInfo is cached.
            UserInfo userInfo = MyApplication.getInstance().getUserInfo();
            user_balance_tv.setText("" + userInfo.getBalance());
            // An empty or zero cached balance is shown as "0"; any other value is shown as stored.
            if (TextUtils.isEmpty(userInfo.getBalance()) || Integer.parseInt(userInfo.getBalance()) == 0) {
                user_balance_tv.setText("0");
            }
            buycourse_count_tv.setText(userInfo.getBuy_course() + "个");
            createcourse_count_tv.setText(userInfo.getCreate_course() + "个");
            user_name_tv.setText(userInfo.getNick_name());
            introduce.setText(userInfo.getIntroduce());
            account.setText(userInfo.getAccount());
            ImageLoader.display(myActivity, userInfo.getPhoto(), user_head_civ);
            // The server request starts after the cached values are drawn, so the screen is not
            // blank while it waits.
            getCurUserInfo();
        } else {
            // The logged-out branch resets every view the logged-in branch writes, hides course
            // management and shows the default image, since there is no photo to load.
            user_balance_tv.setText("0");
            user_name_tv.setText("未登录");
            introduce.setText("");
            account.setText("");
            coursemanager_ll.setVisibility(View.GONE);
            buycourse_count_tv.setText("0个");
            createcourse_count_tv.setText("0个");
            user_head_civ.setImageResource(R.mipmap.default_image);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Balance, name and head share one body: all three open MyInfoActivity, or login when
            // logged out.
            case R.id.user_balance_tv://用户余额
            case R.id.user_name_tv://用户 名
            case R.id.user_head_civ: //用户头像
                // The break inside the guard leaves the switch, so a logged-out tap opens login
                // instead of the target page. The same pattern repeats below.
                if (!MyApplication.getInstance().isLogin()) {
                    LoginByCodeActivity.startActivity(myActivity);
                    break;
                }
                MyInfoActivity.startActivity(myActivity);
                break;

            // About and settings open without a login check.
            case R.id.aboutus_ll: //关于我们
                AboutUsActivity.startActivity(myActivity);
                break;
            case R.id.coursemanager_ll: //课程管理
                if (!MyApplication.getInstance().isLogin()) {
                    LoginByCodeActivity.startActivity(myActivity);
                    break;
                }
                MyCreateCourseListActivity.startActivity(myActivity);
                break;
            case R.id.buycourse_manager_ll:
                if (!MyApplication.getInstance().isLogin()) {
                    LoginByCodeActivity.startActivity(myActivity);
                    break;
                }
                MyBuyCourseListActivity.startActivity(myActivity);
                break;
            case R.id.chargehistory_ll:
                if (!MyApplication.getInstance().isLogin()) {
                    LoginByCodeActivity.startActivity(myActivity);
                    break;
                }
                ChargeHistoryListActivity.startActivity(myActivity);
                break;
            case R.id.setting_ll: //设置
                SettingActivity.startActivity(myActivity);
                break;
            case R.id.logout_ll:        //注销登录
                // The logout dialog only appears when logged in; otherwise the tap does nothing.
                if (MyApplication.getInstance().isLogin()) {//是否登录
                    // clickOK runs the whole logout; clickNO leaves the session and the views as
                    // they were.
                    DialogUtil.showPublicDialog(myActivity, "是否退出登录?", true, new DialogUtil.DialogBack() {
                        @Override
                        public void clickOK() {
                            // The screen resets without waiting for the logout reply; the cookies
                            // are cleared once it arrives, so the request still carries the session.
                            MessagePresenter.deleteAll();
                            MyApplication.getInstance().setUserInfo(null);
                            // Every LoginEvent subscriber, this fragment included, refreshes on
                            // this event, after the cached user info was set to null above.
                            EventBus.getDefault().post(new LoginEvent(false));
                            // The server logout runs last, after the local state and the
                            // subscribers have been reset.
                            Logout();


                        }

                        @Override
                        public void clickNO() {
                        }
                    });
                }
                break;
        }
    }

    /**
     * Updates the views only when "success" is true and "res" is an object; failures and no
     * network leave them unchanged and show nothing.
     */
    public void getCurUserInfo() {
        // No parameters are sent; the reply read below is expected as {success, res:{photo,
        // buy_course, create_course, role, nick_name, balance}}.
        HttpUtil.doPostRequest(UrlsConfig.PERSONER_INFO_URL, null,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        showProgressBar(false);
                        LogUtil.e("个人信息返回信息", responseInfo.result);
                        try {
                            JSONObject info_json = new JSONObject(responseInfo.result);
                            // optBoolean gives false for a missing or non-boolean "success", so
                            // such a reply changes nothing.
                            if (info_json.optBoolean("success")) {
                                JSONObject res_json = info_json.optJSONObject("res");
                                if (res_json != null) {
                                    ImageLoader.display(myActivity, res_json.optString("photo"), user_head_civ);
                                    buycourse_count_tv.setText(res_json.optString("buy_course") + "个");
                                    createcourse_count_tv.setText(res_json.optString("create_course") + "个");
                                    //创建课程的管理
                                    int role = res_json.optInt("role", 1);
                                    if (role == 2 || role == 3) {
                                        coursemanager_ll.setVisibility(View.VISIBLE);
                                    } else {
                                        coursemanager_ll.setVisibility(View.GONE);
                                    }


                                    user_name_tv.setText(res_json.optString("nick_name"));
                                    // The pattern "0.00" always gives two decimals and at least
                                    // one integer digit, e.g. 5 hundredths becomes "0.05".
                                    DecimalFormat decimalFormat = new DecimalFormat("0.00");
                                    String balance = res_json.optString("balance");
                                    // optString gives "" for a missing key, so trim never sees
                                    // null and a missing balance becomes "0"; Double.parseDouble
                                    // ignores surrounding spaces, so " 250 " shows "2.50".
                                    if (TextUtils.isEmpty(balance.trim())) {
                                        balance = "0";
                                    } else {
                                        balance = res_json.optString("balance");
                                    }
                                    // The server balance is in hundredths and is shown with two
                                    // decimals: "12345" becomes "123.45", and a blank or
                                    // whitespace-only value becomes "0.00".
                                    user_balance_tv.setText(decimalFormat.format(Double.parseDouble(balance) / 100));

                                }
                            }
                        } catch (JSONException e) {
                            // A malformed reply is printed and every view keeps its cached value.
                            e.printStackTrace();
                        } catch (NumberFormatException e) {
                            // A non-numeric balance throws only after the photo, counts, course
                            // management and name were set, so just the balance keeps its old
                            // text.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // A failed request is only logged; the views keep the cached values drawn
                        // before it.
                        LogUtil.e("code=" + e.getExceptionCode());
                    }
                }, new NoNetReturn() {
                    @Override
                    public void noNet() {
                    }
                });
    }

    /**
     * The reply is only logged, then the cookies are cleared; the rest of the local logout already
     * happened in clickOK.
     */
    public void Logout() {
        // The cookies are cleared on all three outcomes (success, failure and no network), so the
        // local session ends whatever the server replies.
        HttpUtil.doPostRequest(UrlsConfig.LOGOUT_URL, null,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        showProgressBar(false);
                        LogUtil.e("登出返回信息", responseInfo.result);
                        CookieUtil.cleanCookie();
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        LogUtil.e("code=" + e.getExceptionCode());
                        CookieUtil.cleanCookie();
                    }
                }, new NoNetReturn() {
                    @Override
                    public void noNet() {
                        CookieUtil.cleanCookie();
                    }
                });
    }


    /**
     * User info, recharge, login and payment events all rerun isLoginGetData, which repaints from
     * the cache and, when logged in, refetches from the server.
     */
    public void onEventMainThread(UserInfoEvent event) {
        isLoginGetData();
    }

    public void onEventMainThread(RechargeEvent event) {
        isLoginGetData();
    }

    /**
     * The event's contents are not read; which branch runs depends only on what isLogin returns
     * when the event arrives.
     */
    public void onEventMainThread(LoginEvent event) {
        isLoginGetData();
    }

    /**
     * A course change only refetches from the server, since it alters the course counts; the other
     * events redraw from the cache first.
     */
    public void onEventMainThread(CourseEvent event) {
        getCurUserInfo();
    }

    public void onEventMainThread(PayEvent event) {
        isLoginGetData();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this the bus would keep calling isLoginGetData on a destroyed fragment's views.
        EventBus.getDefault().unregister(this);
    }
}
