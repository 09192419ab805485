/*
 * Lets a user sign in with a phone number and an SMS code. Tapping apply_code_tv checks the
 * number, and getCode posts it. A successful reply starts the 60-second TimeCount, which locks and
 * relabels that view until it runs out. login posts both fields. On success the token and cookies
 * are saved, the parsed user info is stored on MyApplication, a LoginEvent is broadcast and the
 * screen closes half a second later. Every request path, including no network, hides the progress
 * bar and reports through a toast.
 */
package com.jalvovel.blackeyeclass.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalvovel.android.BaseActivity;
import com.jalvovel.blackeyeclass.Bean.UserInfo;
import com.jalvovel.blackeyeclass.MainActivity;
import com.jalvovel.blackeyeclass.MyApplication;
import com.jalvovel.blackeyeclass.R;
import com.jalvovel.blackeyeclass.view.ClearEditText;
import com.jalvovel.conf.Constant;
import com.jalvovel.conf.UrlsConfig;
import com.jalvovel.utils.CookieUtil;
import com.jalvovel.utils.HttpUtil;
import com.jalvovel.utils.JsonUtil;
import com.jalvovel.utils.LogUtil;
import com.jalvovel.utils.NoNetReturn;
import com.jalvovel.utils.PublicUtils;
import com.jalvovel.utils.event.LoginEvent;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 验证码登录界面
 */
public class LoginByCodeActivity extends BaseActivity {

    /**
     * Filled from the layout by xUtils view injection rather than assigned anywhere in this class.
     */
    @ViewInject(R.id.code_et)
    private ClearEditText code_et;
    @ViewInject(R.id.phone_cet)
    private ClearEditText phone_cet;
    @ViewInject(R.id.apply_code_tv)
    private TextView apply_code_tv;
    /**
     * Created with the activity on the main thread, so the delayed finish posted after a
     * successful login also runs there.
     */
    private Handler mHandler = new Handler();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_loginbycode;
    }

    @Override
    protected void initView() {
        setTitle(getResources().getString(R.string.title_login));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // 60000 ms in 1000 ms steps gives about one onTick per second for a minute. time stays
        // null until this runs, which is why onDestroy checks it.
        time = new TimeCount(60000, 1000);
        apply_code_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = phone_cet.getText().toString().trim();
                // An empty or badly formed number stops here with a toast, and no request is sent.
                if (TextUtils.isEmpty(phone) || !PublicUtils.checkPhone(phone)) {
                    showToast("号码不正确");
                } else {
                    getCode(phone);
                }
            }
        });
    }

    public static void startActivity(Activity context) {
        PublicUtils.startActivity(context, new Intent(context, LoginByCodeActivity.class));
    }

    /**
     * 登录
     *
     * @param view
     */
    public void login(View view) {
        // Both fields are only trimmed before being passed on. login(String, String) does no
        // validation of its own, so an empty code is still posted.
        String phone = phone_cet.getText().toString().trim();
        String code = code_et.getText().toString().trim();
        login(phone, code);
    }

    public void getCode(String phone) {
        // The bar is hidden again in onSuccess, onFailure and noNet, so each outcome clears it.
        showProgressBar(true);
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        HttpUtil.doPostRequest(UrlsConfig.LOGIN_GETPHONE_CODE_URL, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("登录申请验证码", responseInfo.result);
                JSONObject info_json;
                try {
                    info_json = new JSONObject(responseInfo.result);
                    String msg = info_json.optString("message", "网络异常");
                    // Only a true success flag starts the countdown. Otherwise the server message
                    // is shown, or 网络异常 when there is none, and apply_code_tv stays tappable.
                    if (info_json.optBoolean("success")) {
                        showToast("发送成功");
                        time.start();
                    } else {
                        showToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("网络异常");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                showProgressBar(false);
                showToast("网络异常");
                LogUtil.e("code=" + e.getExceptionCode());
            }
        }, new NoNetReturn() {
            @Override
            public void noNet() {
                showProgressBar(false);
                showToast("当前没有网络");
            }
        });
    }

    public void login(String phone, String code) {
        showProgressBar(true);
        Map<String, String> map = new HashMap<>();
        map.put("account", phone);
        map.put("check_code", code);

        HttpUtil.doPostRequest(UrlsConfig.LOGIN_BY_CODE_URL, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                // the response carries the login token, so its body is not logged
                LogUtil.e("短信验证码登录接口", "received");
                JSONObject info_json;
                try {
                    info_json = new JSONObject(responseInfo.result);
                    String msg = info_json.optString("message", "网络异常");
                    // optInt yields 0 when status is absent or not a number, so only an explicit
                    // matching code takes the redirect branch below.
                    int statue = info_json.optInt("status");
                    if (info_json.optBoolean("success")) {
                        showToast("登录成功");
                        // getJSONObject throws when res is missing or not an object. The catch
                        // then shows 网络异常 after the success toast has already shown, and no
                        // user info is stored.
                        CookieUtil.setToken(info_json.getJSONObject("res").optString("token"));
                        CookieUtil.saveCookieToSP();
                        // res is read a second time, as a string, and mapped onto UserInfo. It is
                        // the same object the token was taken from.
                        UserInfo userInfo = JsonUtil.json2pojo(info_json.optString("res"), UserInfo.class);
                        MyApplication.getInstance().setUserInfo(userInfo);
                        //登录完成通知
                        EventBus.getDefault().post(new LoginEvent(true));
                        // finish runs 500 ms later on the main thread instead of straight after
                        // the event is posted.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 500);
                    } else {
                        // When status equals Constant.HAVE_LOGIN_CODE, the user is sent to
                        // MainActivity and this screen closes. The message toast below shows in
                        // both cases.
                        if (statue == Constant.HAVE_LOGIN_CODE) {
                            // 跳转到首页
                            Intent intent = new Intent(LoginByCodeActivity.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                        }
                        showToast(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("网络异常");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                showProgressBar(false);
                showToast("网络异常");
                LogUtil.e("code=" + e.getExceptionCode());
            }
        }, new NoNetReturn() {
            @Override
            public void noNet() {
                showProgressBar(false);
                showToast("当前没有网络");
            }
        });
    }

    /**
     * Created in initData and started only after the server accepts a code request.
     */
    public TimeCount time;

    @Override
    protected void onDestroy() {
        // Cancelling stops further onTick and onFinish calls, which would otherwise keep writing
        // to apply_code_tv after the activity is destroyed.
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }

    /**
     * Inner rather than static, so its callbacks reach the outer activity's apply_code_tv
     * directly.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            apply_code_tv.setText("获取验证码");
            // Restores the label and tapping once the minute has elapsed.
            apply_code_tv.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            apply_code_tv.setClickable(false);
            // Integer division truncates, so 45500 ms remaining shows 45秒 and 999 ms shows 0秒.
            apply_code_tv.setText(millisUntilFinished / 1000 + "秒");
        }
    }
}
