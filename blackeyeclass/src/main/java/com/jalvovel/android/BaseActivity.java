package com.jalvovel.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvovel.blackeyeclass.R;
import com.jalvovel.conf.UrlsConfig;
import com.jalvovel.utils.UmengShareUtil;
import com.lidroid.xutils.ViewUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Base of the screens: sets the layout of getLayoutId, injects the @ViewInject fields, then runs
 * initView and initData. Gives the title bar (title_tv, a back view calling backOnClick), toasts,
 * the progress dialog, WeChat login and sharing.
 */
public abstract class BaseActivity extends Activity {
    /** The WeChat API, made on first use. */
    protected IWXAPI api;
    private ProgressDialog progressDialog;

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        ViewUtils.inject(this);
        initView();
        initData(savedInstanceState);
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showProgressBar(boolean show) {
        if (show) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("请稍候...");
                progressDialog.setCancelable(false);
            }
            if (!isFinishing()) {
                progressDialog.show();
            }
        } else if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /** Sets the text of the title bar. */
    public void setTitle(String title) {
        TextView title_tv = (TextView) findViewById(R.id.title_tv);
        if (title_tv != null) {
            title_tv.setText(title);
        } else {
            super.setTitle(title);
        }
    }

    public void startTargetActivity(Class<?> target) {
        startActivity(new Intent(this, target));
    }

    /** The title bar's back view. */
    public void backOnClick(View view) {
        finish();
    }

    /** The "load again" view of a screen whose loading failed; screens that load lists override it. */
    public void loading_again(View view) {
    }

    /** Asks WeChat to authorize the login; WXEntryActivity receives the answer. */
    public void click_wechat(View view) {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(this, getString(R.string.weixin_app_id), false);
            api.registerApp(getString(R.string.weixin_app_id));
        }
        showToast("正在调起微信登录授权，请稍等...");
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_login";
        api.sendReq(req);
    }

    /** Opens the share dialog for the course's page. */
    public void share(String courseId) {
        UmengShareUtil.showSharePop(api, this, getString(R.string.share_app_title_url), "",
                UrlsConfig.SHARE_URL + "?course_id=" + courseId, null);
    }

    @Override
    protected void onDestroy() {
        showProgressBar(false);
        super.onDestroy();
    }
}
