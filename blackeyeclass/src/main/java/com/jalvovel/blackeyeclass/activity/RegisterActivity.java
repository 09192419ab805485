/*
 * Collects a phone number, verification code and password to sign up, and returns the phone and
 * password to the activity that launched it. Tapping apply_code_tv checks the phone and has
 * getCode post it to the send-code URL. A success reply starts the TimeCount countdown, which
 * locks that view for a minute. register(View) checks all three fields and hands them to
 * register(phone, password, code), which posts them to the register URL. Every request shows the
 * progress bar, and each callback path hides it again.
 */
package com.jalvovel.blackeyeclass.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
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

public class RegisterActivity extends BaseActivity {

	@ViewInject(R.id.phone_et)
	private ClearEditText phone_et;
	
	@ViewInject(R.id.code_et)
	private ClearEditText code_et;
	
	@ViewInject(R.id.pswd_et)
	private ClearEditText pswd_et;
	
	@ViewInject(R.id.apply_code_tv)
	private TextView apply_code_tv;
	
	/**
	 * Created in initData and started only by a successful code reply, so it is null until
	 * initData has run.
	 */
	public TimeCount time;
	/**
	 * Runs the delayed result-and-finish step after a successful registration.
	 */
	private Handler mHandler = new Handler();
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_register;
	}
	
	@Override
	protected void initView() {
		setTitle(getResources().getString(R.string.title_register));
	}
	
	@Override
	protected void initData(Bundle bundle) {
		// 60000 ms in total with 1000 ms ticks; the label shows whole seconds left, e.g. 59999 /
		// 1000 = 59.
		time = new TimeCount(60000, 1000);
		apply_code_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String phone = phone_et.getText().toString().trim();
				// Only a lower length bound is checked, so longer input still reaches the server.
				if(!TextUtils.isEmpty(phone)&&phone.length()>=11)
					getCode(phone);
				else
					showToast("请确认手机号码");
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops a running countdown so no later tick or finish touches apply_code_tv after
		// destruction.
		if (time != null)
			time.cancel();
	}

	public static void startActivity(Activity context){
		// Uses LoginActivity's request code, so LoginActivity's result handling can recognise the
		// reply that register sets.
		PublicUtils.startActivityForResult(context, new Intent(context,RegisterActivity.class) , LoginActivity.RESGISTER_FINDBACK_CODE);
	}
	
	public void register(View view){
		String phone = phone_et.getText().toString().trim();
		String code = code_et.getText().toString().trim();
		String pswd = pswd_et.getText().toString().trim();
		// Same phone check as the code button; the code and password are only required to be
		// non-empty.
		if(!TextUtils.isEmpty(phone)&&phone.length()>=11){
			if(TextUtils.isEmpty(code))
				showToast("请确认验证码");
			else if(TextUtils.isEmpty(pswd))
				showToast("请确认密码");
			else
				register(phone,pswd, code);
		}else
			showToast("请确认手机号码");
	}

	public void getCode(final String phone){
		showProgressBar(true);
		Map<String, String> map = new HashMap<>();
		map.put("phone", phone);
		map.put("type", "1");
		HttpUtil.doPostRequest(UrlsConfig.SEND_PHONE_CODE_URL, map, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				showProgressBar(false);
				LogUtil.e("注册信息",responseInfo.result);
				try {
					JSONObject info_json = new JSONObject(responseInfo.result);
					// The fallback text is used when the reply has no message; it is shown only if
					// success is false or missing.
					String msg = info_json.optString("message", "网络异常");
					if(info_json.optBoolean("success")){
						showToast("发送成功");
						// The countdown starts only on a confirmed send, so a failed send leaves
						// the view clickable for a retry.
						time.start();
					}else{
						showToast(msg);
					}
				} catch (JSONException e) {
					// A reply that is not valid JSON is reported with the same network-error
					// toast.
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
		},new NoNetReturn() {
			
			@Override
			public void noNet() {
				showProgressBar(false);
				showToast("当前没有网络");
			}
		});
	}
	
	public void register(final String phone,final String password,String code){
		showProgressBar(true);
		Map<String, String> map = new HashMap<>();
		map.put("account", phone);
		map.put("check_code", code);
		map.put("password",password);
		map.put("type", "1");
		HttpUtil.doPostRequest(UrlsConfig.PHONE_REGISTER_URL, map, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				showProgressBar(false);
				LogUtil.e("注册信息",responseInfo.result);
				try {
					JSONObject info_json = new JSONObject(responseInfo.result);
					String msg = info_json.optString("message", "网络异常");
					if(info_json.optBoolean("success")){
						showToast("注册成功");
						// The result is set and the activity finished 500 ms later, after the
						// success toast has been shown.
						mHandler.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								// The caller receives the submitted phone and password as extras
								// under "phone" and "password".
								setResult(RESULT_OK, new Intent().putExtra("phone", phone).putExtra("password", password));
								finish();
							}
						}, 500);
					}else{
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
		},new NoNetReturn() {
			
			@Override
			public void noNet() {
				showProgressBar(false);
				showToast("当前没有网络");
			}
		});
	}
	
	/**
	 * 定义一个倒计时的内部类
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			apply_code_tv.setText("获取验证码");
			apply_code_tv.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Set on every tick and restored only in onFinish, so the view cannot be clicked for
			// the whole countdown.
			apply_code_tv.setClickable(false);
			apply_code_tv.setText(millisUntilFinished / 1000 + "秒");
		}
	}
}
