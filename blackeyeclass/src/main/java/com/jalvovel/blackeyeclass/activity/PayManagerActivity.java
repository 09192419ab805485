/*
 * Shows a course order's price and lets the user settle it from the account balance, through
 * WeChat Pay, or split across both. initData reads the order from the Intent extras, fills the
 * labels, and sets up EventBus and the WeChat API. Taps on the two payment rows toggle checkboxes
 * in onClick, which calls setPriceIntrotion to refresh the breakdown, and the confirm button sends
 * the chosen split to payOrder. The server either settles the order itself or returns prepay data
 * that sendWXPayReq passes to WeChat, and that outcome comes back as a WXpayEvent. Each success
 * path posts a PayEvent and finishes after a short delay, and a KillEvent closes the screen at any
 * time.
 */
package com.jalvovel.blackeyeclass.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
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
import com.jalvovel.utils.event.PayEvent;
import com.jalvovel.utils.event.WXpayEvent;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayManagerActivity extends BaseActivity implements View.OnClickListener{

    @ViewInject(R.id.confirm_pay_bt) private Button confirm_pay_bt;
    @ViewInject(R.id.wechat_pay_ll) private LinearLayout wechat_pay_ll;
    @ViewInject(R.id.balance_pay_ll) private LinearLayout balance_pay_ll;
    @ViewInject(R.id.wechat_cb) private CheckBox wechat_cb;
    @ViewInject(R.id.balance_cb) private CheckBox balance_cb;
    @ViewInject(R.id.price_intro_tv) private TextView price_intro_tv;
    @ViewInject(R.id.payment_total_tv) private TextView payment_total_tv;
    @ViewInject(R.id.course_title_tv) private TextView course_title_tv;
    @ViewInject(R.id.course_orderno_tv) private TextView course_orderno_tv;
    @ViewInject(R.id.balance_tv) private TextView balance_tv;
    /**
     * Created and registered in initData only when payId is present, so it stays null on the
     * early-finish path.
     */
    private IWXAPI api;
    /**
     * Order id from the Intent, sent as order_id by payOrder and getWXPayInfo and as buyCourse_id
     * by balancePay.
     */
    private String payId;
    /**
     * Order total and account balance, both in hundredths of the displayed unit, because every
     * label divides them by 100. For example, 1990 is shown as 19.9.
     */
    private double totalMoney;
    private double myMoney;
    private String title;
    /**
     * Created with the activity on the UI thread, so closeActivity's delayed finish runs on the
     * main looper.
     */
    private Handler mHandler = new Handler();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_paymanager;
    }

    @Override
    protected void initView() {
        setTitle(getResources().getString(R.string.title_pay));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Whenever payId is non-empty, money and balance must be numeric text. Otherwise
        // Double.valueOf in the else branch throws: NullPointerException for a missing extra,
        // NumberFormatException for other text.
        payId = getIntent().getStringExtra("payId");
        String money = getIntent().getStringExtra("money");
        String balance = getIntent().getStringExtra("balance");
        title = getIntent().getStringExtra("title");
        // Without an order id the screen closes and the else branch is skipped, so neither
        // EventBus registration nor WeChat setup happens.
        if (TextUtils.isEmpty(payId)) {
            finish();
        }else {
            totalMoney = Double.valueOf(money);
            myMoney = Double.valueOf(balance);
            course_title_tv.setText("课程信息: " + title);
            course_orderno_tv.setText("订单编号: " + getIntent().getStringExtra("order_num"));
            // round runs after dividing by 100, so a total of 2550 shows as "￥ 25.5", since a
            // Double drops trailing zeros.
            payment_total_tv.setText("￥ " + round(totalMoney / 100));
            confirm_pay_bt.setText("确认支付 ￥ " + round(totalMoney / 100));
            balance_tv.setText("余额¥ " + round(myMoney / 100));
            // Fires the balance row's click so that, through onClick, the page opens with the
            // balance option toggled and the price line filled in.
            balance_pay_ll.performClick();
            // Lets the two onEventMainThread methods receive WXpayEvent and KillEvent on the main
            // thread. onDestroy unregisters.
            EventBus.getDefault().register(this);
            api = WXAPIFactory.createWXAPI(this, getString(R.string.weixin_app_id));
            api.registerApp(getString(R.string.weixin_app_id));
        }
    }

    /**
     * Launcher that packs the order fields as String extras under the keys initData reads. money
     * and balance must be numeric text.
     */
    public static void startActivity(Activity context, String payId, String money, String title, String balance,
            String order_num) {
        PublicUtils.startActivity(context, new Intent(context, PayManagerActivity.class)
                .putExtra("payId", payId).putExtra("money", money)
                .putExtra("order_num", order_num).putExtra("title", title).putExtra("balance", balance));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping a ticked balance row unticks it. Ticking it also unticks WeChat only when
            // the balance strictly exceeds the total. With balance 8000 and total 5000, WeChat is
            // dropped; with balance 3000 or exactly 5000, both may stay ticked.
            case R.id.balance_pay_ll:
                if (balance_cb.isChecked()) {
                    balance_cb.setChecked(false);
                }else {
                    balance_cb.setChecked(true);
                    if (myMoney > totalMoney) {
                        wechat_cb.setChecked(false);
                    }
                }
                setPriceIntrotion();
                break;
            // Ticking WeChat while balance is ticked and the balance exceeds the total swaps to
            // WeChat alone. Otherwise WeChat is ticked alongside balance, which makes a split
            // payment. So both boxes end up ticked only when the balance is at most the total.
            case R.id.wechat_pay_ll:
                if (wechat_cb.isChecked()) {
                    wechat_cb.setChecked(false);
                }else {
                    if (balance_cb.isChecked()) {
                        if (myMoney > totalMoney) {
                            balance_cb.setChecked(false);
                            wechat_cb.setChecked(true);
                        }else {
                            wechat_cb.setChecked(true);
                        }
                    }else {
                        wechat_cb.setChecked(true);
                    }
                }
                setPriceIntrotion();
                break;
            case R.id.confirm_pay_bt:
                // Both ticked is a split: the whole balance plus the remainder through WeChat.
                // myMoney + "" gives text like "3000.0", which payOrder parses and truncates. With
                // total 5000 and balance 3000, this sends balance 3000, pay_type 1 and other 2000.
                if (balance_cb.isChecked()) {
                    if (wechat_cb.isChecked()) {
                        payOrder(myMoney + "", "1", ((int) (totalMoney - myMoney)) + "");
                    }else {
                        // Balance alone needs a balance at least equal to the total; equal amounts
                        // pass, and the full total is sent with pay_type 0.
                        if (myMoney < totalMoney) {
                            showToast("余额不足支付此课程");
                        }else {
                            payOrder(((int) totalMoney) + "", "0", null);
                        }
                    }
                }else if (wechat_cb.isChecked()) {
                    // WeChat alone: payBalance is null, so no balance key is sent, and the whole
                    // total goes as other.
                    payOrder(null, "1", ((int) totalMoney) + "");
                }else {
                    showToast("请选择支付方式");
                }
                break;
            default:
                break;
        }
    }

    /**
     * The balance part is the smaller of balance and total. The WeChat part is total minus balance
     * when both are ticked, otherwise the full total. With total 5000, balance 3000 and both
     * ticked, the text reads balance ￥30.0 and WeChat ￥20.0.
     */
    public void setPriceIntrotion() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("支付说明  ");
        if (balance_cb.isChecked()) {
            if (myMoney > totalMoney) {
                stringBuffer.append("余额支付： ￥" + round(totalMoney / 100) + " ");
            }else {
                stringBuffer.append("余额支付： ￥" + round(myMoney / 100) + " ");
            }
        }

		if (wechat_cb.isChecked()) {
			if (balance_cb.isChecked()) {
                stringBuffer.append("微信支付:  ￥" + round((totalMoney - myMoney) / 100));
            } else {
			    stringBuffer.append("微信支付： ￥" + round(totalMoney / 100));
            }
		}
        price_intro_tv.setText(stringBuffer.toString());
    }

    /**
     * Sends only buyCourse_id and toasts the server message. On a true success flag it posts
     * PayEvent and closes. A failed request just hides the progress bar and logs the code.
     */
    public void balancePay() {
        showProgressBar(true);
        Map<String, String> map = new HashMap<String, String>();
        map.put("buyCourse_id", payId);
        HttpUtil.doPostRequest(UrlsConfig.BLANSEPAY_URL, map, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String message) {
                showProgressBar(false);
                LogUtil.e("code=" + error.getExceptionCode());
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("生成订单=", responseInfo.result);
                JSONObject info_json;
                try {
                    info_json = new JSONObject(responseInfo.result);
                    String msg = info_json.optString("message");
                    showToast(msg);
                    if (info_json.optBoolean("success")) {
                        EventBus.getDefault().post(new PayEvent());
                        showToast("支付成功");
                        closeActivity();
                    }
                } catch (JSONException e) {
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
     * Posts order_id plus whichever of balance, pay_type and other are non-empty. A settled reply
     * closes the screen; a reply carrying a prepay id goes on to WeChat.
     */
    public void payOrder(String payBalance, String pay_type, String other) {
        showProgressBar(true);
        Map<String, String> map = new HashMap<String, String>();
        map.put("order_id", payId);
        // Parsing then casting drops the fraction, so "3000.0" becomes "3000". Non-numeric text
        // throws before any request is made.
        if (!TextUtils.isEmpty(payBalance)) map.put("balance", "" + (int)Double.parseDouble(payBalance));
        if (!TextUtils.isEmpty(pay_type)) map.put("pay_type", pay_type);
        if (!TextUtils.isEmpty(other)) map.put("other", "" + (int)Double.parseDouble(other));
        HttpUtil.doPostRequest(UrlsConfig.PAY_ORDER_URL, map, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String message) {
                showProgressBar(false);
                LogUtil.e("code=" + error.getExceptionCode());
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("生成订单=", responseInfo.result);
                JSONObject info_json;
                try {
                    info_json = new JSONObject(responseInfo.result);
                    String msg = info_json.optString("message");
                    // Every parsed reply's message is toasted, success or not. A false success
                    // flag ends here with no further action.
                    showToast(msg);
                    if (info_json.optBoolean("success")) {
                        // res is optional. Without it every PayInfo field stays null, and the
                        // check below treats the order as settled.
                        JSONObject data_json = info_json.optJSONObject("res");
                        PayInfo info = new PayInfo();
                        if (data_json != null) {
                            info.prepay_id = data_json.optString("prepay_id");
                            info.nonce_str = data_json.optString("nonce_str");
                            info.partnerId = data_json.optString("partnerid");
                            info.package1 = data_json.optString("package");
                            info.appId = data_json.optString("appid");
                            info.timeStamp = data_json.optString("timestamp");
                            info.sign = data_json.optString("sign");
                        }

                        LogUtil.e(info.toString());
                        // no prepay id means the order was settled entirely from the balance
                        if (TextUtils.isEmpty(info.prepay_id) || data_json == null) {
                            EventBus.getDefault().post(new PayEvent());
                            showToast("支付成功");
                            closeActivity();
                        }else {
                            sendWXPayReq(info);
                        }
                    }
                } catch (JSONException e) {
                    // A body that is not JSON leaves the screen open with only the network-error
                    // toast.
                    e.printStackTrace();
                    showToast("网络异常");
                }
            }
        }, new NoNetReturn() {
            @Override
            public void noNet() {
                showProgressBar(false);
                // With no network the screen closes after the toast.
                showToast("当前没有网络");
                finish();
            }
        });
    }

    /**
     * 获取初始化微信支付信息
     */
    public void getWXPayInfo() {
        // Unlike payOrder, this requests prepay data for the order without any balance split and
        // always hands it to WeChat. The message is toasted only when success is false, with the
        // network-error text as its default.
        showProgressBar(true);
        Map<String, String> map = new HashMap<String, String>();
        map.put("order_id", payId);

        HttpUtil.doPostRequest(UrlsConfig.WEIXINPAY_URL, map, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String message) {
                showProgressBar(false);
                showToast("网络异常");
                LogUtil.e("code=" + error.getExceptionCode());
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("活动微信支付初始化返回信息", responseInfo.result);
                JSONObject info_json;
                try {
                    info_json = new JSONObject(responseInfo.result);
                    String msg = info_json.optString("message", "网络异常");
                    if (info_json.optBoolean("success")) {
                        // A missing res makes the next line throw, and the generic catch below
                        // shows a toast, as the JSONException catch does for a malformed body.
                        JSONObject data_json = info_json.optJSONObject("res");
                        PayInfo info = new PayInfo();

                        info.prepay_id = data_json.optString("prepay_id");
                        info.nonce_str = data_json.optString("nonce_str");
                        info.partnerId = data_json.optString("partnerid");
                        info.package1 = data_json.optString("package");
                        info.appId = data_json.optString("appid");
                        info.timeStamp = data_json.optString("timestamp");
                        info.sign = data_json.optString("sign");

                        LogUtil.e(info.toString());
                        sendWXPayReq(info);

                    }else {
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

        // Copies the server fields one for one into the SDK request. The result of api.sendReq is
        // not checked here, and the payment outcome is handled in onEventMainThread(WXpayEvent).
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
     * Code 0 is treated as paid, -1 as failed and -2 as cancelled, and other codes are ignored.
     * Only success closes the screen, so after a failure or cancel the user can confirm again.
     */
    public void onEventMainThread(WXpayEvent wxpayEvent) {
        if (wxpayEvent.getCode() == 0){
            EventBus.getDefault().post(new PayEvent());
            showToast("支付成功");
            closeActivity();
        }else if(wxpayEvent.getCode() == -1){
            showToast("支付失败");
        }else if(wxpayEvent.getCode() == -2){
            showToast("支付取消");
        }
    }

    /**
     * Holder between the JSON reply and PayReq. Each field is null until assigned, and optString
     * makes it "" when the key is absent. toString is used only for logging.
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
     * Finishes 500 ms later through mHandler. Callers post PayEvent and show the success toast
     * before calling this.
     */
    public void closeActivity() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        },500);
    }

    /**
     * Any KillEvent closes this screen, even mid-payment.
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

    /**
     * BigDecimal(double) takes the exact binary value, rounds it half-up to two places, and
     * converts it back to a Double. So 1999/100 gives 19.99, 1/3 gives 0.33, and 25.50 prints as
     * 25.5.
     */
    public Double round(Double d) {
        BigDecimal bd = new BigDecimal(d);
        BigDecimal bd1 = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
        return bd1.doubleValue();
    }
}
