/*
 * Lets the user pick a top-up amount and pay it through WeChat. rechargeOnClick stores the tapped
 * tile's tag as chargeCount and leaves only that tile selected. Once the WeChat row is ticked, the
 * confirm button sends chargeCount to the server, and sendWXPayReq hands the returned prepay data
 * to the WeChat SDK. The result arrives as a WXpayEvent over EventBus: success posts a
 * RechargeEvent and finishes after half a second, while failure or cancellation leaves the screen
 * open. A KillEvent closes it at any time.
 */
package com.jalvovel.blackeyeclass.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvovel.android.BaseActivity;
import com.jalvovel.blackeyeclass.R;
import com.jalvovel.conf.UrlsConfig;
import com.jalvovel.utils.HttpUtil;
import com.jalvovel.utils.LogUtil;
import com.jalvovel.utils.NoNetReturn;
import com.jalvovel.utils.PublicUtils;
import com.jalvovel.utils.event.KillEvent;
import com.jalvovel.utils.event.RechargeEvent;
import com.jalvovel.utils.event.WXpayEvent;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.money_5_tv)
    private TextView money_5_tv;
    @ViewInject(R.id.confirm_recharge_bt)
    private Button confirm_recharge_bt;
    @ViewInject(R.id.wechat_cb)
    private CheckBox wechat_cb;
    @ViewInject(R.id.wechat_pay_ll)
    private LinearLayout wechat_pay_ll;

    /**
     * Created in initData before any button listener is set, so it is ready when sendWXPayReq
     * runs.
     */
    private IWXAPI api;
    /**
     * Built on the UI thread with the activity, so the delayed finish in closeActivity runs on the
     * main looper.
     */
    private Handler mHandler = new Handler();
    /**
     * Amount text from the selected tile's tag, sent as money. It is null until a tile's click
     * reaches rechargeOnClick.
     */
    private String chargeCount;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recharge;
    }

    @Override
    protected void initView() {
        setTitle(getResources().getString(R.string.title_recharge));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Registers first, so WXpayEvent and KillEvent reach the onEventMainThread methods.
        // onDestroy unregisters.
        EventBus.getDefault().register(this);
        api = WXAPIFactory.createWXAPI(this, getString(R.string.weixin_app_id));
        api.registerApp(getString(R.string.weixin_app_id));
        confirm_recharge_bt.setOnClickListener(this);
        wechat_pay_ll.setOnClickListener(this);
        // Clicks the first amount tile so that, through its click handler, a default amount and
        // button label are set.
        money_5_tv.performClick();
    }

    public static void startActivity(Activity activity) {
        PublicUtils.startActivity(activity, new Intent(activity, RechargeActivity.class));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // This row only ticks the box and never unticks it.
            case R.id.wechat_pay_ll:
                wechat_cb.setChecked(true);
                break;
            case R.id.confirm_recharge_bt:
                // With the box unticked, the tap does nothing, not even a toast.
                if (wechat_cb.isChecked()) {
                    getWXPayInfo();
                }
                break;
            default:
                break;
        }
    }

    /**
     * v must be a TextView whose tag is a String, or the casts throw ClassCastException. The tag
     * is the amount charged, and the tile's text only feeds the button label.
     */
    public void rechargeOnClick(View v) {
        chargeCount = (String) v.getTag();
        TextView textView = (TextView) v;
        confirm_recharge_bt.setText("确认充值" + textView.getText());
        // Clears every leaf view in the container before marking v selected. If v lies in that
        // container, exactly one tile ends up selected; swapping the two steps would clear v as
        // well.
        setAllSelectedStatus((ViewGroup)findViewById(R.id.recharge_container));
        v.setSelected(true);
    }

    /**
     * Asks the server to create a top-up of chargeCount and hands the result to WeChat. Request
     * failures, a malformed body and a missing res all show a toast.
     */
    public void getWXPayInfo() {
        showProgressBar(true);
        Map<String, String> map = new HashMap<String, String>();
        map.put("money", chargeCount);

        HttpUtil.doPostRequest(UrlsConfig.RECHARGE_URL, map, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String message) {
                showProgressBar(false);
                showToast("网络异常");
                LogUtil.e("code=" + error.getExceptionCode());
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("充值付初始化返回信息", responseInfo.result);
                JSONObject info_json;
                try {
                    info_json = new JSONObject(responseInfo.result);
                    String msg = info_json.optString("message", "网络异常");
                    if (info_json.optBoolean("success")) {
                        JSONObject data_json = info_json.optJSONObject("res");
                        PayInfo info = new PayInfo();

                        info.prepay_id = data_json.optString("prepay_id");
                        info.nonce_str = data_json.optString("nonce_str");
                        info.partnerId = data_json.optString("partnerid");
                        // Unlike PayManagerActivity, a missing package key falls back to a fixed
                        // value instead of "".
                        info.package1 = data_json.optString("package", "Sign=WXPay");
                        info.appId = data_json.optString("appid");
                        info.timeStamp = data_json.optString("timestamp");
                        info.sign = data_json.optString("sign");
                        LogUtil.e(info.toString());
                        sendWXPayReq(info);

                    } else {
                        showToast(msg);
                    }
                } catch (JSONException e) {
                    showToast("网络异常");
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("网络异常");
                }
            }
        }, new NoNetReturn() {
            @Override
            public void noNet() {
                showProgressBar(false);
                showToast("当前没有网络");
                finish();
            }
        });

    }

    /**
     * 发送微信支付请求
     */
    private void sendWXPayReq(PayInfo info) {

        // Copies the prepay fields into the SDK request one for one. The outcome is handled in
        // onEventMainThread(WXpayEvent).
        PayReq req = new PayReq();
        req.appId = info.appId;
        req.partnerId = info.partnerId;
        req.prepayId = info.prepay_id;
        req.nonceStr = info.nonce_str;
        req.timeStamp = info.timeStamp;
        req.packageValue = info.package1;
        req.sign = info.sign;

        api.sendReq(req);
    }

    /**
     * Depth-first walk: nested ViewGroups are descended into but never deselected themselves, only
     * their non-group children are.
     */
    private void setAllSelectedStatus(ViewGroup viewGroup) {
        for (int i = 0, l = viewGroup.getChildCount(); i < l; i++) {
            if (viewGroup.getChildAt(i) instanceof ViewGroup) {
                setAllSelectedStatus((ViewGroup) viewGroup.getChildAt(i));
            }else {
                viewGroup.getChildAt(i).setSelected(false);
            }
        }
    }

    /**
     * Code 0 counts as paid, and closeActivity then posts RechargeEvent and the toast. -1 and -2
     * only toast, other codes are ignored, and confirm stays usable.
     */
    public void onEventMainThread(WXpayEvent wxpayEvent) {
        if (wxpayEvent.getCode() == 0){
            closeActivity();
        }else if(wxpayEvent.getCode() == -1){
            showToast("充值失败");
        }else if(wxpayEvent.getCode() == -2){
            showToast("充值取消");
        }
    }

    /**
     * Same holder as in PayManagerActivity. optString leaves "" for any absent key.
     */
    class PayInfo {
        public String partnerId;
        public String prepay_id;
        public String nonce_str;
        public String timeStamp;
        public String sign;
        public String package1;
        public String appId;

        @Override
        public String toString() {
            return "PayInfo{" +
                    "partnerId='" + partnerId + '\'' +
                    ", prepay_id='" + prepay_id + '\'' +
                    ", nonce_str='" + nonce_str + '\'' +
                    ", timeStamp='" + timeStamp + '\'' +
                    ", sign='" + sign + '\'' +
                    ", package1='" + package1 + '\'' +
                    ", appId='" + appId + '\'' +
                    '}';
        }
    }

    /**
     * Posts RechargeEvent and shows the success toast right away, then finishes 500 ms later
     * through mHandler.
     */
    public void closeActivity() {
        EventBus.getDefault().post(new RechargeEvent());
        showToast("充值成功");
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        },500);
    }

    /**
     * Any KillEvent closes this screen, even while a payment is pending.
     */
    public void onEventMainThread(KillEvent killEvent) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initData, so the bus no longer delivers events to the
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
