/*
 * Uploads course content messages of four kinds (text, image, audio and video) to one server
 * endpoint and reports each outcome to the SendMessageCallBack given at construction. sendMessage
 * picks a per-type sender from the message type. Each sender builds a form map from course_id, a
 * content_type of 1 to 4, type "1", an optional message_id and the timestamp fields, then posts it
 * through HttpUtil, with files attached for media. Every response follows the same path: a JSON
 * body whose "success" is true gives SendSuccess with its "res", anything else gives SendFail, and
 * having no network gives SendNoNet. The three loading methods return fixed empty results.
 */
package com.jalvovel.blackeyeclass.activity.updatacourse;

import android.text.TextUtils;

import com.jalvovel.blackeyeclass.activity.Listen_Chat_FragmentActivity;
import com.jalvovel.blackeyeclass.activity.groupchat.MessageConstant;
import com.jalvovel.blackeyeclass.activity.groupchat.SendMessageCallBack;
import com.jalvovel.conf.UrlsConfig;
import com.jalvovel.utils.FileUtil;
import com.jalvovel.utils.HttpUtil;
import com.jalvovel.utils.LogUtil;
import com.jalvovel.utils.NoNetReturn;
import com.jalrolio.db.entity.IMMessage;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdataCourseConversation {
	

	/**
	 * Shared by all requests this instance starts; every success, failure and no-network outcome
	 * is delivered here.
	 */
	private SendMessageCallBack callBack;
	/**
	 * Raised once per sendMessage call. In this class it is lowered only when the image or audio
	 * sender returns before making a request, so it is not lowered when a request finishes.
	 */
	public AtomicInteger atomicInteger = new AtomicInteger();

	public UpdataCourseConversation(SendMessageCallBack callBack){
		this.callBack = callBack;
	}
	/**
	 * Ignores its arguments and returns a new empty list, so callers never receive stored messages
	 * from here.
	 */
	public  List<IMMessage> loadMoreGroupMsgFromDB(String course_Id, String timestamp, int count){
		return new ArrayList<IMMessage>();
	};

	/**
	 * Returns a new empty list for any course id.
	 */
	public  List<IMMessage> getAllMessages(String course_Id){
		return new ArrayList<IMMessage>();
	};

	/**
	 * Always 0, whatever the course id.
	 */
	public int getAllMsgCount(String course_Id){
		return 0;
	};
	/**
	 * The counter is raised before dispatch, so a sender that bails out early has to lower it
	 * again to keep it balanced. A type that matches none of the four constants sends nothing and
	 * makes no callback.
	 */
	public void sendMessage(final IMMessage message) {
		atomicInteger.incrementAndGet();
		LogUtil.e("发送消息的方法" + message.toString());
		if(message.getMessage_Type() == MessageConstant.MESSAGE_TYPE_TXT)
			sendTxtMessage(message);
		else if(message.getMessage_Type() == MessageConstant.MESSAGE_TYPE_IMAGE)
			sendImageMessage(message);	
		
		// These are separate ifs rather than else-ifs, but a message has one type, so at most one
		// sender runs.
		if(message.getMessage_Type() == MessageConstant.MESSAGE_TYPE_AUDIO)
			sendAudioMessage(message);
		
		if(message.getMessage_Type() == MessageConstant.MESSAGE_TYPE_VIDEO)
			sendVideoMessage(message);		
			
	};

	/**
	 * Text goes in the "content" form field with content_type "1", so no file is uploaded.
	 */
	public void sendTxtMessage(final IMMessage message){
		Map<String, String> map = new HashMap<String, String>();
		map.put("course_id", message.getCourse_Id());
		map.put("content_type", "1");
		map.put("type", "1");
		map.put("content", message.getTxt_content());
		// A null or empty message_id leaves the field out entirely rather than sending a blank
		// value.
		if(!TextUtils.isEmpty(message.getMessage_Id()))
			map.put("message_id", message.getMessage_Id());
		// Called after every other field is put, so whatever it adds goes into the same map that
		// is posted.
		Listen_Chat_FragmentActivity.setTimestamp(map);
		HttpUtil.doPostRequest(UrlsConfig.UPDATA_CLASS_CONTENT_URL, map, new RequestCallBack<String>() {

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				
				super.onLoading(total, current, isUploading);
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				LogUtil.e("发送文本消息", arg0.result);
				// optBoolean gives false for a missing "success", so a body without it counts as a
				// failure. optString gives "" when "res" or "message" is missing, so the callback
				// never gets null from these keys.
				try {
					JSONObject info_json = new JSONObject(arg0.result);					
					String res = info_json.optString("res");
					if (info_json.optBoolean("success")) {
						callBack.SendSuccess(message, res);				
					} else {
						callBack.SendFail(message, info_json.optString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					callBack.SendFail(message, e.getMessage());
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// Transport-level failure. The library's message string, not the exception, is
				// passed on.
				LogUtil.e("code=" + arg0.getExceptionCode());
				callBack.SendFail(message, arg1);
			}
			
		}, new NoNetReturn() {
			
			@Override
			public void noNet() {
				callBack.SendNoNet(message);
				
			}
		});
		
	};
	
	/**
	 * The local image goes through FileUtil.changePicT02m before upload. If that returns null, the
	 * counter is lowered and the method returns without calling any callback, so the caller hears
	 * nothing about this message.
	 */
	private void sendImageMessage(final IMMessage message) {
		File pic_file = new File(message.getImage_Local());
		Map<String, String> map = new HashMap<String, String>();
		map.put("course_id", message.getCourse_Id());
		map.put("content_type", "2");
		map.put("type", "1");
		if(!TextUtils.isEmpty(message.getMessage_Id()))
			map.put("message_id", message.getMessage_Id());
		Listen_Chat_FragmentActivity.setTimestamp(map);
		Map<String, File> fileMap = new HashMap<String, File>();
		LogUtil.e("文件地址=" + message.getImage_Local());
		pic_file = FileUtil.changePicT02m(pic_file);
		if (pic_file == null) {
			atomicInteger.decrementAndGet();
			return;
		}		
		// The converted file, not the original path, is uploaded under "content".
		fileMap.put("content", pic_file);
		HttpUtil.uploadFile(UrlsConfig.UPDATA_CLASS_CONTENT_URL, map, fileMap, new RequestCallBack<String>() {

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				
				super.onLoading(total, current, isUploading);
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				LogUtil.e("发送图片课程", arg0.result);
				try {
					JSONObject info_json = new JSONObject(arg0.result);					
					String res = info_json.optString("res");
					if (info_json.optBoolean("success")) {
						callBack.SendSuccess(message, res);					
					} else {
						callBack.SendFail(message, info_json.optString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					callBack.SendFail(message, e.getMessage());
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				LogUtil.e("code=" + arg0.getExceptionCode());
				callBack.SendFail(message, arg1);
			}
			
		}, new NoNetReturn() {
			
			@Override
			public void noNet() {
				callBack.SendNoNet(message);
				
			}
		});
	}
	/**
	 * `new File` never yields null, so the guard really tests only whether the file exists. A
	 * missing recording lowers the counter and returns silently, with no SendFail.
	 */
	private void sendAudioMessage(final IMMessage message) {
		File voiceFile = new File(message.getAudio_Local());
		if(voiceFile == null || !voiceFile.exists()) {
			atomicInteger.decrementAndGet();
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("course_id", message.getCourse_Id());
		map.put("content_type", "3");
		map.put("type", "1");
		// The length is turned into text by concatenation, so 12 becomes "12".
		map.put("voice_time", "" + message.getAudio_length());
		if(!TextUtils.isEmpty(message.getMessage_Id()))
			map.put("message_id", message.getMessage_Id());
		Listen_Chat_FragmentActivity.setTimestamp(map);
		Map<String, File> fileMap = new HashMap<String, File>();
		fileMap.put("content", voiceFile);
		HttpUtil.uploadFile(UrlsConfig.UPDATA_CLASS_CONTENT_URL, map, fileMap, new RequestCallBack<String>() {

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				
				super.onLoading(total, current, isUploading);
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				LogUtil.e("发送音频课程", arg0.result);
				try {
					JSONObject info_json = new JSONObject(arg0.result);					
					String res = info_json.optString("res");
					if (info_json.optBoolean("success")) {
						callBack.SendSuccess(message, res);					
					} else {
						callBack.SendFail(message, info_json.optString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					callBack.SendFail(message, e.getMessage());
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				LogUtil.e("code=" + arg0.getExceptionCode());
				callBack.SendFail(message, arg1);
			}
			
		}, new NoNetReturn() {
			
			@Override
			public void noNet() {
				callBack.SendNoNet(message);
				
			}
		});
	}
	/**
	 * The video goes in "content" and its cover image in "video_cover". Unlike audio, neither file
	 * is checked for existence before the upload starts.
	 */
	private void sendVideoMessage(final IMMessage message) {
		File video_file = new File(message.getVideo_Local());
		File image_file = new File(message.getVideo_Image_Local());
		Map<String, String> map = new HashMap<String, String>();
		map.put("course_id", message.getCourse_Id());
		map.put("content_type", "4");
		map.put("type", "1");
		if(!TextUtils.isEmpty(message.getMessage_Id()))
			map.put("message_id", message.getMessage_Id());
		Listen_Chat_FragmentActivity.setTimestamp(map);
		Map<String, File> fileMap = new HashMap<String, File>();
		fileMap.put("content", video_file);
		fileMap.put("video_cover", image_file);
		HttpUtil.uploadFile(UrlsConfig.UPDATA_CLASS_CONTENT_URL, map, fileMap, new RequestCallBack<String>() {

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				
				super.onLoading(total, current, isUploading);
				
				// Skipping a zero or unknown total keeps calculatePercent from dividing by zero.
				// This is the only sender that reports progress to the callback.
				if (total > 0)
					callBack.onLoading(message, calculatePercent(total, current), isUploading);
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				LogUtil.e("发送视频课程", arg0.result);
				try {
					JSONObject info_json = new JSONObject(arg0.result);					
					String res = info_json.optString("res");
					if (info_json.optBoolean("success")) {
						callBack.SendSuccess(message, res);						
					} else {
						callBack.SendFail(message, info_json.optString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					callBack.SendFail(message, e.getMessage());
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				LogUtil.e("code=" + arg0.getExceptionCode());
				callBack.SendFail(message, arg1);
			}			
		}, new NoNetReturn() {
			
			@Override
			public void noNet() {
				callBack.SendNoNet(message);
				
			}
		});
	}
	/**
	 * Multiplying before dividing keeps integer precision. For 2500 of 10000 bytes, 250000 / 10000
	 * gives 25, whereas dividing first would give 0.
	 */
	private int calculatePercent(long total, long current) {
		long percent = 100 * current / total;
		return (int) percent;
	}

}
