/*
 * Plays a list of downloaded voice messages in a bottom popup with previous, play/pause and next
 * buttons and a seek bar. All state is static and shared: one MediaPlayer, the current message,
 * its list index and the popup. playVoice(Activity, list, index, view) builds the player and
 * popup, then playVoice(path, time) loads a file. The prepared listener starts playback, and
 * mHandler refreshes the seek bar every 10 ms. ChangeVoicePlayEvent carries 1 when a message
 * starts from the beginning and 0 when it stops, is left, or fails to load.
 */
package com.jalvovel.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.jalvovel.blackeyeclass.R;
import com.jalvovel.utils.event.ChangeVoicePlayEvent;
import com.jalrolio.db.entity.IMMessage;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;

/**
 * 播放语音Pop
 */

public class PlayVoicePopUtil{

	public static MediaPlayer mediaPlayer = null;
	/**
	 * Set only when an existing file is loaded; the completion listener advances through the list
	 * only while this is non-empty.
	 */
	public static String messageId;// 当前player对应的消息id
	public static IMMessage voiceMessage;
	public static int position;
	public static PopupWindow window;
	public static boolean isPlaying=false;
	public static SeekBar seekbar;

	public static void playVoice(final Activity context,
			final ArrayList<IMMessage> voiceMessages, int position1,View parentLayout) {
		if (voiceMessages == null || voiceMessages.size() == 0) {
			return;
		}
		position = position1;
		if (position < 0) {
			position = 0;
		}
		voiceMessage = voiceMessages.get(position);
		// Any previous player is released before the new one replaces it, so only one player
		// exists at a time.
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		mediaPlayer = new MediaPlayer();
        AudioManager audioManager = (AudioManager)context
                .getSystemService(Context.AUDIO_SERVICE);
        audioManager.setSpeakerphoneOn(true);
        audioManager.setMode(AudioManager.MODE_NORMAL);
		// Returning true marks the error as handled, so MediaPlayer does not go on to call the
		// completion listener. Closing the popup then stops playback through the dismiss listener.
		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int i, int i1) {
				mp.reset();
				LogUtil.e("播放出错啦"+"i="+i+"i1="+i1);
				dismissPop();
				return true;
			}
		});


		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				LogUtil.e("完成播放");
				if (!TextUtils.isEmpty(messageId)) {
					EventBus.getDefault().post(
							new ChangeVoicePlayEvent(messageId, 0));
					// Moves on to the next message in the list, and closes the popup after the
					// last one.
					if(position < voiceMessages.size()-1){
						mediaPlayer.reset();
						voiceMessage = voiceMessages.get(++position);
						String filePath = DownloadUtil
								.getAudioFilePath(voiceMessage.getAudio_Url());
						playVoice(filePath, 0);
					}else{
						dismissPop();
					}
				}
			}
		});
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
		
		View paopView = LayoutInflater.from(context).inflate(R.layout.pop_playvoice, null);
		 seekbar=(SeekBar) paopView.findViewById(R.id.seekbar);
		ImageButton voice_up_ib=(ImageButton) paopView.findViewById(R.id.voice_up_ib);
		ImageButton voice_start_stop_ib=(ImageButton) paopView.findViewById(R.id.voice_start_stop_ib);
		ImageButton voice_next_ib=(ImageButton) paopView.findViewById(R.id.voice_next_ib);
		// Audio_length is in seconds and player positions are in milliseconds, so a 12-second
		// message gives a seek bar range of 0 to 12000.
		seekbar.setMax(voiceMessage.getAudio_length().intValue()*1000);
		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Seeking reloads the file: playback stops, the file is prepared again, and
				// PreparedListener seeks to the chosen millisecond.
				isPlaying=false;
				stopPlayVoice();
				playVoice(DownloadUtil.getAudioFilePath(voiceMessage.getAudio_Url()),seekBar.getProgress());
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
			}
		});
		
		voice_up_ib.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Steps back only when not already at the first message; the current message gets
				// a stop event before the switch.
				LogUtil.e("上一个");
				// 上一个
				if(position!=0){
					EventBus.getDefault().post(
							new ChangeVoicePlayEvent(messageId, 0));
					mediaPlayer.reset();
					voiceMessage = voiceMessages.get(--position);
					String filePath = DownloadUtil
							.getAudioFilePath(voiceMessage.getAudio_Url());
					playVoice(filePath, 0);
				}
			}
		});
		
		voice_next_ib.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtil.e("下一个");
				if(position<voiceMessages.size()-1){
					EventBus.getDefault().post(
							new ChangeVoicePlayEvent(messageId, 0));
					mediaPlayer.reset();
					voiceMessage = voiceMessages.get(++position);
					String filePath = DownloadUtil
							.getAudioFilePath(voiceMessage.getAudio_Url());
					playVoice(filePath, 0);
				}
				
			}
		});
		
		voice_start_stop_ib.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isPlaying){
					pauseVoice();
				}else{
					restartVoice();
				}
			}
		});
		
		window = new PopupWindow(paopView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setContentView(paopView);
		window.setFocusable(true);
		Drawable dw = context.getResources().getDrawable(R.mipmap.ic_launcher);
		window.setBackgroundDrawable(dw);
		// However the popup closes (outside touch, playback error, end of list), playback stops
		// and the current message is marked as stopped.
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				stopPlayVoice();
				EventBus.getDefault().post(
						new ChangeVoicePlayEvent(messageId, 0));
			}
		});
		window.setAnimationStyle(R.style.ButtomInOutAnim);  
		window.showAtLocation(parentLayout, Gravity.BOTTOM,0,0);  
		
		String filePath = DownloadUtil.getAudioFilePath(voiceMessage
				.getAudio_Url());
		playVoice(filePath, 0);
	}
	
	public static final int VOICE_PLAY_TIME_CODE=111;

	/**
	 * Polling loop: each VOICE_PLAY_TIME_CODE message copies the player position into the seek bar
	 * and schedules the next one 10 ms later. The loop ends once isPlaying is false or the player
	 * has stopped, and restartVoice or onPrepared starts it again.
	 */
	public static Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what){
				case VOICE_PLAY_TIME_CODE:
					if (isPlaying) {
						if (mediaPlayer != null && mediaPlayer.isPlaying()) {
							seekbar.setProgress(mediaPlayer
									.getCurrentPosition());
							mHandler.sendEmptyMessageDelayed(VOICE_PLAY_TIME_CODE, 10);
						}
					}
					break;
			}
		}
	};

	/**
	 * 播放语音
	 * 
	 * @param filePath
	 *            音频路径
	 */
	public static void playVoice(String filePath, int curTime) {
		LogUtil.e("VoiceService播放了" + filePath);
		File existFile = new File(filePath);
		// A missing file is only logged; messageId, the seek bar and the player keep their
		// previous state and no event is posted.
		if (!(existFile.exists())) {
			LogUtil.e("SOS1");
		} else {
			messageId = voiceMessage.getMessage_Id();
			seekbar.setMax(voiceMessage.getAudio_length().intValue()*1000);
			// Only a start from position 0 posts the playing event; a seek within a message
			// reloads the file without a new event.
			if(curTime==0){
				EventBus.getDefault().post(
						new ChangeVoicePlayEvent(messageId, 1));
			}
			try {
				mediaPlayer.reset();
				mediaPlayer.setDataSource(filePath);
				mediaPlayer.prepare();
				mediaPlayer.setOnPreparedListener(new PreparedListener(curTime));
			} catch (Exception e) {
				e.printStackTrace();
				EventBus.getDefault().post(
						new ChangeVoicePlayEvent(messageId, 0));
			}
		}

	}
	
	/**
	 * 暂停播放
	 */
	public static void pauseVoice(){
		isPlaying=false;
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
	}
	
	/**
	 * 恢复播放
	 */
	public static void restartVoice(){
		// Expects a prepared or paused player; it also restarts the seek bar loop that pauseVoice
		// ended.
		mediaPlayer.start();
		isPlaying=true;
		mHandler.sendEmptyMessageDelayed(VOICE_PLAY_TIME_CODE, 10);
	}
	

	public static class PreparedListener implements MediaPlayer.OnPreparedListener {
		private int positon;

		public PreparedListener(int positon) {
			this.positon = positon;
		}

		@Override
		public void onPrepared(MediaPlayer mp) {
			mediaPlayer.start();
			LogUtil.e("mediaPlayer开始了");
			isPlaying=true;
			// A curTime of 0 plays from the start; a positive value, in milliseconds, comes from
			// the seek bar.
			if (positon > 0) {
				mediaPlayer.seekTo(positon);
			}
			mHandler.sendEmptyMessageDelayed(VOICE_PLAY_TIME_CODE,10);
		}
	}

	public static void dismissPop(){
		if(window!=null){
			window.dismiss();
		}
	}

	/**
	 * 停止播放
	 */
	public static void stopPlayVoice(){
		// Any exception from stop(), such as one thrown for a player in the wrong state, is
		// swallowed, so isPlaying ends up false either way.
		try {
			if (mediaPlayer != null) {
				mediaPlayer.stop();
				LogUtil.e("mediaPlayer停止了");
			}
			isPlaying=false;
		} catch (Exception e) {
			isPlaying=false;
		}
	}
}
