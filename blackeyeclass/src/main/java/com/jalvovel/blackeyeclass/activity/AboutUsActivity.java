/*
 * Shows the about-us web page in a WebView and lets that page open the recharge screen through a
 * JavaScript bridge. initData enables scripts, sets wide-viewport, single-column layout with the
 * page zoomed out to fit, registers the bridge and loads the configured URL. Link navigations
 * inside the page are intercepted. Both the hardware back key and the back(View) handler step back
 * through the WebView history before closing the activity.
 */
package com.jalvovel.blackeyeclass.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalvovel.android.BaseActivity;
import com.jalvovel.blackeyeclass.R;
import com.jalvovel.conf.UrlsConfig;
import com.jalvovel.utils.PublicUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class AboutUsActivity extends BaseActivity {
	
	
	@ViewInject(R.id.web_wv)
	private WebView web_wv;

	@Override
	protected int getLayoutId() {
		
		return R.layout.activity_aboutus;
	}

	@Override
	protected void initView() {
		ViewUtils.inject(this);
		setTitle("关于我们");
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		WebSettings settings = web_wv.getSettings();
		settings.setJavaScriptEnabled(true); //允许js整合
		settings.setUseWideViewPort(true);
		settings.setSupportZoom(false);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); // 自适应屏幕大小
		settings.setLoadWithOverviewMode(true);
		settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		settings.setBuiltInZoomControls(true); // 设置显示缩放
		// Page scripts reach this object under the global name blackeye; only methods marked
		// @JavascriptInterface are callable from JavaScript on API 17 and later.
		web_wv.addJavascriptInterface(new MyJavaScriptinterface(this),"blackeye");
		web_wv.loadUrl(UrlsConfig.ABOUT_US_URL);


		// 以下的代码是为了监听到页面的点击跳转
		web_wv.setWebViewClient(new myWebViewClient());
		// 处理js的confirm和alert弹窗
		web_wv.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsConfirm(WebView view, String url, String message,
					final JsResult result) {
				return super.onJsConfirm(view, url, message, result);
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}

		});
	}
	
	class myWebViewClient extends WebViewClient {
		/**
		 * Returning true for every URL means link clicks inside the page never navigate the
		 * WebView; the click is swallowed and the current page stays shown.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// 加载了url时，重写自己的代码
			return true; // 返回true表示拦截，不在WebView中加载
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// 网页加载完毕后执行
			super.onPageFinished(view, url);

		}
	}
	
	public class MyJavaScriptinterface {

		private final Context mContext;
		public MyJavaScriptinterface(Context context) {
			this.mContext = context;
		}

		@JavascriptInterface
		public void phoneRecharge() {
			// The cast holds because initData builds this bridge with the activity itself as the
			// context.
			RechargeActivity.startActivity((Activity) mContext);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 按返回键时若网页可后退，则返回上一页
		if((keyCode==KeyEvent.KEYCODE_BACK)&&web_wv.canGoBack()){
			web_wv.goBack();
			// Consuming the key stops the inherited back handling, so the activity stays open
			// while page history remains.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public void back(View v){
		web_wv.stopLoading(); // 若在加载网页，则取消加载页面
		if (web_wv.canGoBack()) { // 返回上一页
			web_wv.goBack();
		}else{
			// With no page history left, the button closes the activity, the same fallback the
			// hardware back key reaches through super.onKeyDown.
			finish();
		}
	
	}
	
	
	/**
	 * Launches use an explicit Intent for this class, handed to PublicUtils.startActivity.
	 */
	public static void startActivity(Activity context){
		PublicUtils.startActivity(context, new Intent(context, AboutUsActivity.class));
	}

}
