/*
 * Opens UPDATE_TEACHER inside the app, with JavaScript on, using the user's session. The cookie
 * "i=<token>" is set for BASE_URL before the first load. Every link followed stays in this
 * WebView. The progress bar tracks loading and hides at completion.
 */
package com.jalvovel.blackeyeclass.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.jalvovel.android.BaseActivity;
import com.jalvovel.blackeyeclass.R;
import com.jalvovel.conf.UrlsConfig;
import com.jalvovel.utils.CookieUtil;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 我要讲课: the page on becoming a teacher (UPDATE_TEACHER), opened with the user's session.
 */
public class WebViewActivity extends BaseActivity {
    @ViewInject(R.id.progressbar)
    private ProgressBar progressbar;
    @ViewInject(R.id.webView)
    private WebView web_wv;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    protected void initView() {
        setTitle("我要讲课");
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initData(Bundle savedInstanceState) {
        web_wv.getSettings().setJavaScriptEnabled(true);
        web_wv.getSettings().setDefaultTextEncodingName("UTF-8");
        // Set before loadUrl so the very first request already carries the token. It applies only
        // to BASE_URL's site.
        CookieManager.getInstance().setCookie(UrlsConfig.BASE_URL, "i=" + CookieUtil.getToken());
        web_wv.setWebViewClient(new WebViewClient() {
            // Loading the URL here and returning true keeps navigation in this view instead of
            // handing it to an outside browser.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        web_wv.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Hidden only at exactly 100, so it shows again whenever a new page starts
                // loading.
                progressbar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
                progressbar.setProgress(newProgress);
            }
        });
        web_wv.loadUrl(UrlsConfig.UPDATE_TEACHER);
    }
}
