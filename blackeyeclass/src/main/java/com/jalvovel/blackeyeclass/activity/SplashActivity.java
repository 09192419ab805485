/*
 * Restores the saved user at start, then either opens a course straight from a "becl" link or
 * shows a one-second fade before MainActivity. initView parses the "userinfo" preference into the
 * application's current user. initData picks the route from the intent's scheme. The normal route
 * also shows the app's version name and asks the server whether the session is still valid. A
 * failed check with success false, or an HTTP 401, clears the restored user.
 */
package com.jalvovel.blackeyeclass.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvovel.android.BaseActivity;
import com.jalvovel.blackeyeclass.Bean.UserInfo;
import com.jalvovel.blackeyeclass.MainActivity;
import com.jalvovel.blackeyeclass.MyApplication;
import com.jalvovel.blackeyeclass.R;
import com.jalvovel.conf.UrlsConfig;
import com.jalvovel.utils.HttpUtil;
import com.jalvovel.utils.JsonUtil;
import com.jalvovel.utils.LogUtil;
import com.jalvovel.utils.NoNetReturn;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity{

    @ViewInject(R.id.bg_splash_iv)
	private ImageView bg_splash_iv;

    @ViewInject(R.id.product_id_tv)
    private TextView product_id_tv;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_splash;
	}

	@Override
	protected void initView() {
		// An empty default means nothing was saved, which the isEmpty check skips.
		String userinfo = MyApplication.sp.getString("userinfo", "");
		LogUtil.e("splash个人信息="+userinfo);
		if (!TextUtils.isEmpty(userinfo)) {
			try{
				// Any parse failure is swallowed, so the application's user stays as it was.
				UserInfo user = JsonUtil.json2pojo(userinfo, UserInfo.class);
		        if (user!=null) {
		        	MyApplication.getInstance().setUserInfo(user);
		        	LogUtil.e("mybuy"+user.getCreate_course()+">>>"+user.getBuy_course());
				}
			}catch(Exception e){
			}
		}
	}

	@Override
	protected void initData(Bundle bundle) {
		if ("becl".equals(getIntent().getScheme())) {
			Uri data = getIntent().getData();
			Intent intent = new Intent(this, CourseDetailFragmentActivity.class)
					.putExtra("courseId", data.getQueryParameter("course_id"))
					.putExtra("courseName", "class");
			startActivity(intent);
			finish();
		} else {
			// Fades from half to full opacity over 1000 ms. The end listener is the only exit on
			// this route, so the splash lasts about one second.
			AlphaAnimation anim = new AlphaAnimation(0.5f, 1.0f);
			anim.setDuration(1000);
			anim.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					startTargetActivity(MainActivity.class);
					finish();
				}
			});
			bg_splash_iv.setAnimation(anim);
			anim.startNow();
			try {
				// ---get the package info---
				PackageManager pm = getPackageManager();
				// If this lookup fails, it is only logged and the text view keeps its layout text.
				PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
				product_id_tv.setText(pi.versionName);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Runs while the animation plays, so its answer may arrive after MainActivity has
			// started.
			testIsLogin();
		}

	}


    
    public void testIsLogin(){

		HttpUtil.doPostRequest(UrlsConfig.PERSONER_INFO_URL,
                null,
				new RequestCallBack<String>() {
					
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						showProgressBar(false);
						LogUtil.e("个人信息返回信息",responseInfo.result);
						try {
							JSONObject info_json = new JSONObject(responseInfo.result);
							// optBoolean gives false when "success" is missing, so such a reply
							// also logs the user out.
							if(!info_json.optBoolean("success")){
								MyApplication.getInstance().setUserInfo(null);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void onFailure(HttpException e, String s) {
						// Only 401 clears the user. Other failures and no network leave the
						// restored user in place.
						if (e.getExceptionCode() == 401) {
							MyApplication.getInstance().setUserInfo(null);
						}
						LogUtil.e("code=" + e.getExceptionCode());
					}
				},new NoNetReturn() {
					
					@Override
					public void noNet() {
					}
				});
    }
}
