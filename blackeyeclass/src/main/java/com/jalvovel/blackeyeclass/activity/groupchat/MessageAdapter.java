/*
 * Binds a list of IMMessage chat records to a ListView, picking a row layout from the message type
 * (text, image, voice or video) and its direction (MESSAGE_LEFT for received, otherwise sent).
 * getView inflates or reuses a row and caches its child views in a ViewHolder stored as the row's
 * tag. It then fills the avatar, nickname and timestamp and hands off to a per-type handler that
 * sets send-status indicators, media and click listeners. Refresh and scroll requests are posted
 * to an internal Handler, so notifyDataSetChanged and setSelection run in the order they were
 * posted. A tap on a voice bubble downloads the audio if needed and gives the FragmentInterface
 * callback the index and list of all voice messages; the update methods let the caller patch a
 * visible row, and read marks and retractions are posted to the server through HttpUtil.
 */
package com.jalvovel.blackeyeclass.activity.groupchat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvovel.android.CircleImageView;
import com.jalvovel.blackeyeclass.R;
import com.jalvovel.blackeyeclass.activity.listencourse.ListenCoureseAdapter;
import com.jalvovel.blackeyeclass.activity.listencourse.ListenCourseFragment;
import com.jalvovel.conf.UrlsConfig;
import com.jalvovel.utils.DateUtils;
import com.jalvovel.utils.DialogUtil;
import com.jalvovel.utils.DownloadUtil;
import com.jalvovel.utils.FragmentInterface;
import com.jalvovel.utils.HttpUtil;
import com.jalvovel.utils.ImageLoader;
import com.jalvovel.utils.LogUtil;
import com.jalvovel.utils.NoNetReturn;
import com.jalvovel.utils.PublicUtils;
import com.jalvovel.utils.StringUtils;
import com.jalvovel.utils.showbigpic.ShowViewPagePicsActivity;
import com.jalrolio.db.entity.IMMessage;
import com.dinuscxj.progressbar.CircleProgressBar;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageAdapter extends BaseAdapter {
	/**
	 * "what" codes for the internal handler. refresh() drops a request when one is already queued,
	 * but the two combined refresh methods always post.
	 */
	private static final int HANDLER_MESSAGE_REFRESH_LIST = 0;
	private static final int HANDLER_MESSAGE_SELECT_LAST = 1;
	private static final int HANDLER_MESSAGE_SEEK_TO = 2;

	/**
	 * View-type codes returned by getItemViewType. Each must stay below getViewTypeCount (18) for
	 * ListView recycling to work. Image, voice and video each have a sent/received pair; text rows
	 * and unknown types use -1 instead.
	 */
	private static final int MESSAGE_TYPE_SENT_VOICE  = 6;
	
	private static final int MESSAGE_TYPE_SENT_IMAGE = 2;
    private static final int MESSAGE_TYPE_RECV_IMAGE = 5;
	private static final int MESSAGE_TYPE_RECV_VOICE  = 7;
	private static final int MESSAGE_TYPE_SENT_VIDEO  = 8;
	private static final int MESSAGE_TYPE_RECV_VIDEO  = 9;
	private IMConversation conversation;

	private LayoutInflater inflater;
	private Activity context;
	private ListView listView;
	private ArrayList<IMMessage> messages;
	private String courseId;
	/**
	 * Passed to DialogUtil.showSpeakerInfo when an avatar is tapped; it stays "2" until setEdit
	 * changes it.
	 */
	private String edit="2";
	public void setEdit(String edit) {
		this.edit = edit;
	}
	/**
	 * The message list is kept by reference, so the owner's later changes and the removals made in
	 * deleteCourseNode act on the same list. The owner then calls one of the refresh methods.
	 */
	public MessageAdapter(Activity context, ListView listView, ArrayList<IMMessage> messages, String courseId, IMConversation conversation, FragmentInterface callBack) {
		this.context = context;
		this.courseId = courseId;
		this.listView = listView;
		this.messages = messages;
		this.inflater =LayoutInflater.from(context);
		this.conversation = conversation;
		this.callBack = callBack;
	}
	@Override
	public int getCount() {
		// A null list is treated as empty.
		return messages == null ? 0 : messages.size();
	}


	/**
	 * Collapses bursts of calls into one notifyDataSetChanged by posting only when no refresh
	 * message is already queued.
	 */
	public void refresh() {
		if (!handler.hasMessages(HANDLER_MESSAGE_REFRESH_LIST)) {
			Message msg = handler.obtainMessage(HANDLER_MESSAGE_REFRESH_LIST);
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * The refresh is queued before the selection, so setSelection runs after the list has been
	 * notified. For example, after a tenth message is added, row index 9 is selected.
	 */
	public void refreshSelectLast() {
		handler.sendMessage(handler.obtainMessage(HANDLER_MESSAGE_REFRESH_LIST));
		handler.sendMessage(handler.obtainMessage(HANDLER_MESSAGE_SELECT_LAST));
	}
	
	/**
	 * Same ordering as refreshSelectLast; the target row travels in arg1 and is read back in
	 * handleMessage.
	 */
	public void refreshSeekTo(int position) {
		handler.sendMessage(handler.obtainMessage(HANDLER_MESSAGE_REFRESH_LIST));
		Message msg = handler.obtainMessage(HANDLER_MESSAGE_SEEK_TO);
		msg.arg1 = position;
		handler.sendMessage(msg);
	}

	@Override
	public IMMessage getItem(int position) {
		// Returns null for positions at or past the end; negative positions are not checked.
		return messages != null && position < messages.size() ? messages.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getViewTypeCount() {
		// Must exceed the largest type code (9). The -1 returned for text rows is AdapterView's
		// ignore type, which needs no slot here.
		return 18;
	}

	@Override
	public int getItemViewType(int position) {
		// Maps type and direction to a code. For example, an audio message with MESSAGE_LEFT gives
		// 7, and any other direction gives 6. Text and unknown types give -1, so ListView does not
		// recycle those rows and getView receives a null convertView for them.
		IMMessage message = getItem(position);
		if (message == null) {
			return -1;
		}

		if (message.getMessage_Type() == MessageConstant.MESSAGE_TYPE_TXT){
			return -1;
		}
		if (message.getMessage_Type() == MessageConstant.MESSAGE_TYPE_IMAGE){
			if (message.getMessage_Direct() == MessageConstant.MESSAGE_LEFT){
				return MESSAGE_TYPE_RECV_IMAGE;
			}
			return MESSAGE_TYPE_SENT_IMAGE;

		}
		if (message.getMessage_Type() == MessageConstant.MESSAGE_TYPE_AUDIO){
			if (message.getMessage_Direct() == MessageConstant.MESSAGE_LEFT){
				return MESSAGE_TYPE_RECV_VOICE;
			}
			return MESSAGE_TYPE_SENT_VOICE;
		}
		if (message.getMessage_Type() == MessageConstant.MESSAGE_TYPE_VIDEO){
			if (message.getMessage_Direct() == MessageConstant.MESSAGE_LEFT){
				return MESSAGE_TYPE_RECV_VIDEO;
			}
			return MESSAGE_TYPE_SENT_VIDEO;
		}
		return -1;// invalid
	}

	/**
	 * Inflates the layout that matches the type and direction. Any type other than image, audio or
	 * video falls back to the text layouts.
	 */
	private View createViewByMessage(IMMessage message, int position) {
	
         if (message.getMessage_Type()==MessageConstant.MESSAGE_TYPE_IMAGE){
			return message.getMessage_Direct() == MessageConstant.MESSAGE_LEFT ? inflater.inflate(R.layout.row_received_picture, null) : inflater.inflate(R.layout.row_sent_picture, null);
		}else if (message.getMessage_Type()==MessageConstant.MESSAGE_TYPE_AUDIO){
			return message.getMessage_Direct() == MessageConstant.MESSAGE_LEFT ? inflater.inflate(R.layout.row_received_voice, null) :inflater.inflate(R.layout.row_sent_voice, null);
		}else if (message.getMessage_Type()==MessageConstant.MESSAGE_TYPE_VIDEO){
			return message.getMessage_Direct() == MessageConstant.MESSAGE_LEFT ? inflater.inflate(R.layout.row_received_video, null) :inflater.inflate(R.layout.row_sent_video, null);
		}
		else
			return message.getMessage_Direct() == MessageConstant.MESSAGE_LEFT ? inflater.inflate(R.layout.row_received_message, null) : inflater.inflate(R.layout.row_sent_message, null);
		 
	}
	FragmentInterface callBack;
	@SuppressLint("NewApi") 
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The message is assumed non-null here; getItem returns null only for out-of-range
		// positions.
		final IMMessage message = getItem(position);
		ViewHolder holder;
		// Holder fields are looked up only when a row is created. A recycled convertView keeps the
		// fields of the layout it was built with, which stays correct because getItemViewType keys
		// recycling on both type and direction.
		if (convertView == null) {
			holder = new ViewHolder();
			 convertView = createViewByMessage( message, position);
			 if (message.getMessage_Type() == MessageConstant.MESSAGE_TYPE_IMAGE) {
				// Each lookup block swallows exceptions such as a ClassCastException. Fields found
				// before the failure stay set and the rest stay null.
				try {
					holder.iv = ((ImageView) convertView.findViewById(R.id.sendimage_iv));
					holder.userhead_iv = (CircleImageView) convertView.findViewById(R.id.userhead_iv);
					holder.pb = (ProgressBar) convertView.findViewById(R.id.progressBar);
					holder.staus_iv = (ImageView) convertView.findViewById(R.id.msg_status);
					holder.user_nickname_tv = ((TextView) convertView.findViewById(R.id.user_nickname_tv));
				} catch (Exception e) {
				}

			}  else if (message.getMessage_Type() == MessageConstant.MESSAGE_TYPE_TXT) {
					try {
						holder.pb = (ProgressBar) convertView.findViewById(R.id.pb_sending);
						holder.staus_iv = (ImageView) convertView.findViewById(R.id.msg_status);
						holder.userhead_iv = (CircleImageView) convertView.findViewById(R.id.userhead_iv);
						holder.tv = (TextView) convertView.findViewById(R.id.tv_chatcontent);
						holder.user_nickname_tv = (TextView) convertView.findViewById(R.id.user_nickname_tv);
					} catch (Exception e) {
					}
				} else if (message.getMessage_Type() == MessageConstant.MESSAGE_TYPE_AUDIO) {
					try {
						holder.iv = ((ImageView) convertView.findViewById(R.id.iv_voice));
						holder.userhead_iv = (CircleImageView) convertView.findViewById(R.id.userhead_iv);
						holder.tv = (TextView) convertView.findViewById(R.id.tv_length);
						holder.pb = (ProgressBar) convertView.findViewById(R.id.pb_sending);
						holder.voice_statue_iv= (ImageView) convertView.findViewById(R.id.voice_statue_iv);
						holder.staus_iv = (ImageView) convertView.findViewById(R.id.msg_status);
						holder.voice_play_ll= (LinearLayout) convertView.findViewById(R.id.voice_play_ll);
						holder.iv_unread_voice = (ImageView) convertView.findViewById(R.id.iv_unread_voice);
						holder.user_nickname_tv = (TextView) convertView.findViewById(R.id.user_nickname_tv);
						holder.line=convertView.findViewById(R.id.line_1);
					} catch (Exception e) {
					}

				} else if (message.getMessage_Type() == MessageConstant.MESSAGE_TYPE_VIDEO) {
					try {
						holder.iv = ((ImageView) convertView.findViewById(R.id.chatting_content_iv));
						holder.userhead_iv = (CircleImageView) convertView.findViewById(R.id.userhead_iv);
						holder.pb = (ProgressBar) convertView.findViewById(R.id.progressBar);
						holder.staus_iv = (ImageView) convertView.findViewById(R.id.msg_status);
						holder.size = (TextView) convertView.findViewById(R.id.chatting_size_iv);
						holder.timeLength = (TextView) convertView.findViewById(R.id.chatting_length_iv);
						holder.playBtn = (ImageView) convertView.findViewById(R.id.chatting_status_btn);
						holder.container_status_btn = (LinearLayout) convertView.findViewById(R.id.container_status_btn);
						holder.user_nickname_tv=(TextView) convertView.findViewById(R.id.user_nickname_tv);
						holder.circleProgressBar=(CircleProgressBar)convertView.findViewById(R.id.solid_progress);
						holder.mask= (RelativeLayout) convertView.findViewById(R.id.mask);
					} catch (Exception e) {
					}

				}

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// userhead_iv is used without a null check below, so every row layout must contain
		// R.id.userhead_iv.
		ImageLoader.display(context,message.getUser_Head(),holder.userhead_iv);
		if (holder.user_nickname_tv!=null){
			holder.user_nickname_tv.setText(message.getUser_NickName());
		}
		// The listener is replaced on every bind, so it captures this position's message and not
		// the one a recycled view showed before.
		holder.userhead_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtil.showSpeakerInfo(context, message.getCourse_Id(), message.getUser_Id(), edit);
			}
		});

		// Looked up on every bind instead of being cached in the holder.
		TextView timestamp = (TextView) convertView.findViewById(R.id.timestamp);
		// The first row always shows its time. Later rows show it only when
		// DateUtils.isCloseEnough says this message is not close to the previous one, so a run of
		// close messages shows a single timestamp above the first.
		if (position == 0) {
			timestamp.setText(DateUtils.getTimestampString(message.getMessage_Time()));
			timestamp.setVisibility(View.VISIBLE);
		} else {
			IMMessage prevMessage = getItem(position - 1);
			if (prevMessage != null && DateUtils.isCloseEnough(message.getMessage_Time(), prevMessage.getMessage_Time())) {
				timestamp.setVisibility(View.GONE);
			} else {
				timestamp.setText(DateUtils.getTimestampString(message.getMessage_Time()));
				timestamp.setVisibility(View.VISIBLE);
			}
		}
		// Types outside these four get only the avatar, nickname and timestamp set above.
		if (message.getMessage_Type() == MessageConstant.MESSAGE_TYPE_TXT) {
			handleTextMessage(message, holder, position);
		} else if (message.getMessage_Type() == MessageConstant.MESSAGE_TYPE_IMAGE) {
			handleImageMessage(message, holder, position, convertView);
		} else if (message.getMessage_Type() == MessageConstant.MESSAGE_TYPE_AUDIO) {
			handleVoiceMessage(message, holder, position, convertView);
		}else if (message.getMessage_Type() == MessageConstant.MESSAGE_TYPE_VIDEO) {
			handleVideoMessage(message, holder, position, convertView);
		}
		return convertView;
	}

	/**
	 * 文字
	 * @param message
	 * @param holder
	 * @param position
	 */
	private void handleTextMessage(IMMessage message, final ViewHolder holder, final int position) {
		// Only sent (MESSAGE_RIGHT) messages change the progress and status views. On SUCCESS only
		// pb is hidden and staus_iv is left as it was.
		if (message.getMessage_Direct() == MessageConstant.MESSAGE_RIGHT) {
			if (message.getSend_Statu() == MessageConstant.MESSAGE_STATU_SUCCESS) {
				holder.pb.setVisibility(View.GONE);
			} else if (message.getSend_Statu() == MessageConstant.MESSAGE_STATU_FAIL) {
				holder.staus_iv.setVisibility(View.VISIBLE);
			} else if (message.getSend_Statu() == MessageConstant.MESSAGE_STATU_SENDDING) {
				holder.pb.setVisibility(View.VISIBLE);
			}
		} else if (message.getMessage_Direct() == MessageConstant.MESSAGE_LEFT) {
			
		}

		// SmileUtils turns the raw text into a Spannable; BufferType.SPANNABLE keeps the spans
		// when the TextView stores it.
		Spannable span = SmileUtils.getSmiledText(context, message.getTxt_content());
		holder.tv.setText(span, TextView.BufferType.SPANNABLE);
		setLongClick(holder.tv,message,position);

	}
	/**
	 * 图片
	 * @param message
	 * @param holder
	 * @param position
	 * @param convertView
	 */
	private void handleImageMessage(final IMMessage message, final ViewHolder holder, final int position, View convertView) {
		// Sizes the image view from the stored width and height before loading, so the row height
		// is set before the bitmap arrives.
		PublicUtils.setChatImageWidHei(holder.iv, message.getImg_wid(), message.getImg_hei());
		// Hidden first so that any send status other than the three below leaves the spinner off.
		holder.pb.setVisibility(View.GONE);

		if (message.getSend_Statu() == MessageConstant.MESSAGE_STATU_SUCCESS) {
			holder.pb.setVisibility(View.GONE);
			if (holder.staus_iv != null) {
				holder.staus_iv.setVisibility(View.GONE);
			}
		} else if (message.getSend_Statu() == MessageConstant.MESSAGE_STATU_FAIL) {
			holder.pb.setVisibility(View.GONE);
			holder.staus_iv.setVisibility(View.VISIBLE);
		} else if (message.getSend_Statu() == MessageConstant.MESSAGE_STATU_SENDDING) {
			holder.pb.setVisibility(View.VISIBLE);
		}
		// A local file path is preferred; without one the remote image comes from
		// getVideo_Image_Url.
		if (TextUtils.isEmpty(message.getImage_Local())){
			ImageLoader.displayResize(context,message.getVideo_Image_Url(),holder.iv);
		}else if (!TextUtils.isEmpty(message.getImage_Local())){
			ImageLoader.displayFilePath(context,message.getImage_Local(),holder.iv);
		}
		holder.iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Builds the gallery from getImage_Url of qualifying messages in list order. The
				// index is overwritten on every match, so the last equal URL wins. Example: images
				// A, B, C with B tapped give urls [A, B, C] and position 1.
				if (!TextUtils.isEmpty(message.getVideo_Image_Url())){
					ArrayList<String> pic_urls=new ArrayList<>();
					int position=0;
					int curposition=-1;
					for(int i=0;i<messages.size();i++){
						IMMessage imMessage=messages.get(i);
						if ((imMessage.getMessage_Type()==5||imMessage.getMessage_Type()==MessageConstant.MESSAGE_TYPE_IMAGE)&&!TextUtils.isEmpty(imMessage.getImage_Url())){
							curposition++;
							pic_urls.add(imMessage.getImage_Url());
							if (imMessage.getImage_Url().equals(message.getImage_Url())){
								position=curposition;
							}
						}
					}
					// Opens the pager on the computed index; if no URL matched, the index stays 0.
					ShowViewPagePicsActivity.startActivity(context,pic_urls,position);
				}
			}
		});

		setLongClick(holder.iv,message,position);
	}
	/**
	 * 音频
	 * @param message
	 * @param holder
	 * @param position
	 * @param convertView
	 */
	private void handleVoiceMessage(final IMMessage message, final ViewHolder holder, final int position, View convertView) {
		// Converts milliseconds to whole seconds, rounding down with a minimum of 1. Example: 2500
		// gives 2, and 400 gives 0, which becomes 1.
		int len = message.getAudio_length()/1000;
		if (len<=0)
			len = 1;
		if (len >= 0) {
			// Shown as the number followed by a space and a quote mark, e.g. 2 ".
			holder.tv.setText(len + " \"");
			holder.tv.setVisibility(View.VISIBLE);
		} else {
			holder.tv.setVisibility(View.INVISIBLE);
		}
		// The unread dot follows isMessageRead; the check is repeated for received messages
		// further down.
		if (holder.iv_unread_voice != null) {
			if (isMessageRead(message)) {
				
				holder.iv_unread_voice.setVisibility(View.INVISIBLE);
				LogUtil.e("已读"+position);
			} 
			else {
				holder.iv_unread_voice.setVisibility(View.VISIBLE);
				LogUtil.e("未读"+position);
			}
		}
		// Resets the playing indicators to idle because a recycled row may have shown another
		// message playing. Only the message whose id equals
		// ListenCourseFragment.playingVoiceMessageId, while isPlaying is set, gets the playing
		// icon.
		holder.iv.setVisibility(View.GONE);
		holder.voice_statue_iv.setImageResource(R.mipmap.item_unplaying);
		if (ListenCourseFragment.isPlaying&&!TextUtils.isEmpty(ListenCourseFragment.playingVoiceMessageId)&&!TextUtils.isEmpty(message.getMessage_Id())) {
			if (message.getMessage_Id().equals(ListenCourseFragment.playingVoiceMessageId)) {
				holder.iv.setVisibility(View.VISIBLE);
				holder.voice_statue_iv.setImageResource(R.mipmap.item_playing);
			}
		}
		// The bubble width grows with the seconds computed above.
		ListenCoureseAdapter.setVoiceViewWidth(len,holder.voice_play_ll,context);
		holder.voice_play_ll.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The first tap marks the message read locally. The server is told with type "1"
				// only when this row has an unread-dot view.
				if (!StringUtils.isHaveRead(message.getIsRead())) {
					message.setIsRead(1);
					if (holder.iv_unread_voice != null) {
						holder.iv_unread_voice.setVisibility(View.INVISIBLE);
						LogUtil.e("已读红点已去除");
						HaveReadtoService(message.getMessage_Id(),"1");
					} 
				}
				// Collects every audio message with a non-null id, in order, along with the tapped
				// one's index in that sublist. Example: [text, voiceA, image, voiceB] with voiceB
				// tapped gives [voiceA, voiceB] and position 1. The local position hides the bound
				// row position.
				ArrayList<IMMessage> voiceMessages=new ArrayList<>();
				int position=0;
				int curPosition=0;
				for (int i=0;i<messages.size();i++){
					IMMessage imMessage=messages.get(i);
					if (imMessage!=null&&imMessage.getMessage_Id()!=null){
						if (imMessage.getMessage_Type()==MessageConstant.MESSAGE_TYPE_AUDIO){
							voiceMessages.add(imMessage);
							if (imMessage.getMessage_Id().equals(message.getMessage_Id())){
								position=curPosition;
							}
							curPosition++;
						}
					}
				}
				// The callback receives the sublist index, not the adapter position.
				downloadVoide(message, holder, position,voiceMessages);
			}
		});
		
		
		// Sent messages show a spinner while sending and a status icon on failure.
		if (message.getMessage_Direct() == MessageConstant.MESSAGE_RIGHT) {// 发送消息
			if (message.getSend_Statu() == MessageConstant.MESSAGE_STATU_SUCCESS) {
				holder.pb.setVisibility(View.GONE);
				holder.staus_iv.setVisibility(View.GONE);

			} else if (message.getSend_Statu() == MessageConstant.MESSAGE_STATU_SENDDING) {
				holder.pb.setVisibility(View.VISIBLE);
			} else if (message.getSend_Statu() == MessageConstant.MESSAGE_STATU_FAIL) {
				holder.pb.setVisibility(View.GONE);
				holder.staus_iv.setVisibility(View.VISIBLE);
			}
		} else if (message.getMessage_Direct() == MessageConstant.MESSAGE_LEFT) {// 接收消息
			if (holder.iv_unread_voice != null) {
				holder.iv_unread_voice.setVisibility(View.INVISIBLE);
				if (!isMessageRead(message)) {
					holder.iv_unread_voice.setVisibility(View.VISIBLE);
				}
			}
		}
		// The long press is attached to the bubble, the same view that takes the play tap.
		setLongClick(holder.voice_play_ll,message,position);
	}

	/**
	 * Plays from cache when the file at DownloadUtil.getAudioFilePath already exists. Otherwise it
	 * downloads first and calls the callback after success or failure. With no network it shows a
	 * toast and makes no callback. With no file and an empty audio URL, nothing happens at all.
	 */
	private void downloadVoide(final IMMessage message, final ViewHolder holder, final int position, final ArrayList<IMMessage> voiceMessages) {
		/**
		 * 若已经下载过，直接播放
		 */
		if (!DownloadUtil.isFileExist(DownloadUtil.getAudioFilePath(message.getAudio_Url()))){
			if (!TextUtils.isEmpty(message.getAudio_Url())){

				holder.pb.setVisibility(View.VISIBLE);
				HttpUtil.addToDownloadFile("http://files.example:8004"+message.getAudio_Url(), DownloadUtil.getAudioFilePath(message.getAudio_Url()), new RequestCallBack() {
						@Override
						public void onSuccess(ResponseInfo responseInfo) {
							LogUtil.e("下载好了");
							holder.pb.setVisibility(View.GONE);
							// Rebinds all rows so the playing and read state shown by
							// handleVoiceMessage is current.
							MessageAdapter.this.notifyDataSetChanged();

							callBack.callback(position,voiceMessages);
						}

						@Override
						public void onFailure(HttpException e, String s) {
							LogUtil.e("下载失败");
							holder.pb.setVisibility(View.GONE);
							callBack.callback(position,voiceMessages);
						}
					}, new NoNetReturn() {
						@Override
						public void noNet() {
							Toast.makeText(context,"当前没网",Toast.LENGTH_SHORT).show();
							holder.pb.setVisibility(View.GONE);
						}
					});


			}
		}
		else{
			holder.pb.setVisibility(View.GONE);
			callBack.callback(position,voiceMessages);
		}
	}

	/**
	 * The play button starts visible and is hidden only while the message is still sending.
	 */
	private void handleVideoMessage(final IMMessage message, final ViewHolder holder, int position, View convertView) {
		LogUtil.e("处理视频"+message.toString());
		holder.playBtn.setVisibility(View.VISIBLE);

		if (message.getSend_Statu() == MessageConstant.MESSAGE_STATU_SUCCESS) {
			holder.pb.setVisibility(View.GONE);
			if (holder.staus_iv != null) {
				holder.staus_iv.setVisibility(View.GONE);
			}
		} else if (message.getSend_Statu() == MessageConstant.MESSAGE_STATU_FAIL) {
			holder.pb.setVisibility(View.GONE);
			holder.staus_iv.setVisibility(View.VISIBLE);
		} else if (message.getSend_Statu() == MessageConstant.MESSAGE_STATU_SENDDING) {
			holder.pb.setVisibility(View.VISIBLE);
			holder.playBtn.setVisibility(View.INVISIBLE);
		}

		// Hidden on every bind; only updateViewCircleProcessBar shows it, during a transfer.
		holder.mask.setVisibility(View.GONE);

		// The test is on the local video path, but the thumbnail shown comes from the local image
		// path.
		if (TextUtils.isEmpty(message.getVideo_Local())){
			ImageLoader.display(context,message.getVideo_Image_Url(),holder.iv);
		}else {
			ImageLoader.displayFilePath(context,message.getVideo_Image_Local(),holder.iv);
		}

		if (message.getVideo_length()>0){
			// The duration is formatted by DateUtils.toTimeFormat; zero or negative lengths hide
			// the label.
			String time = DateUtils.toTimeFormat(message.getVideo_length());
			holder.timeLength.setText(time);
			holder.timeLength.setVisibility(View.VISIBLE);
		}else {
			holder.timeLength.setVisibility(View.INVISIBLE);
		}
		holder.playBtn.setImageResource(R.drawable.video_download_btn_nor);

		// Both the local and remote paths are passed, and ShowVideoActivity decides which one to
		// play.
		holder.playBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ShowVideoActivity.class);
				intent.putExtra("localpath", message.getVideo_Local());
				intent.putExtra("remotepath", message.getVideo_Url());

				ShowVideoActivity.startActivity(context, intent);
			}
		});
		// The long press goes on the thumbnail, not on the play button.
		setLongClick(holder.iv,message,position);
	}

	/**
	 * Patches a visible row during a transfer without rebinding it. It hides the spinner and play
	 * button, shows the mask and sets the circular progress to percent. The view must carry the
	 * ViewHolder tag set in getView.
	 */
	public void updateViewCircleProcessBar(View view, int position,int percent) {
		if (view!=null){
			ViewHolder holder = (ViewHolder) view.getTag();
			if (holder.pb!=null){
				LogUtil.e("关闭进度条");
				holder.pb.setVisibility(View.GONE);
			}
			if (holder.mask!=null&&holder.circleProgressBar!=null){
				LogUtil.e("设置进度"+percent);
				holder.mask.setVisibility(View.VISIBLE);
				holder.circleProgressBar.setProgress(percent);
			}
			if (holder.playBtn!=null){
				holder.playBtn.setVisibility(View.INVISIBLE);
			}

		}

	}

	/**
	 * Hides the spinner and reruns the type handler on an existing row, so the row shows the
	 * current message state without a full notifyDataSetChanged. The position must be a valid
	 * index into messages.
	 */
	public void updateViewHitPb(View view, int position) {
		if (view!=null){
			ViewHolder holder = (ViewHolder) view.getTag();
			if (holder.pb!=null){
				LogUtil.e("关闭进度条");
				holder.pb.setVisibility(View.GONE);
			}
			IMMessage imMessage=messages.get(position);
			if (imMessage.getMessage_Type() == MessageConstant.MESSAGE_TYPE_AUDIO) {
				handleVoiceMessage(imMessage, holder, position, view);
			}else if (imMessage.getMessage_Type() == MessageConstant.MESSAGE_TYPE_VIDEO) {
				handleVideoMessage(imMessage, holder, position, view);
			}
			else if (imMessage.getMessage_Type() == MessageConstant.MESSAGE_TYPE_IMAGE) {
				handleImageMessage(imMessage, holder, position, view);
			}

		}

	}

	/**
	 * The tag gives the playback state: 0 means stopped and 1 means started. When the row is off
	 * screen (view null) and tag is 1, the message is only marked read and reported with type "2".
	 * A visible row started with tag 1 reports type "1" and switches to the playing icons.
	 */
	public void updataViewSeekbar(View view,  int position,int tag, IMMessage messageBean) {

		if (view==null){
			if (tag==1){
				messageBean.setIsRead(1);
				HaveReadtoService(messageBean.getMessage_Id(),"2");
			}
		}
		else{
			LogUtil.e("局部更新seekbar2");
			ViewHolder holder = (ViewHolder) view.getTag();
			if (tag == 0) {
				if (holder.iv != null) {
					LogUtil.e("tag=0");
					holder.iv.clearAnimation();
					holder.iv.setVisibility(View.INVISIBLE);
					holder.voice_statue_iv.setImageResource(R.mipmap.item_unplaying);
				}
			} else if (tag == 1) {
				if (holder.iv != null) {
					LogUtil.e("tag=1");
					holder.iv.setVisibility(View.VISIBLE);
					holder.voice_statue_iv.setImageResource(R.mipmap.item_playing);
					if (holder.iv_unread_voice != null) {
						holder.iv_unread_voice.setVisibility(View.INVISIBLE);
					}
					messageBean.setIsRead(1);
					HaveReadtoService(messageBean.getMessage_Id(),"1");
				} 
			} 
			// After any change, the unread dot is synced to isMessageRead.
			if (holder.iv_unread_voice != null && isMessageRead(messageBean)) {
				holder.iv_unread_voice.setVisibility(View.INVISIBLE);
			} else if (holder.iv_unread_voice != null) {
				holder.iv_unread_voice.setVisibility(View.VISIBLE);
		
			}
		}
		
		

	}

	/**
	 * Only the fields looked up for the row's type are filled; all others stay null, so shared
	 * code null-checks the optional ones.
	 */
	public static class ViewHolder {
		ImageView iv;
		ImageView voice_statue_iv;
		LinearLayout voice_play_ll;
		LinearLayout container_status_btn;
		CircleImageView userhead_iv;
		ImageView playBtn;
		TextView tv;
		TextView size;
		TextView timeLength;
		TextView tvTitle;
		ProgressBar pb;
		ImageView staus_iv;
		ImageView iv_unread_voice;
		LinearLayout tvList;
		LinearLayout ll_container;
		TextView user_nickname_tv;
		CircleProgressBar circleProgressBar;
		View line;
		RelativeLayout mask;
	}

	/**
	 * A null message or a null read flag counts as unread.
	 */
	public boolean isMessageRead(IMMessage message) {
		return message!=null&&message.getIsRead()!=null&&message.getIsRead ()== MessageConstant.MESSAGE_READED;
	}
	
	/**
	 * Built without a Looper argument, so it binds to the looper of the thread that constructs the
	 * adapter, and its messages run there one at a time.
	 */
	Handler handler = new Handler() {
		private void refreshList() {
			MessageAdapter.this.notifyDataSetChanged();
		}

		@Override
		public void handleMessage(android.os.Message message) {
			switch (message.what) {
			case HANDLER_MESSAGE_REFRESH_LIST:
				refreshList();
				break;
			case HANDLER_MESSAGE_SELECT_LAST:
				// Skips an empty list so setSelection is never given -1.
				if(messages.size()>0){
					listView.setSelection(messages.size()-1);
				}
                break;
                
            case HANDLER_MESSAGE_SEEK_TO:
            	int position = message.arg1;
            	listView.setSelection(position);
                break;

			default:
				break;
			}
		};
	};
	/**
	 * Static so other classes can report reads too. Empty ids are skipped, the result is only
	 * logged, and failures and no-network cases are ignored. Within this class, type "1" is sent
	 * from a tap or a visible playback start and "2" from an off-screen one.
	 */
	public static void HaveReadtoService(String message_id, String type) {
		if (!TextUtils.isEmpty(message_id)){
			Map<String ,String>map=new HashMap<>();
			map.put("message_id",message_id);
			map.put("type",type);
			HttpUtil.doPostRequest(UrlsConfig.HAVEREADMESSAGE_URL, map, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					LogUtil.e("此消息已读返回=",responseInfo.result);
				}

				@Override
				public void onFailure(HttpException e, String s) {

				}
			}, new NoNetReturn() {
				@Override
				public void noNet() {

				}
			});
		}


	}
	public void setLongClick( View view,  final IMMessage imMessage, final int position){
		// A retract value containing "1" disables the long press; getRetract must not return null.
		if (imMessage.getRetract().contains("1")){
			view.setOnLongClickListener(null);
		}else {
			view.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					LogUtil.e("我被长按了");
					// Checked again at press time, since the message object may have changed after
					// the row was bound.
					if (!imMessage.getRetract().contains("1")){
						// Only the third button leads to a retraction; the other two do nothing.
						DialogUtil.updataCourseItemDialog("是否回撤消息？", context, true, false, new DialogUtil.DialogBackFor3() {

							@Override
							public void click_1() {

							}

							@Override
							public void click_2() {

							}

							@Override
							public void click_3() {
								deleteCourseNode(imMessage.getMessage_Id(), position);
							}
						});
					}
					return true;
				}
			});
		}

	}

	/**
	 * The parameter holds a message id, sent as message_id with type "2". On success the message
	 * is removed locally, using a position recorded when the row was bound.
	 */
	public void deleteCourseNode(String course_detail_id, final int position) {
		Map<String, String> map=new HashMap<>();
		map.put("message_id", course_detail_id);
		map.put("type", "2");
		HttpUtil.doPostRequest(UrlsConfig.DELETE_COURSENODE_URL, map, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtil.e("删除课程节点返回数据=", responseInfo.result);
				try {
					JSONObject info_json = new JSONObject(responseInfo.result);
					if (info_json != null) {
						if (info_json.optBoolean("success")) {
							// The stored position is tried first and the whole list scanned
							// otherwise. Only the first hit is removed.
							if (position<messages.size() && TextUtils.equals(messages.get(position).getMessage_Id(), course_detail_id))
							{
								messages.remove(position);
								notifyDataSetChanged();
							}
							else {
								// the message moved; remove it where it is now
								for (IMMessage target:messages) {
									if (TextUtils.equals(target.getMessage_Id(), course_detail_id)) {
										messages.remove(target);
										notifyDataSetChanged();
										break;
									}
								}
							}

						}
						else {
							// On a failure reply the server's message text is shown as a toast,
							// and the list is left unchanged.
							Toast.makeText(context, info_json.optString("message"), Toast.LENGTH_SHORT).show();
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(HttpException e, String s) {
				// Transport failures show a toast and log the exception code; the list is left
				// unchanged.
				Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
				 LogUtil.e("code="+e.getExceptionCode());
			}
		}, new NoNetReturn() {
			@Override
			public void noNet() {
				Toast.makeText(context, "当前没有网络", Toast.LENGTH_SHORT).show();
			}
		});
	}

}
