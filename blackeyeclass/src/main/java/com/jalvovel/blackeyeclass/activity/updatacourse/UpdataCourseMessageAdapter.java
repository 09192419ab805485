/*
 * Binds a list of IMMessage course entries to a ListView, inflating a received (left) or sent
 * (right) row layout for text, image, voice or video messages. getView builds a ViewHolder when a
 * row is first inflated, fills the avatar, nickname and timestamp, then hands off to a per-type
 * handler that sets send-status indicators, loads media and wires click and long-click listeners.
 * A long press opens a dialog whose options post a charge-point or delete request for that
 * message, keyed by courseId; a successful delete removes the entry from the shared messages list.
 * Refresh and scroll requests are queued on a Handler so they run in the order sent, and voice
 * rows read playback state kept on the hosting UpdataCourseActivity.
 */
package com.jalvovel.blackeyeclass.activity.updatacourse;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvovel.android.CircleImageView;
import com.jalvovel.blackeyeclass.R;
import com.jalvovel.blackeyeclass.activity.groupchat.MessageConstant;
import com.jalvovel.blackeyeclass.activity.groupchat.ShowVideoActivity;
import com.jalvovel.blackeyeclass.activity.groupchat.SmileUtils;
import com.jalvovel.conf.UrlsConfig;
import com.jalvovel.utils.DateUtils;
import com.jalvovel.utils.DialogUtil;
import com.jalvovel.utils.DownloadUtil;
import com.jalvovel.utils.HttpUtil;
import com.jalvovel.utils.ImageLoader;
import com.jalvovel.utils.LogUtil;
import com.jalvovel.utils.NoNetReturn;
import com.jalvovel.utils.PublicUtils;
import com.jalvovel.utils.event.StopPlayVoiceEvent;
import com.jalvovel.utils.showbigpic.ShowViewPagePicsActivity;
import com.jalrolio.db.entity.IMMessage;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdataCourseMessageAdapter extends BaseAdapter {
    private static final String TAG = "msg";

    // 条目视图类型
    private static final int MESSAGE_TYPE_RECV_TXT = 0;
    private static final int MESSAGE_TYPE_SENT_TXT = 1;
    private static final int MESSAGE_TYPE_SENT_IMAGE = 2;
    /**
     * Evaluates to 2 + 3 = 5. Each of these values is what getItemViewType returns for a message
     * of that kind and direction.
     */
    private static final int MESSAGE_TYPE_RECV_IMAGE = MESSAGE_TYPE_SENT_IMAGE + 3;
    private static final int MESSAGE_TYPE_SENT_VOICE = 6;
    private static final int MESSAGE_TYPE_RECV_VOICE = 7;
    private static final int MESSAGE_TYPE_SENT_VIDEO = 8;
    private static final int MESSAGE_TYPE_RECV_VIDEO = 9;

    // 聊天文件目录
    public static final String IMAGE_DIR = "chat/image/";
    public static final String VOICE_DIR = "chat/audio/";
    public static final String VIDEO_DIR = "chat/video";

    /**
     * The hosting activity serves as the Context for inflation, image loading, animations and
     * toasts. It also supplies the voice playback state (isPlaying, playingVoiceMessageId), the
     * progress-bar and toast helpers used after network replies, and showPlayVoiceBoard.
     */
    public UpdataCourseActivity context;
    private LayoutInflater inflater;
    /**
     * Backing list held by reference from the constructor, with no copy. getView, the tap
     * listeners and deleteCourseNode read or remove entries directly, so a change made by the
     * caller must be followed by notifyDataSetChanged or refresh before the list is drawn again.
     */
    private ArrayList<IMMessage> messages;
    private ListView listView;
    private UpdataCourseConversation conversation;
    private Map<String, Timer> timers = new Hashtable<String, Timer>();
    /**
     * Sent as course_id with every charge-point and delete request made from a long-press.
     */
    private String courseId;//课表Id

    /**
     * Stores each argument as given and creates the inflater from the activity. The adapter and
     * the caller then share one messages list.
     */
    public UpdataCourseMessageAdapter(UpdataCourseActivity context, ListView listView, ArrayList<IMMessage> messages, String courseId, UpdataCourseConversation conversation) {
        this.context = context;
        this.courseId = courseId;
        this.listView = listView;
        this.messages = messages;
        inflater = LayoutInflater.from(context);
        this.conversation = conversation;
    }


    /**
     * Defers to BaseAdapter. The handler's refresh path, the voice download success callback and
     * deleteCourseNode all end here, so the ListView asks for its visible rows again.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list is reported as empty rather than throwing.
        return messages == null ? 0 : messages.size();
    }


    @Override
    public IMMessage getItem(int position) {
        // Returns null for a null list or a position at or past the end. getView depends on this
        // when it checks the previous item.
        return messages != null && position < messages.size() ? messages.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so ids shift whenever entries are inserted or
        // removed.
        return position;
    }


    @Override
    public int getViewTypeCount() {
        // The view-type constants above span 0 to 9, which sits inside this count.
        return 18;
    }

    /**
     * 获取条目上的类型（文本消息返回 -1）
     *
     * @param position
     * @return
     */
    @Override
    public int getItemViewType(int position) {
        IMMessage message = getItem(position);
        if (message == null) {
            return -1;
        }

        if (message.getMessage_Type() == MessageConstant.MESSAGE_TYPE_IMAGE) {
            // Direction MESSAGE_LEFT maps to the RECV constant and any other direction to SENT.
            // For example, an image sent with MESSAGE_RIGHT gives 2, and one received with
            // MESSAGE_LEFT gives 5.
            return message.getMessage_Direct() == MessageConstant.MESSAGE_LEFT ? MESSAGE_TYPE_RECV_IMAGE
                    : MESSAGE_TYPE_SENT_IMAGE;
        }

        if (message.getMessage_Type() == MessageConstant.MESSAGE_TYPE_AUDIO) {
            return message.getMessage_Direct() == MessageConstant.MESSAGE_LEFT ? MESSAGE_TYPE_RECV_VOICE
                    : MESSAGE_TYPE_SENT_VOICE;
        }
        if (message.getMessage_Type() == MessageConstant.MESSAGE_TYPE_VIDEO) {
            return message.getMessage_Direct() == MessageConstant.MESSAGE_LEFT ? MESSAGE_TYPE_RECV_VIDEO : MESSAGE_TYPE_SENT_VIDEO;
        }
        // Text messages and any type not tested above fall through to -1, as does a null item.
        return -1;
    }


    /**
     * 根据消息类型的判断，加载条目布局
     */
    private View createViewByMessage(IMMessage message, int position) {

        // 接收的消息用左边布局，发送的用右边布局
        if (message.getMessage_Type().intValue() == MessageConstant.MESSAGE_TYPE_IMAGE) {
            if (message.getMessage_Direct().intValue() == MessageConstant.MESSAGE_LEFT) {
                // Each branch inflates with a null parent, so the row's root is created without
                // ListView layout params.
                return inflater.inflate(R.layout.row_received_picture, null);
            } else {
                return inflater.inflate(R.layout.row_sent_picture, null);
            }
        } else if (message.getMessage_Type().intValue() == MessageConstant.MESSAGE_TYPE_AUDIO) {
            if (message.getMessage_Direct().intValue() == MessageConstant.MESSAGE_LEFT) {
                return inflater.inflate(R.layout.row_received_voice, null);
            } else {
                return inflater.inflate(R.layout.row_sent_voice, null);
            }
        } else if (message.getMessage_Type().intValue() == MessageConstant.MESSAGE_TYPE_VIDEO) {
            if (message.getMessage_Direct().intValue() == MessageConstant.MESSAGE_LEFT) {
                return inflater.inflate(R.layout.row_received_video, null);
            } else {
                return inflater.inflate(R.layout.row_sent_video, null);
            }
        } else {
            // Any type other than image, audio or video, text included, gets the plain message row
            // in the matching direction.
            if (message.getMessage_Direct().intValue() == MessageConstant.MESSAGE_LEFT) {
                return inflater.inflate(R.layout.row_received_message, null);
            } else {
                return inflater.inflate(R.layout.row_sent_message, null);
            }

        }

    }

    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        IMMessage message = getItem(position);
        ViewHolder holder;
        // A recycled convertView keeps the ViewHolder built for the type it was first inflated as.
        // Correct reuse therefore depends on the ListView handing back only views of the same view
        // type as this message.
        if (convertView == null) {
            holder = new ViewHolder();
            // 根据item的view类型即直接判断加载哪种布局
            convertView = createViewByMessage(message, position);
            if (message.getMessage_Type().intValue() == MessageConstant.MESSAGE_TYPE_IMAGE) {// 根据item小条目的视图view的不同类型，分别加载各自特定的资源控件,使用try避免报VIEW空的错误，遍历控件初始化
                try {
                    holder.iv = (ImageView) convertView.findViewById(R.id.sendimage_iv);
                    holder.userhead_iv = (CircleImageView) convertView.findViewById(R.id.userhead_iv);
                    holder.pb = (ProgressBar) convertView.findViewById(R.id.progressBar);
                    holder.staus_iv = (ImageView) convertView.findViewById(R.id.msg_status);
                    holder.user_nickname_tv = (TextView) convertView.findViewById(R.id.user_nickname_tv);
                } catch (Exception e) {
                }
            } else if (message.getMessage_Type().intValue() == MessageConstant.MESSAGE_TYPE_TXT) {
                try {
                    holder.pb = (ProgressBar) convertView.findViewById(R.id.pb_sending);
                    holder.staus_iv = (ImageView) convertView.findViewById(R.id.msg_status);
                    holder.userhead_iv = (CircleImageView) convertView.findViewById(R.id.userhead_iv);
                    holder.tv = (TextView) convertView.findViewById(R.id.tv_chatcontent);
                    holder.user_nickname_tv = (TextView) convertView.findViewById(R.id.user_nickname_tv);
                } catch (Exception e) {
                }
            } else if (message.getMessage_Type().intValue() == MessageConstant.MESSAGE_TYPE_AUDIO) {
                try {
                    holder.iv = (ImageView) convertView.findViewById(R.id.iv_voice);
                    holder.userhead_iv = (CircleImageView) convertView.findViewById(R.id.userhead_iv);
                    holder.tv = (TextView) convertView.findViewById(R.id.tv_length);
                    holder.pb = (ProgressBar) convertView.findViewById(R.id.pb_sending);
                    holder.voice_statue_iv = (ImageView) convertView.findViewById(R.id.voice_statue_iv);
                    holder.voice_play_ll = (LinearLayout) convertView.findViewById(R.id.voice_play_ll);
                    holder.staus_iv = (ImageView) convertView.findViewById(R.id.msg_status);
                    holder.user_nickname_tv = (TextView) convertView.findViewById(R.id.user_nickname_tv);
                    holder.line = convertView.findViewById(R.id.line_1);
                } catch (Exception e) {

                }
            } else if (message.getMessage_Type().intValue() == MessageConstant.MESSAGE_TYPE_VIDEO) {
                try {
                    holder.iv = ((ImageView) convertView.findViewById(R.id.chatting_content_iv));
                    holder.userhead_iv = (CircleImageView) convertView.findViewById(R.id.userhead_iv);
                    holder.pb = (ProgressBar) convertView.findViewById(R.id.progressBar);
                    holder.staus_iv = (ImageView) convertView.findViewById(R.id.msg_status);
                    holder.size = (TextView) convertView.findViewById(R.id.chatting_size_iv);
                    holder.timeLength = (TextView) convertView.findViewById(R.id.chatting_length_iv);
                    holder.playBtn = (ImageView) convertView.findViewById(R.id.chatting_status_btn);
                    holder.container_status_btn = (LinearLayout) convertView.findViewById(R.id.container_status_btn);
                    holder.user_nickname_tv = (TextView) convertView.findViewById(R.id.user_nickname_tv);
                } catch (Exception e) {
                }
            }
            // The holder travels with the view as its tag. updataViewSeekbar and updateViewHitPb
            // cast that tag back to ViewHolder.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 设置用户头像
        ImageLoader.display(context, message.getUser_Head(), holder.userhead_iv);
        // If the inflated layout has no user_nickname_tv, findViewById left this field null, so
        // the nickname is skipped.
        if (holder.user_nickname_tv != null) {
            holder.user_nickname_tv.setText(message.getUser_NickName());
        }
        // 显示/隐藏时间戳
        TextView timestamp = (TextView) convertView.findViewById(R.id.timestamp);

        if (position == 0) {
            // 如果是第一条，就显示时间
            timestamp.setText(DateUtils.getTimestampString(message.getMessage_Time()));
            timestamp.setVisibility(View.VISIBLE);
        } else {
            // 与上一条时间相近则隐藏时间戳
            IMMessage prevMessage = getItem(position - 1);
            // A missing previous item counts as not close, so the timestamp is shown. For example,
            // two consecutive messages judged close by DateUtils.isCloseEnough show one timestamp,
            // above the first of them.
            if (prevMessage != null && DateUtils.isCloseEnough(message.getMessage_Time(), prevMessage.getMessage_Time())) {
                timestamp.setVisibility(View.GONE);
            } else {
                timestamp.setText(DateUtils.getTimestampString(message.getMessage_Time()));
                timestamp.setVisibility(View.VISIBLE);
            }
        }


        // 根据消息的类型分别设置条目
        if (message.getMessage_Type().intValue() == MessageConstant.MESSAGE_TYPE_TXT) {
            // 文本消息
            handleTextMessage(message, holder, position);
        } else if (message.getMessage_Type().intValue() == MessageConstant.MESSAGE_TYPE_IMAGE) {
            // 图片消息
            handleImageMessage(message, holder, position, convertView);
        } else if (message.getMessage_Type().intValue() == MessageConstant.MESSAGE_TYPE_AUDIO) {
            // 语音消息
            handleVoiceMessage(message, holder, position, convertView);
        } else if (message.getMessage_Type().intValue() == MessageConstant.MESSAGE_TYPE_VIDEO) {
            // 视频消息
            handleVideoMessage(message, holder, position, convertView);
        }
        return convertView;
    }


    /**
     * 文字类型的话，就设置下发送的状态
     */
    private void handleTextMessage(final IMMessage message, ViewHolder holder, final int position) {

        // 对于消息发出去了，才有状态
        if (message.getMessage_Direct() == MessageConstant.MESSAGE_RIGHT) {
            // Only sent messages update indicators, and each status sets a single view. Success
            // hides the progress bar, failure shows the status icon and sending shows the progress
            // bar; the other indicator keeps whatever visibility the row already had.
            if (message.getSend_Statu() == MessageConstant.MESSAGE_STATU_SUCCESS) {
                holder.pb.setVisibility(View.INVISIBLE);

            } else if (message.getSend_Statu() == MessageConstant.MESSAGE_STATU_FAIL) {

                holder.staus_iv.setVisibility(View.VISIBLE);
            } else if (message.getSend_Statu() == MessageConstant.MESSAGE_STATU_SENDDING) {

                holder.pb.setVisibility(View.VISIBLE);

            }
        }


        // SmileUtils converts the raw text into a Spannable. It is set with BufferType.SPANNABLE
        // so the spans are kept in the TextView.
        Spannable span = SmileUtils.getSmiledText(context,message.getTxt_content());
        holder.tv.setText(span, TextView.BufferType.SPANNABLE);

        // 长按弹出操作框
        setLongClick(holder.tv, message, position);
    }

    /**
     * 发图片类型的，最后有三种状态：正在发，发送失败，和发送成功
     */
    private void handleImageMessage(final IMMessage message, ViewHolder holder, final int position, View convertView) {

        // 设置图片的宽高
        PublicUtils.setChatImageWidHei(holder.iv, message.getImg_wid(), message.getImg_hei());

        // For sent images both indicators are reset to invisible first. The status branches below
        // then start from a known state even on a recycled row.
        if (message.getMessage_Direct() == MessageConstant.MESSAGE_RIGHT) {
            holder.pb.setVisibility(View.INVISIBLE);
            holder.staus_iv.setVisibility(View.INVISIBLE);

            if (message.getSend_Statu() == MessageConstant.MESSAGE_STATU_SUCCESS) {
                holder.pb.setVisibility(View.INVISIBLE);
            } else if (message.getSend_Statu() == MessageConstant.MESSAGE_STATU_FAIL) {
                holder.pb.setVisibility(View.INVISIBLE);

                holder.staus_iv.setVisibility(View.VISIBLE);
            } else if (message.getSend_Statu() == MessageConstant.MESSAGE_STATU_SENDDING) {

                holder.pb.setVisibility(View.VISIBLE);

            }
            // 加载资源设置为图片
            if (!TextUtils.isEmpty(message.getImage_Url())) {
                // A remote URL takes precedence over the local file path. If both are empty, no
                // image load is started for this bind.
                ImageLoader.display(context, message.getImage_Url(), holder.iv);
            } else if (!TextUtils.isEmpty(message.getImage_Local())) {  //往外发送的图片，看看有没有本地资源路径，有的话用本地的
                ImageLoader.displayFilePath(context, message.getImage_Local(), holder.iv);
            }
        } else if (message.getMessage_Direct() == MessageConstant.MESSAGE_LEFT) {
            // Received images load from the remote URL without an emptiness check.
            ImageLoader.display(context, message.getImage_Url(), holder.iv);
        }


        // A tap opens a pager over every image in the list that has a URL, starting at the tapped
        // one. An image with an empty URL ignores taps.
        holder.iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (!TextUtils.isEmpty(message.getImage_Url())) {

                    // 查找所有图片的url
                    // 遍历所有项，找出类型为img的项
                    ArrayList<String> pic_urls = new ArrayList<String>();
                    // This local shadows the method's position parameter and ends as an index into
                    // pic_urls, not into messages. For example, messages [text, image A, image B]:
                    // tapping B yields pic_urls [A, B] and position 1.
                    int position = 0;
                    int curposition = -1;
                    for (int i = 0; i < messages.size(); i++) {
                        IMMessage imMessage = messages.get(i);

                        if ((imMessage.getMessage_Type().intValue() == 5 || imMessage.getMessage_Type().intValue() == MessageConstant.MESSAGE_TYPE_IMAGE)
                                && !TextUtils.isEmpty(imMessage.getImage_Url())) {
                            curposition++;
                            pic_urls.add(imMessage.getImage_Url());
                            // Images are matched by URL, so if two entries share a URL, position
                            // ends at the later one.
                            if (imMessage.getImage_Url().equals(message.getImage_Url())) {
                                position = curposition;
                            }
                        }
                    }

                    ShowViewPagePicsActivity.startActivity(context, pic_urls, position);
                }

            }
        });


        // 长按弹出操作框
        setLongClick(holder.iv, message, position);

    }

    /**
     * 语音类型的
     */
    private void handleVoiceMessage(final IMMessage message, final ViewHolder holder, final int position, View convertView) {

        // Length shows as a number followed by a quote mark, so 12 becomes 12 ". Zero or less
        // hides the label but keeps its space, because INVISIBLE is used rather than GONE.
        int len = message.getAudio_length();

        if (len > 0) {
            holder.tv.setText(len + " \"");
            holder.tv.setVisibility(View.VISIBLE);
        } else {
            holder.tv.setVisibility(View.INVISIBLE);
        }
        // 默认的speaker图标
        holder.iv.setVisibility(View.INVISIBLE);   //喇叭的动画，只有在播放的时候可见
        // The speaker is hidden and the idle icon set on every bind, because a recycled row may
        // have been the playing one.
        holder.voice_statue_iv.setImageResource(R.mipmap.item_unplaying);

        // 判断录音是否在播放，若是在播放，则使喇叭图标出现
        if (context.isPlaying && !TextUtils.isEmpty(context.playingVoiceMessageId) && !TextUtils.isEmpty(message.getMessage_Id()) && message.getMessage_Id().equals(context.playingVoiceMessageId)) {
            // This branch runs only while the activity reports playback and its playing id equals
            // this message's id, compared with equals. It shows the speaker with the zoom
            // animation and the playing icon.
            holder.iv.setVisibility(View.VISIBLE);  // 录音播放时的动画，喇叭播放表情动画
            Animation anim = AnimationUtils.loadAnimation(context, R.anim.zoom);
            holder.iv.startAnimation(anim);
            holder.voice_statue_iv.setImageResource(R.mipmap.item_playing);
        }

        // A tap collects every audio message that has an id, in list order. It then passes the
        // tapped message's index within that sublist to the activity's player board.
        holder.voice_play_ll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ArrayList<IMMessage> voiceMessages = new ArrayList<IMMessage>();
                // Example: messages [audio a, text, audio b, audio c] with c tapped gives
                // voiceMessages [a, b, c] and position 2, because curPosition increments after
                // each add. If the tapped id is never matched, position stays 0.
                int position = 0;
                int curPosition = 0;
                for (int i = 0; i < messages.size(); i++) {
                    IMMessage imMessage = messages.get(i);
                    if (imMessage != null && imMessage.getMessage_Id() != null && imMessage.getMessage_Type().intValue() == MessageConstant.MESSAGE_TYPE_AUDIO) {
                        voiceMessages.add(imMessage);
                        if (imMessage.getMessage_Id().equals(message.getMessage_Id()))
                            position = curPosition;
                        curPosition++;
                    }
                }
                context.showPlayVoiceBoard(position, voiceMessages);
            }
        });

        // Sent voice rows reset the failure icon first, then set the progress bar from the send
        // status.
        if (message.getMessage_Direct() == MessageConstant.MESSAGE_RIGHT) {
            holder.staus_iv.setVisibility(View.INVISIBLE);

            if (message.getSend_Statu() == MessageConstant.MESSAGE_STATU_SUCCESS) {
                holder.pb.setVisibility(View.INVISIBLE);
            } else if (message.getSend_Statu() == MessageConstant.MESSAGE_STATU_SENDDING) {
                holder.pb.setVisibility(View.VISIBLE);
            } else if (message.getSend_Statu() == MessageConstant.MESSAGE_STATU_FAIL) {
                holder.pb.setVisibility(View.INVISIBLE);

                holder.staus_iv.setVisibility(View.VISIBLE);
            }
        }

        // The progress bar is tagged with this message so the asynchronous download callbacks can
        // check whether the row still shows it. Those callbacks touch the bar only if the tag is
        // still this same object.
        holder.pb.setTag(message);
        // 语音文件不存在就下载
        if (!DownloadUtil.isFileExist(DownloadUtil.getAudioFilePath(message.getAudio_Url()))) {
            holder.pb.setVisibility(View.VISIBLE);
            // Fetches the audio into the local path derived from its URL, with the server base
            // prefixed to the relative Audio_Url. On success the whole list is refreshed so the
            // row rebinds and finds the file present.
            HttpUtil.addToDownloadFile("http://files.example:8004" + message.getAudio_Url(), DownloadUtil.getAudioFilePath(message.getAudio_Url()), new RequestCallBack() {
                @Override
                public void onSuccess(ResponseInfo responseInfo) {
                    LogUtil.e("下载好了");
                    if (holder.pb.getTag() == message) {
                        holder.pb.setVisibility(View.INVISIBLE);
                    }
                    //下载好了，就刷新下列表
                    notifyDataSetChanged();
                }
                @Override
                public void onFailure(HttpException e, String s) {
                    LogUtil.e("下载失败");
                    if (holder.pb.getTag() == message) {
                        holder.pb.setVisibility(View.INVISIBLE);
                    }
                }
            }, new NoNetReturn() {
                @Override
                public void noNet() {
                    Toast.makeText(context, "当前没网", Toast.LENGTH_SHORT).show();
                    // With no network, a toast is shown and the bar hidden.
                    holder.pb.setVisibility(View.INVISIBLE);
                }
            });
        } else {
            // 已下载，隐藏进度条
            holder.pb.setVisibility(View.INVISIBLE);
        }

        // 长按弹出操作框
        setLongClick(holder.iv, message, position);
        // The long-press dialog is attached to the speaker, status icon, length label, divider
        // line and play area, so pressing any of them opens it.
        setLongClick(holder.voice_statue_iv, message, position);
        setLongClick(holder.tv, message, position);
        setLongClick(holder.line, message, position);
        setLongClick(holder.voice_play_ll, message, position);
    }

    /**
     * 处理视频类型的条目消息
     */
    private void handleVideoMessage(final IMMessage message, ViewHolder holder, final int position, View convertView) {

        LogUtil.e("处理视频" + message.toString());
        if (message.getMessage_Direct() == MessageConstant.MESSAGE_LEFT) {
            // Received videos show the remote thumbnail and set no status indicators.
            ImageLoader.display(context, message.getVideo_Image_Url(), holder.iv);
        } else if (message.getMessage_Direct().intValue() == MessageConstant.MESSAGE_RIGHT) {
            holder.staus_iv.setVisibility(View.INVISIBLE);
            if (message.getSend_Statu() == MessageConstant.MESSAGE_STATU_SUCCESS) {
                holder.pb.setVisibility(View.INVISIBLE);
            } else if (message.getSend_Statu() == MessageConstant.MESSAGE_STATU_FAIL) {
                holder.pb.setVisibility(View.INVISIBLE);
                holder.staus_iv.setVisibility(View.VISIBLE);
            } else if (message.getSend_Statu() == MessageConstant.MESSAGE_STATU_SENDDING) {

                holder.pb.setVisibility(View.VISIBLE);

            }


            // 视频文件没有存在本地，就显示网络视频的小图片
            if (TextUtils.isEmpty(message.getVideo_Local())) {
                // The choice depends on Video_Local being empty. The local branch then displays
                // the thumbnail file at Video_Image_Local.
                ImageLoader.display(context, message.getVideo_Image_Url(), holder.iv);
            } else {  //有本地路径了，就使用本地图片
                ImageLoader.displayFilePath(context, message.getVideo_Image_Local(), holder.iv);
            }
        }


        // 显示视频时长
        if (message.getVideo_length() > 0) {
            // The length is formatted by DateUtils.toTimeBySecond. Zero or less clears the text,
            // so a recycled row does not keep an earlier duration.
            String time = DateUtils.toTimeBySecond(message.getVideo_length());
            holder.timeLength.setText(time);
        } else {
            holder.timeLength.setText("");
        }
        // The play button icon is reset on every bind.
        holder.playBtn.setImageResource(R.drawable.video_download_btn_nor);
        holder.playBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 停止正在播放的语音
                EventBus.getDefault().post(new StopPlayVoiceEvent());

                Intent intent = new Intent(context, ShowVideoActivity.class);
                // Both paths go to ShowVideoActivity as extras named localpath and remotepath.
                intent.putExtra("localpath", message.getVideo_Local());
                intent.putExtra("remotepath", message.getVideo_Url());
                ShowVideoActivity.startActivity(context, intent);

            }
        });

        // In video rows only the thumbnail gets the long-press dialog.
        setLongClick(holder.iv, message, position);
    }


    /**
     * 长按条目，弹出操作框（设置收费点、删除节点）
     */
    public void setLongClick(final View view, final IMMessage imMessage, final int position) {
        // The dialog's first option sets a charge point for this message's id and the third
        // deletes that node; the second does nothing. The position passed to deleteCourseNode is
        // the one captured when the row was bound.
        view.setOnLongClickListener(new View.OnLongClickListener() {   //item上触发长按
            @Override
            public boolean onLongClick(View v) {
                LogUtil.e("我被长按了");
                DialogUtil.updataCourseItemDialog(null, context, true, true, new DialogUtil.DialogBackFor3() {//使用接口回调操作

                    @Override
                    public void click_1() {
                        //设置收费
                        setCourseCharge(imMessage.getMessage_Id());

                    }

                    @Override
                    public void click_2() {

                    }

                    @Override
                    public void click_3() {
                        //删除课程节点
                        deleteCourseNode(imMessage.getMessage_Id(), position);
                    }
                });
                // Returning false reports the long press to the framework as not consumed.
                return false;
            }
        });
    }


    /**
     * Posts course_id and course_detail_id to the charge-point endpoint while the activity's
     * progress bar is shown. A server reply, an HTTP failure and the no-network case each hide the
     * bar again.
     */
    public void setCourseCharge(String course_detail_id) {

        context.showProgressBar(true);

        Map<String, String> map = new HashMap<String, String>();
        map.put("course_id", courseId);
        map.put("course_detail_id", course_detail_id);


        HttpUtil.doPostRequest(UrlsConfig.SET_COURSE_CHARGE_POINT_URL, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                context.showProgressBar(false);
                LogUtil.e("传过的消息列表=", responseInfo.result);
                JSONObject info_json = null;
                try {
                    info_json = new JSONObject(responseInfo.result);
                    if (info_json != null) {
                        // A reply with success true shows a confirmation toast; otherwise the
                        // server's message field is shown. A body that is not valid JSON is only
                        // printed as a stack trace, with no toast.
                        if (info_json.optBoolean("success")) {
                            context.showToast("设置成功");
                        } else {
                            context.showToast(info_json.optString("message"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                context.showProgressBar(false);
                LogUtil.e("code=" + e.getExceptionCode());
            }
        }, new NoNetReturn() {
            @Override
            public void noNet() {
                context.showProgressBar(false);
                context.showToast("当前没有网络");
            }
        });

    }

    /**
     * Sends the same two parameters as setCourseCharge, to the delete endpoint, with the same
     * progress-bar handling.
     */
    public void deleteCourseNode(String course_detail_id, final int position) {

        context.showProgressBar(true);

        Map<String, String> map = new HashMap<String, String>();
        map.put("course_id", courseId);
        map.put("course_detail_id", course_detail_id);


        HttpUtil.doPostRequest(UrlsConfig.DELETE_COURSENODE_URL, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                context.showProgressBar(false);
                LogUtil.e("删除课程节点返回数据=", responseInfo.result);
                JSONObject info_json = null;
                try {
                    info_json = new JSONObject(responseInfo.result);
                    if (info_json != null) {
                        if (info_json.optBoolean("success")) {
                            // Removes by the position captured at bind time. That position must
                            // still index the same entry when the reply arrives, so the list must
                            // not be reordered or shortened while the request is pending.
                            messages.remove(position);
                            notifyDataSetChanged();
                        } else {
                            context.showToast(info_json.optString("message"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                context.showProgressBar(false);
                LogUtil.e("code=" + e.getExceptionCode());
            }
        }, new NoNetReturn() {
            @Override
            public void noNet() {
                context.showProgressBar(false);
                context.showToast("当前没有网络");
            }
        });

    }

    /**
     * 刷新列表
     */
    public void refresh() {
        // Queues nothing if a refresh message is already waiting. A burst of calls therefore
        // collapses into one notifyDataSetChanged.
        if (!handler.hasMessages(HANDLER_MESSAGE_REFRESH_LIST)) {
            Message msg = handler.obtainMessage(HANDLER_MESSAGE_REFRESH_LIST);
            handler.sendMessage(msg);
        }
    }

    /**
     * The what codes understood by handler below.
     */
    private final static int HANDLER_MESSAGE_REFRESH_LIST = 0;
    private final static int HANDLER_MESSAGE_SELECT_LAST = 1;
    private final static int HANDLER_MESSAGE_SEEK_TO = 2;
    /**
     * Built with the no-argument constructor, so it binds to the looper of the thread that
     * constructs the adapter. That thread needs to be the UI thread for these list updates.
     */
    Handler handler = new Handler() {
        private void refreshList() {
            UpdataCourseMessageAdapter.this.notifyDataSetChanged();
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case HANDLER_MESSAGE_REFRESH_LIST:   //刷新列表
                    refreshList();
                    break;
                case HANDLER_MESSAGE_SELECT_LAST:
                    // An empty list leaves the selection alone; otherwise the list scrolls to the
                    // last row.
                    if (messages.size() > 0) {
                        listView.setSelection(messages.size() - 1);
                    }
                    break;
                case HANDLER_MESSAGE_SEEK_TO:
                    int position = msg.arg1;
                    // arg1 carries the target row index set by refreshSeekTo.
                    listView.setSelection(position);
                    break;
                default:
                    break;
            }
        }

    };

    public void refreshSelectLast() {
        // Both messages go into one queue and run in order, so the list is refreshed before the
        // selection moves to the new last row. Unlike refresh, no pending-refresh check is made
        // here.
        handler.sendMessage(handler.obtainMessage(HANDLER_MESSAGE_REFRESH_LIST));
        handler.sendMessage(handler.obtainMessage(HANDLER_MESSAGE_SELECT_LAST));
    }

    public void refreshSeekTo(int position) {
        // The refresh is queued ahead of the seek, so the adapter is notified of changes before
        // setSelection runs.
        handler.sendMessage(handler.obtainMessage(HANDLER_MESSAGE_REFRESH_LIST));
        Message msg = handler.obtainMessage(HANDLER_MESSAGE_SEEK_TO);
        msg.arg1 = position;
        handler.sendMessage(msg);
    }

    /**
     * One instance per inflated row. Fields stay null when the type branch in getView does not
     * look them up: tv is set only for text and voice rows, and playBtn only for video rows.
     */
    public static class ViewHolder {
        CircleImageView userhead_iv;
        ImageView iv;
        TextView tv;
        TextView user_nickname_tv;
        ProgressBar pb;
        ImageView staus_iv;   //消息发送状态

        LinearLayout ll_container;

        TextView tvTitle;
        TextView size, timeLength;
        LinearLayout tvList;
        ImageView playBtn;
        // content controls
        LinearLayout container_status_btn;
        View line;

        ImageView voice_statue_iv;
        LinearLayout voice_play_ll;
    }

    /**
     * Updates one voice row in place without a full rebind. Tag 0 stops the speaker animation and
     * shows the idle icon, tag 1 starts the zoom animation and shows the playing icon, and any
     * other tag changes nothing.
     */
    public void updataViewSeekbar(View view, int position, int tag, IMMessage messageBean) {
        if (view != null) {
            ViewHolder holder = (ViewHolder) view.getTag();

            if (tag == 0) {
                // voice_statue_iv is looked up only for voice rows, so the view passed here needs
                // to be a voice row, built by getView so its tag is a ViewHolder.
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
                    Animation anim = AnimationUtils.loadAnimation(context, R.anim.zoom);
                    holder.iv.startAnimation(anim);
                    holder.voice_statue_iv.setImageResource(R.mipmap.item_playing);
                }
            }
        }
    }

    /**
     * 隐藏进度条，语音条目重新绑定
     */
    public void updateViewHitPb(View view, int position) {
        // Hides the row's progress bar, then reruns handleVoiceMessage if the message at position
        // is audio, resetting its indicators and listeners. position must index messages, since
        // the get is not bounds-checked.
        if (view != null) {
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder.pb != null)
                holder.pb.setVisibility(View.INVISIBLE);
            IMMessage imMessage = messages.get(position);
            if (imMessage.getMessage_Type().intValue() == MessageConstant.MESSAGE_TYPE_AUDIO) {
                handleVoiceMessage(imMessage, holder, position, view);
            }
        }
    }


}
