/*
 * Shows one course's detail page. A WebView loads the course web page with the login token sent as
 * an "i" cookie, while a separate POST fetches the course's pay status and title to label the
 * action button. initData registers with EventBus, sets up the WebView, then requests the course
 * info, and onDestroy unregisters. The pay_status field, filled in by the info request, decides
 * where toPayOrChat leads. Login and payment events re-run the info request; a login event also
 * renews the cookie and reloads the page.
 */
package com.jalvovel.blackeyeclass.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import com.jalvovel.android.BaseActivity;
import com.jalvovel.blackeyeclass.MyApplication;
import com.jalvovel.blackeyeclass.R;
import com.jalvovel.conf.UrlsConfig;
import com.jalvovel.utils.CookieUtil;
import com.jalvovel.utils.HttpUtil;
import com.jalvovel.utils.LogUtil;
import com.jalvovel.utils.NoNetReturn;
import com.jalvovel.utils.event.LoginEvent;
import com.jalvovel.utils.event.PayEvent;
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
 * 课程详细
 */
public class CourseDetailFragmentActivity extends BaseActivity {

    /**
     * Follows the WebView's page-load progress through the chrome client, while getCourseInfo uses
     * the base class's showProgressBar instead.
     */
    @ViewInject(R.id.progressbar)
    private ProgressBar progressbar;

    private String courseId;

    /**
     * Default title until a successful info response replaces it with the course's "title".
     */
    private String courseName = "课程";

    @ViewInject(R.id.webView)
    private WebView webView;

    @ViewInject(R.id.topay_tochat_bt)
    private Button topay_tochat_bt;

    /**
     * Stays at -1 when the info request fails, returns success false, or cannot be parsed, so
     * toPayOrChat then only shows the error toast.
     */
    private int pay_status = -1;       //课程状态 （ -1： 网络异常 1:未购买，2：已购买，3：已购买但已结课）

