/*
 * Signs a user in with account and password. login trims and checks both fields, LoginByPhone
 * posts them, and on success saves the cookie, stores the parsed user info in the application,
 * posts a LoginEvent and finishes half a second later. A failure reply with the already-logged-in
 * status opens MainActivity instead. onActivityResult refills both fields from data returned under
 * request code 100.
 */
package com.jalvovel.blackeyeclass.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.jalvovel.android.BaseActivity;
import com.jalvovel.blackeyeclass.Bean.UserInfo;
import com.jalvovel.blackeyeclass.MainActivity;
import com.jalvovel.blackeyeclass.MyApplication;
import com.jalvovel.blackeyeclass.R;
import com.jalvovel.blackeyeclass.view.ClearEditText;
import com.jalvovel.conf.Constant;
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

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

	@ViewInject(R.id.phono_et)
	private ClearEditText phono_et;
	@ViewInject(R.id.pswd_et)
	private ClearEditText pswd_et;

	/**
	 * Request code matched in onActivityResult; it is public, static and not final.
	 */
	public static int RESGISTER_FINDBACK_CODE = 100;
	/**
	 * Created with the activity on its thread and used only to delay finish after a successful
	 * login.
	 */
	private Handler mHandler = new Handler();

	@Override
	protected int getLayoutId() {
		return R.layout.activity_login;
	}

	@Override
	protected void initView() {
		setTitle(getResources().getString(R.string.title_login));
	}

	@Override
	protected void initData(Bundle savedInstanceState) {

	}

	/**登陆**/
	public void login(View v) {
		String phone = phono_et.getText().toString().trim();
		String pswd = pswd_et.getText().toString().trim();

		if(TextUtils.isEmpty(phone)){
			showToast("请确认手机号码");
		}else if(TextUtils.isEmpty(pswd)){
			showToast("请确认密码");
		}else{
			LoginByPhone(phone, pswd);
		}
	}

	/**根据手机号登录**/
	public void LoginByPhone(String phone, String psdw) {

		showProgressBar(true);
		Map<String, String> map = new HashMap<>();
		map.put("account", phone);
		map.put("password", psdw);
		HttpUtil.doPostRequest(UrlsConfig.PHONE_LOGIN_URL, map, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException e, String arg1) {
				showProgressBar(false);
				showToast("网络异常");
				LogUtil.e("code=" + e.getExceptionCode());
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				showProgressBar(false);
				LogUtil.e("登录返回信息",responseInfo.result);

				try {
					JSONObject info_json = new JSONObject(responseInfo.result);
					String msg = info_json.optString("message", "网络异常");
					// Read for the failure path, where it is compared with
					// Constant.HAVE_LOGIN_CODE.
					int statue = info_json.optInt("status");
					if(info_json.optBoolean("success")){
						showToast("登录成功");
						// The cookie is saved and the user info stored before LoginEvent is
						// posted.
						CookieUtil.saveCookieToSP();
						UserInfo userInfo = JsonUtil.json2pojo(info_json.optString("res"), UserInfo.class);
						MyApplication.getInstance().setUserInfo(userInfo);
						EventBus.getDefault().post(new LoginEvent(true));
						//延迟
						mHandler.postDelayed(new Runnable(){

							@Override
							public void run() {
								finish();
							}

						}, 500);
					}else {
						// An already-logged-in status opens MainActivity and closes this screen;
						// the server message is still shown.
						if (statue == Constant.HAVE_LOGIN_CODE) {
							Intent intent = new Intent(LoginActivity.this, MainActivity.class);
							startActivity(intent);
							LoginActivity.this.finish();
						}
						showToast(msg);
					}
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

			}
		});
	}


	public void register(View v){
		RegisterActivity.startActivity(this);
	}

	public void findback(View v){
		FindBackPswdActivity.startActivity(this);
	}

	public static void startActivity(Activity context){
		PublicUtils.startActivity(context, new Intent(context, LoginActivity.class));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Fields are filled only for RESULT_OK with request code 100, and no login is started.
		if (resultCode == Activity.RESULT_OK && requestCode == RESGISTER_FINDBACK_CODE){
			phono_et.setText(data.getStringExtra("phone"));
			pswd_et.setText(data.getStringExtra("password"));
		}
	}
}
