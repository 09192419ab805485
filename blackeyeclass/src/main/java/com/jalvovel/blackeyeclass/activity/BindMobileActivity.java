/*
 * Phone-binding screen that reuses the code-login layout, relabels its title and button, and hides
 * the WeChat row. Tapping the code label checks the trimmed number and calls getCode, which posts
 * it to the server. Only a successful reply starts the shared 60-second TimeCount. That countdown
 * locks the label and shows the seconds left until onFinish restores it.
 */
package com.jalvovel.blackeyeclass.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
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

public class BindMobileActivity extends BaseActivity {

    @ViewInject(R.id.phone_cet)
    private ClearEditText phone_cet;
    @ViewInject(R.id.code_et)
    private ClearEditText code_et;
    @ViewInject(R.id.apply_code_tv)
    private TextView apply_code_tv;
    @ViewInject(R.id.wechat_ll)
    private LinearLayout wechat_ll;
    @ViewInject(R.id.login)
    private Button binding;

    /**
     * Created once in initData and started only after the server confirms that the code was sent.
     */
    public TimeCount counter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_loginbycode;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        setTitle("绑 定 手 机");
        binding.setText("绑 定");
        // INVISIBLE rather than GONE keeps the row's space, so the rest of the reused layout does
        // not shift.
        wechat_ll.setVisibility(View.INVISIBLE);

        // 60 000 ms in total, ticking every 1 000 ms, so the label is updated about sixty times.
        counter =  new TimeCount(60*1000,1000);

        apply_code_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phone = phone_cet.getText().toString().trim();
                // An empty string is rejected before checkPhone is reached, and either failure
                // only shows a toast without sending anything.
                if(!TextUtils.isEmpty(phone) && PublicUtils.checkPhone(phone))
                    getCode(phone);
                else
                    showToast("号码不正确");
            }
        });
    }


    public void getCode(String phone){
        // Every outcome below hides this progress bar again: a reply, an HTTP failure or no
        // network. A reply that fails to parse is covered too, because the hiding happens before
        // parsing.
        showProgressBar(true);
        Map<String,String> map = new HashMap<>();
        map.put("phone",phone);
        HttpUtil.doPostRequest(UrlsConfig.LOGIN_GETPHONE_CODE_URL, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("登录申请验证码", responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                        // The fallback text is used whenever the reply has no message field.
                        String msg = info_json.optString("message", "服务器繁忙，请稍候再试！");
                        // optBoolean yields false when success is missing or not a boolean, so
                        // such replies show msg and the countdown stays off.
                        if(info_json.optBoolean("success")){
                            showToast("发送成功");
                            counter.start();
                        }else{
                            showToast(msg);
                        }
                } catch (JSONException e) {
                    e.printStackTrace();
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

    public void login(View v){

    }
    /**
     * Inner class, so its callbacks can reach apply_code_tv directly.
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
        public void onTick(long millisUntilFinished){//计时过程显示
            // Disabling on every tick keeps the label locked for the whole countdown, from the
            // first tick on.
            apply_code_tv.setClickable(false);
            // Whole seconds left, by integer division: 59 400 ms shows "59秒".
            apply_code_tv.setText(millisUntilFinished / 1000+"秒");
        }
    }
}