    private String token;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_coursedetailfragment;
    }

    @Override
    protected void initView() {
        // The course id comes from the launching intent; without it the activity finishes and no
        // token is read.
        courseId = getIntent().getStringExtra("courseId");
        setTitle(courseName);
        if (TextUtils.isEmpty(courseId)) {
            finish();
        } else {
            // The token is read once here and read again in the LoginEvent handler after a login.
            token = CookieUtil.getToken();
        }

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Registration lets the onEventMainThread methods below receive LoginEvent and PayEvent;
        // onDestroy undoes it.
        EventBus.getDefault().register(this);
        initWebView();
        getCourseInfo();
    }

    /**
     * 获取课程详细
     */
    public void getCourseInfo() {
        showProgressBar(true);
        Map<String, String> map = new HashMap<String, String>();
        map.put("course_id", courseId);
        // Expects a JSON body with a boolean "success" and, on success, a "res" object holding
        // "pay_status" and "title".
        HttpUtil.doPostRequest(UrlsConfig.COURSE_DETAIL_INFO_URL, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("课程详细coursemanageractivity=", responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    if (info_json != null) {
                        if (info_json.optBoolean("success")) {
                            JSONObject res_json = info_json.optJSONObject("res");
                            // A missing "pay_status" defaults to 1 (not bought), so the button
                            // reads 试听 and toPayOrChat takes its default branch.
                            pay_status = res_json.optInt("pay_status", 1);
                            courseName = res_json.optString("title");
                            // The button is only made visible once a response arrives; the
                            // LoginEvent handler hides it again until the refreshed info returns.
                            topay_tochat_bt.setVisibility(View.VISIBLE);
                            if (pay_status == 2) {         //已经付费
                                topay_tochat_bt.setText("听课");
                            } else if (pay_status == 3) {           //已经结课
                                topay_tochat_bt.setText("传课");
                            } else {
                                topay_tochat_bt.setText("试听");
                            }
                            setTitle(courseName);
                        } else {
                            // On success false, pay_status keeps its previous value and only the
                            // label falls back to the trial text.
                            topay_tochat_bt.setVisibility(View.VISIBLE);
                            topay_tochat_bt.setText("试听");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // On an unparsable body the button is shown with whatever label it had, and
                    // pay_status is unchanged.
                    topay_tochat_bt.setVisibility(View.VISIBLE);
                    showToast("网络异常，获取数据失败！");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // An HTTP failure only logs the code; the button and pay_status are left as they
                // were.
                showProgressBar(false);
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
     * 创建订单
     */
    public void createOrder() {
        // Posts the course id to create an order, then passes the returned order id, price,
        // balance and order number, plus the current courseName, to PayManagerActivity.
        Map<String, String> map = new HashMap<String, String>();
        map.put("course_id", courseId);
        HttpUtil.doPostRequest(UrlsConfig.CREATE_COURSE_ORDER_URL, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtil.e("生成订单=", responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    if (info_json != null) {
                        if (info_json.optBoolean("success")) {    //生成订单成功
                            JSONObject res_json = info_json.optJSONObject("res");
                            String order_id = res_json.optString("order_id");
                            String price = res_json.optString("price");
                            String balance = res_json.optString("balance");
                            String order_num = res_json.optString("order_num");
                            // An empty balance is sent as "0": a "res" with balance "" yields "0",
                            // while "12.5" is passed unchanged.
                            PayManagerActivity.startActivity(CourseDetailFragmentActivity.this, order_id, price, courseName, TextUtils.isEmpty(balance) ? "0" : balance, order_num);
                        } else {
                            showToast(info_json.optString("message"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("网络异常");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogUtil.e("code=" + e.getExceptionCode());
            }
        }, new NoNetReturn() {
            @Override
            public void noNet() {
                showToast("当前没有网络");
            }
        });
    }


    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        webView.getSettings().setJavaScriptEnabled(true);  //支持js
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);//设置缓存

        // The course id is appended directly to the detail page URL.
        String url = UrlsConfig.COURSE_WEB_DETAIL_INFO_URL + courseId;
        //设置请求的cookie
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setCookie(UrlsConfig.BASE_URL, "i=" + token);
        CookieSyncManager.getInstance().sync();

        webView.loadUrl(url);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The WebView becomes visible as soon as any page starts loading.
                webView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                // At 100 the bar is hidden; a later load below 100 shows it again before updating
                // the progress.
                if (newProgress == 100) {
                    progressbar.setVisibility(View.GONE);
                } else {
                    if (progressbar.getVisibility() == View.GONE) {
                        progressbar.setVisibility(View.VISIBLE);
                    }
                    progressbar.setProgress(newProgress);
                }

            }
        });
    }


    /**
     * 购买或进入聊天
     *
     * @param view
     */
    public void toPayOrChat(View view) {
        // Users who are not logged in are sent to the login screen first; after login, LoginEvent
        // refreshes pay_status.
        if (!MyApplication.getInstance().isLogin()) {
            showToast("您尚未登录，请先登录！");
            LoginByCodeActivity.startActivity(this);
        } else {
            switch (pay_status) {
                case -1:
                    showToast("网络异常，获取数据失败！");
                    break;
                case 2:
                    // Bought (2) and the default case, such as 1 (not bought), both open
                    // Listen_Chat_FragmentActivity with the same arguments; 3 opens
                    // Updata_Chat_FragmentActivity instead.
                    Listen_Chat_FragmentActivity.startActivity(this, courseId, courseName, "1", true);
                    break;
                case 3:
                    Updata_Chat_FragmentActivity.startActivity(this, courseId, courseName);
                    break;
                default:
                    Listen_Chat_FragmentActivity.startActivity(this, courseId, courseName, "1", true);
                    break;
            }
        }
    }

    public void shareCourseClick(View view) {
        // Sharing also requires a login.
        if (!MyApplication.getInstance().isLogin()) {
            showToast("您尚未登录，请先登录！");
            LoginByCodeActivity.startActivity(this);
        } else {
            share(courseId);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    public void onEventMainThread(LoginEvent event) {
        // The button is hidden until getCourseInfo re-shows it with the label for the new user's
        // pay status.
        topay_tochat_bt.setVisibility(View.GONE);
        token = CookieUtil.getToken();
        // Uses the CookieSyncManager instance created in initWebView, then reloads so the page is
        // fetched with the new token.
        CookieManager.getInstance().setCookie(UrlsConfig.BASE_URL, "i=" + token);
        CookieSyncManager.getInstance().sync();
        webView.reload();
        getCourseInfo();
    }


    public void onEventMainThread(PayEvent event) {
        // Re-fetching after a payment updates pay_status and the label, for example from 1 (试听) to
        // 2 (听课).
        getCourseInfo();
    }

    @Override
    public void backOnClick(View view) {
        // Back first steps through the WebView's own history and only finishes the activity once
        // no earlier page is left.
        webView.stopLoading();
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            webView.onPause();
            finish();
        }
    }
}
