/*
 * Phone-binding step whose success counts as a login. The user first requests an SMS code. Then
 * the phone, the code, the device id and the res extra from the starting intent go to the bind
 * endpoint. A successful bind stores the returned token and cookies, saves the parsed UserInfo on
 * the application, posts a LoginEvent and finishes with RESULT_OK. The code request mirrors
 * BindMobileActivity and drives a 60-second TimeCount that locks the request label. Leaving by the
 * back key or the title-bar back goes through a confirmation dialog, and its cancel choice is the
 * only way out, with RESULT_CANCELED.
 */
package com.jalvovel.blackeyeclass.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalvovel.android.BaseActivity;
import com.jalvovel.blackeyeclass.Bean.UserInfo;
import com.jalvovel.blackeyeclass.MyApplication;
import com.jalvovel.blackeyeclass.R;
import com.jalvovel.blackeyeclass.view.ClearEditText;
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
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BindingMobileActivity extends BaseActivity {

    @ViewInject(R.id.phone_cet)
    private ClearEditText phone_cet;
    @ViewInject(R.id.code_et)
    private ClearEditText code_et;
    @ViewInject(R.id.apply_code_tv)
    private TextView apply_code_tv;

    /**
     * Built in initData and cancelled in onDestroy, so no tick touches views after the screen is
     * gone.
     */
    public TimeCount time;

    private Handler mHandler =new Handler();


    @Override
    protected int getLayoutId() {
        return R.layout.activity_binding_mobile;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        setTitle("绑 定 手 机");
        // 60 000 ms in 1 000 ms steps: about sixty label updates before onFinish re-enables it.
        time = new TimeCount(60 * 1000, 1000);

        apply_code_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phone = phone_cet.getText().toString().trim();
                // The phone must be trimmed, non-empty and accepted by checkPhone; otherwise only
                // a toast is shown.
                if (!TextUtils.isEmpty(phone) && PublicUtils.checkPhone(phone))
                    getCode(phone);
                else
                    showToast("号码不正确");
            }
        });
    }


    public void getCode(String phone) {
        showProgressBar(true);
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        HttpUtil.doPostRequest(UrlsConfig.LOGIN_GETPHONE_CODE_URL, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("登录申请验证码", responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    String msg = info_json.optString("message", "服务器繁忙，请稍候再试！");
                    // A missing or non-boolean success reads as false, so the server's message or
                    // the fallback is shown and the countdown does not start.
                    if (info_json.optBoolean("success")) {
                        showToast("发送成功");
                        time.start();
                    } else {
                        showToast(msg);
                    }
                } catch (JSONException e) {
                    // An unparseable reply gets the same busy message as an HTTP failure; the
                    // progress bar was already hidden above.
                    e.printStackTrace();
                    showToast("服务器繁忙，请稍候再试！");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                showProgressBar(false);
                showToast("服务器繁忙，请稍候再试！");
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
     * The phone is checked first, then the code, so at most one toast appears and nothing is sent
     * until both are non-empty. Unlike getCode, this method does not check the phone format.
     */
    public void login(View v) {
        final String phone = phone_cet.getText().toString().trim();
        String code = code_et.getText().toString().trim();

        if(TextUtils.isEmpty(phone))
            showToast("手机号不可为空！");
        else if(TextUtils.isEmpty(code)){
            showToast("验证码不可为空！");
        }else{
            showProgressBar(true);
            Map<String,String> map = new HashMap<>();
            map.put("phone",phone);
            map.put("code",code);
            map.put("device_num", MyApplication.rid);
            // getStringExtra returns null when the starting intent has no res extra, so this value
            // can be null.
            map.put("res", getIntent().getStringExtra("res"));
            HttpUtil.doPostRequest(UrlsConfig.BIND_MOBILE, map, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    showProgressBar(false);
                    LogUtil.e("短信验证码登录接口", responseInfo.result);
                    try {
                        JSONObject info_json = new JSONObject(responseInfo.result);
                        String msg = info_json.optString("message", "服务器繁忙，请稍候再试！");
                        if(info_json.optBoolean("success")){
                            showToast("登录成功");
                            // getJSONObject throws if res is missing or not an object, and the
                            // broad catch below turns that into the busy toast. The token and
                            // cookie are saved before UserInfo is parsed, so a later failure
                            // leaves them stored.
                            CookieUtil.setToken(info_json.getJSONObject("res").optString("token"));
                            CookieUtil.saveCookieToSP();
                            UserInfo userInfo = JsonUtil.json2pojo(info_json.optString("res"), UserInfo.class);
                            MobclickAgent.onProfileSignIn(userInfo.getId());
                            MyApplication.getInstance().setUserInfo(userInfo);
                            // Posting after setUserInfo lets subscribers read the new user from
                            // the application as soon as they get the event.
                            EventBus.getDefault().post(new LoginEvent(true));
                            // The result is set before finish so the calling activity receives
                            // RESULT_OK.
                            setResult(RESULT_OK);
                            finish();
                        }else{
                            showToast(msg);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        showToast("服务器繁忙，请稍候再试！");
                    }
                }

                // An HTTP failure and the no-network case only reset the progress bar; the fields
                // keep their input for another try.
                @Override
                public void onFailure(HttpException e, String s) {
                    showProgressBar(false);
                }
            }, new NoNetReturn() {
                @Override
                public void noNet() {
                    showProgressBar(false);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // time is null only if initData never ran. Cancelling stops pending ticks that would
        // otherwise still update apply_code_tv.
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void backOnClick(View view) {
        showTipsDialog();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key never closes the screen directly; only the dialog's
        // cancel button does.
        showTipsDialog();
    }

    /**
     * The negative button finishes with RESULT_CANCELED. The positive button has no listener, so
     * it only dismisses the dialog and keeps the user here.
     */
    private void showTipsDialog() {
        new AlertDialog.Builder(this)
                .setTitle("温馨提示")
                .setMessage("需要绑定手机，才能登陆成功哦！")
                .setNegativeButton("取消绑定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                })
                .setPositiveButton("继续绑定", null)
                .show();
    }

    /**
     * Same countdown as in BindMobileActivity, bound to this screen's apply_code_tv.
     */
    class TimeCount extends CountDownTimer {    //倒计时 参数是总时间和每次减去的时间

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {//计时完毕时触发
            apply_code_tv.setText("获取验证码");
            apply_code_tv.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            apply_code_tv.setClickable(false);
            // Integer division drops the remainder: 30 999 ms shows "30秒".
            apply_code_tv.setText(millisUntilFinished / 1000 + "秒");
        }
    }
}
