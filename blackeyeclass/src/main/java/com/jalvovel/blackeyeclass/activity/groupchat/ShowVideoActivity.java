/*
 * Plays a chat video that may first have to be downloaded. It reads the "localpath" and
 * "remotepath" extras. If the local file exists, it hands the file to VideoPlayActivity and
 * closes. Otherwise it downloads the remote file to a local path and shows a loading layout until
 * the download ends. The local path is the one given or one derived from the URL under PathUtil's
 * video directory. After a successful download it plays the file. On failure or no network it
 * shows a toast, closes and deletes the partial file.
 */
package com.jalvovel.blackeyeclass.activity.groupchat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jalvovel.blackeyeclass.R;
import com.jalvovel.blackeyeclass.activity.VideoPlayActivity;
import com.jalvovel.utils.HttpUtil;
import com.jalvovel.utils.LogUtil;
import com.jalvovel.utils.NoNetReturn;
import com.jalvovel.utils.PublicUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

/**
 * 播放视频的activity，本地没有时先下载
 * 
 */
public class ShowVideoActivity extends Activity {
	private static final String TAG = "ShowVideoActivity";
	
	/**
	 * Starts as the "localpath" extra. downloadVideo fills it in when it is empty, and it then
	 * serves as the download target, the file that is played and the file deleted when the
	 * download fails.
	 */
	private String localFilePath;
	private ProgressBar progressBar;
	private RelativeLayout loadingLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 全屏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The no-title feature must be requested before setContentView, as Android requires.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_showvideo);
		loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		localFilePath = getIntent().getStringExtra("localpath");
		String remotepath = getIntent().getStringExtra("remotepath");
		LogUtil.e(TAG, "show video view file:"+localFilePath+" remotepath:"+remotepath);
		// A local file that exists always wins over the remote path. A remotepath that is empty or
		// the literal string "null" counts as absent. If neither case holds, the screen stays open
		// and loads nothing.
		if (localFilePath != null && new File(localFilePath).exists()) {
			// 播放本地文件
			VideoPlayActivity.startActivity(this, localFilePath);
			finish();
		} else if(!TextUtils.isEmpty(remotepath) && !remotepath.equals("null")) {
			// 从远程下载视频
			downloadVideo(remotepath);
		}
	}
	/**
	 * For example, "/upload/abc.mp4" becomes "abc" after the ".mp4" and everything up to the last
	 * "/" are removed, giving <videoDir>/abc.mp4. "abc.mp4" without a slash gives the same result.
	 */
	public String getLocalFilePath(String remoteUrl){
		String fileLocalPath;
		if (remoteUrl.contains("/")) {
			// replace removes every ".mp4" in the string, not only a trailing one. ".mp4" is then
			// always appended, so a URL without that extension still gets a .mp4 local name.
			String tmpstr=remoteUrl.replace(".mp4", "");
			fileLocalPath = PathUtil.getInstance()
					.getVideoPath().getAbsolutePath() + "/"
					+ tmpstr.substring(tmpstr.lastIndexOf("/")+1) + ".mp4";
		} else {
			String tmpstr=remoteUrl.replace(".mp4", "");
			fileLocalPath = PathUtil.getInstance()
					.getVideoPath().getAbsolutePath() + "/" + tmpstr
					+ ".mp4";
		}

		return fileLocalPath;
	}

	/**
	 * show local video
	 */
	private void showLocalVideo(String localPath) {
		VideoPlayActivity.startActivity(this, localPath);
		finish();
	}
	private void downloadVideo(String remoteUrl){
        LogUtil.e("开始下载remoteUrl" + remoteUrl);
        // A localpath extra that was given but does not exist is kept as the download target, so
        // only an empty one is derived from the URL.
        if (TextUtils.isEmpty(localFilePath)) {
            localFilePath = getLocalFilePath(remoteUrl);
        }
        LogUtil.e("开始下载" + localFilePath);
		// A file already at the target, for example from an earlier download, is played without
		// downloading again.
		if(new File(localFilePath).exists()){
            showLocalVideo(localFilePath);
		}else{
            loadingLayout.setVisibility(View.VISIBLE);
            // remoteUrl is appended to a fixed base address, so it is used as a path on that
            // server and not as a full URL.
            HttpUtil.addToDownloadFile("http://media.example:8004" + remoteUrl, localFilePath, new RequestCallBack() {
                @Override
                public void onSuccess(ResponseInfo responseInfo) {
                    LogUtil.e("文件下好了");
                    loadingLayout.setVisibility(View.GONE);
                    // The bar is reset before the player is opened and this screen closes.
                    progressBar.setProgress(0);
                    showLocalVideo(localFilePath);
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    LogUtil.e("文件没下好");
                    loadingLayout.setVisibility(View.GONE);
                    Toast.makeText(ShowVideoActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
                    // The partial file must be deleted: otherwise the exists() check in
                    // downloadVideo or onCreate would play an incomplete file next time.
                    finish();
                    File file = new File(localFilePath);
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }, new NoNetReturn() {
                @Override
                public void noNet() {
                    Toast.makeText(ShowVideoActivity.this, "当前无网络", Toast.LENGTH_SHORT).show();
                    loadingLayout.setVisibility(View.GONE);
                    finish();
                    File file = new File(localFilePath);
                    if (file.exists()) {
                        file.delete();
                    }
                }
            });
		}
		
	}


	@Override
	public void onBackPressed() {
		finish();
	}
	
	/**
	 * Delegates to PublicUtils with an intent the caller builds. That intent is where the
	 * "localpath" and "remotepath" extras read in onCreate come from.
	 */
	public static void startActivity(Activity context,Intent intent){
		PublicUtils.startActivity(context, intent);
	}

}
