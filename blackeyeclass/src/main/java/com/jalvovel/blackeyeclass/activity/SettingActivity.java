/*
 * Settings screen. It shows the app version and the cache size, opens the about and feedback
 * screens, clears cached files and checks for updates. Cache clearing deletes the entries of
 * FileUtil.TOTAl on a background thread. That thread then sends DELETE_SUCCESS to a Handler, which
 * refreshes the size label on the main thread. The update check first needs READ_PHONE_STATE. When
 * the permission is granted, the check runs again and sends the installed versionCode to
 * CHECK_VERSION. A non-empty "res" in the reply is passed to UpdateManager as the APK download
 * URL.
 */
package com.jalvovel.blackeyeclass.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvovel.android.BaseActivity;
import com.jalvovel.android.UpdateManager;
import com.jalvovel.blackeyeclass.R;
import com.jalvovel.conf.Constant;
import com.jalvovel.conf.UrlsConfig;
import com.jalvovel.utils.DialogUtil;
import com.jalvovel.utils.FileUtil;
import com.jalvovel.utils.HttpUtil;
import com.jalvovel.utils.LogUtil;
import com.jalvovel.utils.NoNetReturn;
import com.jalvovel.utils.PublicUtils;
import com.jalvovel.utils.StringUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseActivity {

	@ViewInject(R.id.version)
	private TextView version;

	@ViewInject(R.id.usecache_tv)
	private TextView usecache_tv;

	/**
	 * This request code for READ_PHONE_STATE is matched in onRequestPermissionsResult.
	 */
	private int REQUEST_READ_PHONE_STATE = 1;
	@Override
	protected int getLayoutId() {
		return R.layout.activity_setting;
	}

	@Override
	protected void initView() {
		setTitle(getResources().getString(R.string.title_setting));
	}

	@Override
	protected void initData(Bundle bundle) {
		// The size label uses StringUtils' text format, which showCleanCacheDialog also compares
		// against "0.0M".
		usecache_tv.setText(StringUtils.getUseingCache(this));
		version.setText("当前版本 " + getVersion());
	}

	/***
	 * 获取当前的版本号
	 * 
	 * @return
	 */

	public String getVersion() {
		// If the package lookup fails, "0" is shown as the version.
		String versionName = "0";
		try {
			// ---get the package info---
			PackageManager pm = getPackageManager();
			PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
			versionName = pi.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}

	public void aboutusclick(View view) {
		AboutUsActivity.startActivity(this);
	}

	public void systeminfoclick(View view) {
		showToast("信息消息待定");
	}

	public void feedbackclick(View view) {
		FeedBackActivity.startActivity(this);
	}

	public void checkupdateclick(View view) {

		// The update request runs only once the permission is held. Otherwise the permission is
		// requested, and the grant callback re-enters this method.
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this,
					new String[] { Manifest.permission.READ_PHONE_STATE },
					REQUEST_READ_PHONE_STATE);
		} else {
			try {
				getUpdateData();
			} catch (NameNotFoundException e) {
				e.printStackTrace();
				showToast("更新失败！");
			}
		}
	}
	
	@Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	    // Only the first result is checked. A denial ends silently, with no toast or retry.
	    if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && requestCode == REQUEST_READ_PHONE_STATE){
	    	// null is passed because this method never reads its View.
	    	checkupdateclick(null);
	    }
    }

	public void cleancacheclick(View view) {
		showCleanCacheDialog();
	}

	public static void startActivity(Activity context) {
		PublicUtils.startActivity(context,
				new Intent(context, SettingActivity.class));
	}

	public void showCleanCacheDialog() {
		// The comparison is an exact string match, so it depends on getUseingCache returning
		// "0.0M" when there is no cache.
		if (StringUtils.getUseingCache(this).equals("0.0M")) {
			showToast("当前没有缓存");
		} else {
			DialogUtil.showPublicDialog(this, "是否清理缓存？", true,
					new DialogUtil.DialogBack() {
						@Override
						public void clickOK() {
							cleanCache();
						}

						@Override
						public void clickNO() {

						}
					});

		}

	}

	/**
	 * The Handler is created with the activity on the main thread, so handleMessage can touch
	 * views after the delete thread finishes.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// The progress bar is hidden for every message, and only DELETE_SUCCESS also refreshes
			// the label and shows a toast.
			showProgressBar(false);
			switch (msg.what) {
			case Constant.DELETE_SUCCESS:
				usecache_tv.setText(StringUtils.getUseingCache(SettingActivity.this));
				showToast("清除成功");
				break;
			}
		};
	};

	public void cleanCache() {
		final File file = new File(FileUtil.TOTAl);
		// If the cache directory is missing, it is created and the label is refreshed, with no
		// progress bar, background thread or toast.
		if(!file.exists()){
			file.mkdirs();
			usecache_tv.setText(StringUtils.getUseingCache(this));
		}else{
			showProgressBar(true);
			new Thread() {
				public void run() {
					// Only the directory's direct entries are deleted. File.delete does not remove
					// non-empty subdirectories, and its result is ignored.
					File[] listFiles = file.listFiles();
					for (int i = 0; i < listFiles.length; i++) {
						listFiles[i].delete();
					}
					// DELETE_SUCCESS is sent after the loop whether or not each delete succeeded.
					handler.sendEmptyMessage(Constant.DELETE_SUCCESS);
				};
			}.start();
		}
	}

	private void getUpdateData() throws NameNotFoundException {
		// The versionCode goes out as a decimal string, so versionCode 12 becomes "version"="12".
		int version = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("version", ""+version);

		HttpUtil.doGetRequest(UrlsConfig.CHECK_VERSION, map,new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtil.d("更新=",responseInfo.result);
				JSONObject info_json = null;
				try {
					info_json = new JSONObject(responseInfo.result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// A body that failed to parse leaves info_json null and leads to the "服务器数据异常"
				// toast.
				if(info_json!=null){
					boolean success = info_json.optBoolean("success");
					if(success){
						String res = info_json.optString("res");
						// A success reply without a "res" URL cannot start a download.
						if(TextUtils.isEmpty(res)){
							Toast.makeText(SettingActivity.this, "获取更新链接失败！", Toast.LENGTH_SHORT).show();
						}else{
							// UpdateManager is configured through static fields, which are set
							// before the instance is created and update() is called.
							UpdateManager.apk_save_name = "blackeyeclass.apk";
							UpdateManager.apkUrl = res;
							new UpdateManager(SettingActivity.this).update();
						}
					}else{
						String message = info_json.optString("message");
						// A failure reply with no message is read as the app already being up to
						// date.
						if(TextUtils.isEmpty(message)){
							showToast("当前版本为最新版本");
						}else{
							showToast(message);
						}
					}
				}else{
					showToast("服务器数据异常");
				}
			}
			
			@Override
			public void onFailure(HttpException e, String s) {
				// No progress bar is shown in this flow, so the failure paths only show a toast.
				showToast("更新失败！");
			}
		},new NoNetReturn() {

			@Override
			public void noNet() {
				showToast("更新失败！");
			}
		});
	}

}
