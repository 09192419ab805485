/*
 * Records an MP4 clip from camera 0 with a full-screen preview and returns the file's location to
 * the caller. Once camera, microphone and storage permissions are held, initSurfaceHolder sizes
 * the preview and previewCamera opens the camera. start toggles between startRecording, which
 * reopens the camera and drives a MediaRecorder into the file from getFileName, and stopRecording,
 * which frees both and asks whether to send. The counter can end a recording through stopTimer,
 * and surface and configuration callbacks reopen or free the camera; each path that opens it
 * releases any held camera first.
 */
package com.jalvovel.blackeyeclass.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvovel.android.TimerCounterText;
import com.jalvovel.blackeyeclass.R;
import com.jalvovel.blackeyeclass.activity.groupchat.PathUtil;
import com.jalvovel.utils.FileUtil;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ActiRecordVideo extends Activity {
	/**
	 * Request code sent with the permission request and checked in onRequestPermissionsResult
	 * before the preview is set up.
	 */
	private static int REQUEST_TAKING_VIDEO = 0x18;
	private int screenWith;
	private int screenHeight;
	private RelativeLayout.LayoutParams surfaceview_params;
	/**
	 * Display rotation in degrees applied to both preview and recording: 90 in portrait, 0 in
	 * landscape.
	 */
	private int angle = 90;
	private Camera camera;
	private SurfaceHolder holder;
	public SurfaceView surface;
	private MediaRecorder recorder;
	public TextView tv_timer;
	private long time;
	/**
	 * Timer shown in tv_timer; when it stops during a recording it ends that recording through
	 * start(null), the same toggle the button uses.
	 */
	private TimerCounterText counter = new TimerCounterText() {
		@Override
		@SuppressLint("NewApi")
		public void stopTimer() {
			// isDestroyed needs API 17, hence the NewApi suppression; after destruction the timer
			// neither updates nor toggles recording.
			if (isDestroyed())
				return;
			super.stopTimer();
			if (recording)
				start(null);
		};
	};

	boolean recording = false;

	/**
	 * Default preview size 320x240, used for surface layout math until previewCamera or
	 * startRecording stores a size the camera supports.
	 */
	int width = 320;
	int height = 240;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_record_video_port);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		initView();

	}
	
	protected int getLayoutId() {
		return R.layout.activity_record_video_port;
	}

	protected void initView() {
		surface = (SurfaceView)findViewById(R.id.surface_view);
		tv_timer = (TextView) findViewById(R.id.tv_timer);
		// Timer limit and format; "%s" passes the counter's text through unchanged, and the empty
		// default clears the label when idle.
		counter.max = 120;
		counter.text = "%s";
		counter.button = tv_timer;
		counter.defaultText = "";
		// File name is fixed once per activity from the current millisecond count, so every
		// recording made in this screen writes the same file.
		fileName = System.currentTimeMillis() + ".mp4";
		// All three permissions must be granted; if any is missing, all three are requested and
		// preview waits for the result callback.
		if(ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED 
            || ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED 
			|| ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				Toast.makeText(this,"没有开启摄像头和录音权限！",0).show();
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA,Manifest.permission.RECORD_AUDIO,Manifest.permission.WRITE_EXTERNAL_STORAGE}, 
				REQUEST_TAKING_VIDEO);
		} else {
			initSurfaceHolder();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// An empty result array, as when the request is cancelled, counts as denied; otherwise one
		// denial is enough to skip preview.
		boolean granted = grantResults.length > 0;
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED)
				granted = false;
		}
		if(granted){
            if (requestCode == REQUEST_TAKING_VIDEO) {
				initSurfaceHolder();
			}
		}
	}

	private void initSurfaceHolder() {
		screenWith = getResources().getDisplayMetrics().widthPixels;
		screenHeight = getResources().getDisplayMetrics().heightPixels;
		angle = 90;
		// Portrait layout: full screen width and height scaled by the preview ratio, e.g. 1080 px
		// wide with 320x240 gives 1080*320/240 = 1440 px tall.
		surfaceview_params = new RelativeLayout.LayoutParams(
				screenWith, screenWith * width / height);
		surfaceview_params.addRule(RelativeLayout.CENTER_VERTICAL);
		holder = surface.getHolder();
		holder.addCallback(new CustomCallBack());
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// The surface may already exist, in which case surfaceCreated will not be called.
		if (camera == null && holder.getSurface() != null && holder.getSurface().isValid())
			previewCamera();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		screenWith = getResources().getDisplayMetrics().widthPixels;
		screenHeight = getResources().getDisplayMetrics().heightPixels;
		// Landscape swaps the math: full screen height and width scaled by the ratio, e.g. 720 px
		// high with 320x240 gives 960x720, with no display rotation.
		if (screenWith > screenHeight) {
			angle = 0;
			surfaceview_params = new RelativeLayout.LayoutParams(
					screenHeight * width / height, screenHeight);
			surfaceview_params
					.addRule(RelativeLayout.CENTER_HORIZONTAL);
		} else {
			angle = 90;
			surfaceview_params = new RelativeLayout.LayoutParams(
					screenWith, screenWith * width / height);
			surfaceview_params.addRule(RelativeLayout.CENTER_VERTICAL);
		}
		// If permission has not yet led to a holder, only the callback is attached; otherwise the
		// preview is reopened so the new size and angle take effect.
		if (holder == null) {
			holder = surface.getHolder();
			holder.addCallback(new CustomCallBack());
			holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		} else
			previewCamera();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		releaseRecorder();
		releaseCamera();
	}

	private void releaseCamera() {
		if (camera != null) {
			camera.stopPreview();
			// lock takes the camera back from the unlocked state left for MediaRecorder so release
			// works on it.
			camera.lock();
			camera.release();
			camera = null;
		}
	}

	private void previewCamera() {
		releaseCamera();
		try {
			camera = Camera.open(0);
			Camera.Parameters p = camera.getParameters();
			autoFocus(p);
			List<Size> sizes = p.getSupportedPreviewSizes();
			// Sorted by width ascending; the loop then keeps the widest size not over 320, e.g.
			// widths 176, 320, 640 give 320, and if all exceed 320 the narrowest stays chosen.
			Collections.sort(sizes, new Comparator<Size>() {
				public int compare(Size one, Size two) {
					return one.width - two.width;
				}
			});
			Size s = sizes.get(0);
			for (Size size : sizes) {
				if (size.width > 320)
					break;
				s = size;
			}
			width = s.width;
			height = s.height;
			p.setPreviewSize(width, height);
			surface.setLayoutParams(surfaceview_params);
			camera.setParameters(p);
			camera.setDisplayOrientation(angle);
			camera.setPreviewDisplay(surface.getHolder());
			camera.startPreview();
			// The camera is left unlocked after preview starts.
			camera.unlock();
		} catch (Exception e) {
			Toast.makeText(this, "开启摄像头失败", 0).show();
			releaseCamera();
			releaseCamera();
			// The retry repeats the setup without autoFocus; if that also fails, the camera is
			// released and no preview is shown.
			try {
				camera = Camera.open(0);
				Camera.Parameters p = camera.getParameters();
				List<Size> sizes = p.getSupportedPreviewSizes();
				Collections.sort(sizes, new Comparator<Size>() {
					public int compare(Size one, Size two) {
						return one.width - two.width;
					}
				});
				Size s = sizes.get(0);
				for (Size size : sizes) {
					if (size.width > 320)
						break;
					s = size;
				}
				width = s.width;
				height = s.height;
				surface.setLayoutParams(surfaceview_params);
				p.setPreviewSize(width, height);
				camera.setParameters(p);
				camera.setDisplayOrientation(angle);
				camera.setPreviewDisplay(surface.getHolder());
				camera.startPreview();
				camera.unlock();
			} catch (Exception e1) {
				Toast.makeText(this, "开启摄像头失败", 0).show();
				releaseCamera();
			}
		}
	}
	

	String path;
	String fileName;

	/**
	 * The video directory is resolved and created on first call only; later calls reuse the cached
	 * path.
	 */
	public String getFileName() {
		if (path == null) {
			path = PathUtil.getInstance().getVideoPath().getAbsolutePath();
			File f = new File(path);
			if (!f.exists())
				f.mkdirs();
		}
		// Adds a separator only when missing, so "dir" and "dir/" both give "dir/123.mp4" for a
		// file name "123.mp4".
		return path.endsWith("/") ? path + fileName : path + "/" + fileName;
	}

	/**
	 * Takes the first supported focus mode whose name contains "continuous"; with none, the focus
	 * mode is left as it was.
	 */
	private void autoFocus(Parameters p) {
		for (String s : p.getSupportedFocusModes()) {
			if (s.contains("continuous")) {
				p.setFocusMode(s);
				break;
			}
		}
	}

	private void startRecording() {
		try {
			time = System.currentTimeMillis();
			// The preview camera is closed and opened again so the recording gets fresh
			// parameters.
			releaseCamera();
			camera = Camera.open(0);
			Camera.Parameters p = camera.getParameters();
			p.set("orientation", "portrait");
			autoFocus(p);
			// The video size comes from CameraHelper, given the video and preview size lists and
			// the current size, and is used for both preview and recorder.
			Size s = CameraHelper.getOptimalVideoSize(
					p.getSupportedVideoSizes(),
					p.getSupportedPreviewSizes(), width, height);
			width = s.width;
			height = s.height;
			surface.setLayoutParams(surfaceview_params);
			p.setPreviewSize(width, height);
			camera.setParameters(p);
			camera.setDisplayOrientation(angle);
			camera.setPreviewDisplay(surface.getHolder());
			camera.startPreview();
			// MediaRecorder can only use the camera after it is unlocked from this process.
			camera.unlock();
			if (recorder == null)
				recorder = new MediaRecorder();
			// reset clears a recorder kept from an earlier run before it is configured again.
			recorder.reset();
			if (camera != null)
				recorder.setCamera(camera);
			recorder.setOrientationHint(angle);
			// MediaRecorder needs sources set before the output format, and encoders, size and
			// output file after it; prepare must precede start.
			recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			recorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			recorder.setVideoSize(width, height);
			recorder.setOutputFile(getFileName());
			// Bitrates in bits per second: 512*1024 = 524288 for video, 128*1024 = 131072 for
			// audio.
			recorder.setVideoEncodingBitRate(512 * 1024);
			recorder.setAudioEncodingBitRate(128 * 1024);
			recorder.setPreviewDisplay(surface.getHolder().getSurface());
			recorder.prepare();
			recorder.start();
			counter.startTimer();
			recording = true;
			tv_timer.setSelected(recording);
		} catch (Exception e) {
			// On any setup failure both recorder and camera are freed, leaving no preview until
			// the surface or configuration callbacks reopen it.
			releaseRecorder();
			releaseCamera();
			e.printStackTrace();
			Toast.makeText(this, "录制失败", 0).show();
		}
	}

	private void releaseRecorder() {
		if (recorder != null) {
			recorder.reset();
			recorder.release();
			recorder = null;
		}
	}

	private void stopRecording() {
		// time switches from the start timestamp to the elapsed milliseconds, later returned as
		// the dur extra.
		time = System.currentTimeMillis() - time;
		recording = false;
		counter.stopTimer();
		// The error listener and preview surface are cleared before stop, then recorder and camera
		// are freed before the send dialog shows.
		recorder.setOnErrorListener(null);
		recorder.setPreviewDisplay(null);
		recorder.stop();
		releaseRecorder();
		releaseCamera();
		send();
		tv_timer.setSelected(recording);
	}

	/**
	 * The dialog cannot be dismissed; OK returns the file and finishes, Cancel deletes the
	 * recorded file and finishes.
	 */
	public void send() {
		new AlertDialog.Builder(this)
				.setMessage(R.string.Whether_to_send)
				.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
                                                int which) {
								sendVideo(null);
								finish();
							}
						})
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
                                                int which) {
								if (getFileName() != null) {
									File file = new File(getFileName());
									if (file.exists())
										file.delete();
								}
								finish();
							}
						}).setCancelable(false).show();
	}

	/**
	 * On success the caller receives the file as a content uri from FileUtil, its plain path and
	 * the duration in milliseconds.
	 */
	public void sendVideo(View v) {
		if (TextUtils.isEmpty(getFileName())) {
			Log.e("Recorder", "recorder fail please try again!");
		} else {
			setResult(
					RESULT_OK,
					getIntent()
							.putExtra("uri",
									FileUtil.file2Uri(this, getFileName()))
							.putExtra("path", getFileName()).putExtra("dur",
                                    time));
		}
	}

	/**
	 * Time of the last accepted toggle; -1 means no toggle has happened yet.
	 */
	private long click_timer = -1;

	public void start(View v) {
		if (click_timer != -1) {
			// Toggles less than 2000 ms apart are rejected, which also blocks stopping a recording
			// within two seconds of starting it.
			if (System.currentTimeMillis() - click_timer < 2000) {
				Toast.makeText(this, "录制时间太短", 0).show();
				return;
			}
		}
		click_timer = System.currentTimeMillis();
		if (recording) {
			stopRecording();
		} else {
			// Orientation is locked to the current one before recording so a rotation cannot
			// restart the activity mid-clip.
			if (screenWith > screenHeight)
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			else
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			startRecording();
		}
	}

	/**
	 * Ties the camera's lifetime to the preview surface.
	 */
	private class CustomCallBack implements SurfaceHolder.Callback {

		@Override
		public void surfaceCreated(SurfaceHolder surfaceHolder) {
			// Preview opens only when no camera is held, so a camera already opened by
			// initSurfaceHolder is not reopened.
			if (camera == null)
				previewCamera();
		}

		@Override
		public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1,
				int i2) {
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
			// A running recording is ended first. The camera is released with the surface;
			// surfaceCreated opens it again.
			if (recording) {
				recording = false;
				counter.stopTimer();
				releaseRecorder();
				tv_timer.setSelected(recording);
			}
			releaseCamera();
		}

	}

}
