/*
 * Resets a password by phone in two steps: the code label asks the server to text a verification
 * code, then the phone, code and new password are posted to the reset endpoint. A successful code
 * request starts a 60-second countdown that keeps the label unclickable until it ends. A
 * successful reset hands the phone and password back to the launching activity and closes this
 * screen. Both requests show the progress bar first and hide it on every reply path, including the
 * no-network path.
 */
package com.jalvovel.blackeyeclass.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.jalvovel.android.BaseActivity;
import com.jalvovel.blackeyeclass.R;
import com.jalvovel.blackeyeclass.view.ClearEditText;
import com.jalvovel.conf.UrlsConfig;
import com.jalvovel.utils.HttpUtil;
import com.jalvovel.utils.LogUtil;
import com.jalvovel.utils.NoNetReturn;
import com.jalvovel.utils.PublicUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 寻回密码界面
 */
public class FindBackPswdActivity extends BaseActivity {
    @ViewInject(R.id.phone_et)
    private ClearEditText phone_et;
    @ViewInject(R.id.pswd_et)
    private ClearEditText pswd_et;
    @ViewInject(R.id.code_et)
    private ClearEditText code_et;
    @ViewInject(R.id.apply_code_tv)
    private TextView apply_code_tv;
    /**
     * Created in initData, started only after the server confirms a code was sent, and cancelled
     * in onDestroy.
     */
    public TimeCount time;

    /**
     * Used only to delay returning the result after a successful reset.
     */
    private Handler mHandler = new Handler();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_findbackpswd;
    }

    @Override
    protected void initView() {
        setTitle(getResources().getString(R.string.title_findbackpswd));

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // 60000 ms total with 1000 ms ticks gives roughly one label update per second for a
        // minute.
        time = new TimeCount(60000, 1000);// 构造CountDownTimer对象，60秒获取倒计时

        apply_code_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone is only trimmed here; an empty value is still sent, and the server's
                // reply decides the toast.
                String phone = phone_et.getText().toString().trim();
                getCode(phone);
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (time != null) {
            // Cancelling stops later onTick or onFinish calls from updating the label after the
            // screen is destroyed.
            time.cancel();
        }
        super.onDestroy();
    }

    public static void startActivity(Activity context) {
        // The caller gets this screen's result under LoginActivity.RESGISTER_FINDBACK_CODE; on
        // success it carries phone and password extras.
        PublicUtils.startActivityForResult(context, new Intent(context, FindBackPswdActivity.class), LoginActivity.RESGISTER_FINDBACK_CODE);
    }

    /**
     * 重置密码
     */
    public void findbackpswd(View view) {
        String phone = phone_et.getText().toString().trim();
        String code = code_et.getText().toString().trim();
        String pswd = pswd_et.getText().toString().trim();
        // Fields are trimmed, including the password, before being sent.
        findback(phone, pswd, code);
    }

    /**
     * 获取验证码接口
     */
    public void getCode(String phone) {
        showProgressBar(true);
        Map<String, String> map = new HashMap<String, String>();
        map.put("phone", phone);
        map.put("type", "2");
        HttpUtil.doPostRequest(UrlsConfig.SEND_PHONE_CODE_URL, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("注册信息", responseInfo.result);
                JSONObject info_json = null;
                try {
                    info_json = new JSONObject(responseInfo.result);
                    // The fallback message is used when the reply has no message field, and it is
                    // shown only when success is not true.
                    String msg = info_json.optString("message", "网络异常");
                    // optBoolean returns false when success is missing or not a boolean, so such
                    // replies count as failures.
                    if (info_json.optBoolean("success")) {
                        showToast("发送成功");
                        // The countdown starts only on confirmed success, so a failed request
                        // leaves the label clickable for another try.
                        time.start();
                    } else {
                        showToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that is not valid JSON is reported as a network error, and no
                    // countdown starts.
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
     * 重置密码接口
     */
    public void findback(final String phone, final String password, String code) {
        showProgressBar(true);
        Map<String, String> map = new HashMap<String, String>();
        // The phone number is sent under the account key.
        map.put("account", phone);
        map.put("check_code", code);
        map.put("password", password);
        map.put("type", "2");
        HttpUtil.doPostRequest(UrlsConfig.FINDBACK_PSWD_URL, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("注册信息", responseInfo.result);
                JSONObject info_json = null;
                try {
                    info_json = new JSONObject(responseInfo.result);
                    String msg = info_json.optString("message", "网络异常");
                    if (info_json.optBoolean("success")) {
                        showToast("重置密码成功");
                        // The result is set and the screen finished 500 ms after the success
                        // toast; phone and password are final so this Runnable can capture them.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The launching activity receives RESULT_OK with the phone and new
                                // password, for example to refill its login fields.
                                setResult(RESULT_OK, new Intent()
                                        .putExtra("phone", phone)
                                        .putExtra("password", password));
                                finish();
                            }
                        }, 500);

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

    /* 定义一个倒计时的内部类 */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Restores the label's original text and lets it be tapped again for a new code.
            apply_code_tv.setText("获取验证码");
            apply_code_tv.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Applied on every tick, so the label stays locked for the whole countdown.
            apply_code_tv.setClickable(false);
            // Integer division truncates, so 45500 ms remaining shows "45秒".
            apply_code_tv.setText(millisUntilFinished / 1000 + "秒");
        }
    }
}
