/*
 * Renders course messages (text, image, voice and video) as chat rows in a ListView. Each row's
 * sent or received layout is picked from the IMMessage type and direction, and its view lookups
 * are cached in a ViewHolder kept as the row tag. getView fills the parts every row shares
 * (avatar, nickname, timestamp, charge masking), then hands off to a per-type handler. Tapping a
 * voice row builds a playlist, downloads the audio file if it is missing, and passes the tapped
 * index and the list to the FragmentInterface callback. Playing state is read from static fields
 * of ListenCourseFragment. updataViewSeekbar and updateViewHitPb let the owner repaint one row
 * without a full refresh.
 */
package com.jalvovel.blackeyeclass.activity.listencourse;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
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
import android.widget.TextView;
import android.widget.Toast;

import com.jalvovel.android.CircleImageView;
import com.jalvovel.blackeyeclass.R;
import com.jalvovel.blackeyeclass.activity.groupchat.MessageAdapter;
import com.jalvovel.blackeyeclass.activity.groupchat.MessageConstant;
import com.jalvovel.blackeyeclass.activity.groupchat.ShowVideoActivity;
import com.jalvovel.blackeyeclass.activity.groupchat.SmileUtils;
import com.jalvovel.utils.DateUtils;
import com.jalvovel.utils.DialogUtil;
import com.jalvovel.utils.DownloadUtil;
import com.jalvovel.utils.FragmentInterface;
import com.jalvovel.utils.HttpUtil;
import com.jalvovel.utils.ImageLoader;
import com.jalvovel.utils.LogUtil;
import com.jalvovel.utils.NoNetReturn;
import com.jalvovel.utils.PixelUtil;
import com.jalvovel.utils.PublicUtils;
import com.jalvovel.utils.StringUtils;
import com.jalvovel.utils.event.StopPlayVoiceEvent;
import com.jalvovel.utils.showbigpic.ShowViewPagePicsActivity;
import com.jalrolio.db.entity.IMMessage;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 群聊ADAPTER
 */
public class ListenCoureseAdapter extends BaseAdapter {

    // 你图片
    private static final int MESSAGE_TYPE_SENT_IMAGE = 2;
    // 你语音
    private static final int MESSAGE_TYPE_SENT_VOICE = 6;
    // 视频
    private static final int MESSAGE_TYPE_SENT_VIDEO = 8;
    // 别人图片
    private static final int MESSAGE_TYPE_RECV_IMAGE = 5;
    // 别人语音
    private static final int MESSAGE_TYPE_RECV_VOICE = 7;
    // 别人的视频
    private static final int MESSAGE_TYPE_RECV_VIDEO = 9;


    public static final String IMAGE_DIR = "chat/image/";
    public static final String VOICE_DIR = "chat/audio/";
    public static final String VIDEO_DIR = "chat/video";
    private LayoutInflater inflater;
    private Activity context;
    private ArrayList<IMMessage> messages;
    private ListView listView;
    private String courseId;

    /**
     * Passed to DialogUtil.showSpeakerInfo when an avatar is tapped. The click listeners read this
     * field when clicked, not when bound, so setEdit also affects rows that are already on screen.
     */
    private String edit = "2";

    public void setEdit(String edit) {
        this.edit = edit;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows.
        return messages == null ? 0 : messages.size();
    }

    /**
     * The caller's list is kept by reference, not copied. The owner changes it directly and then
     * calls refreshSelectLast or refreshSeekTo so the rows are redrawn. callBack receives the
     * voice playlist built when a voice row is tapped.
     */
    public ListenCoureseAdapter(Activity context, ListView listView, ArrayList<IMMessage> messages, String courseId, FragmentInterface callBack) {
        this.context = context;
        this.courseId = courseId;
        this.listView = listView;
        this.messages = messages;
        inflater = LayoutInflater.from(context);
        this.callBack = callBack;
    }

    /**
     * Codes for the handler's what field. Refresh and scroll requests are queued, not run inline.
     */
    private static final int HANDLER_MESSAGE_REFRESH_LIST = 0;
    private static final int HANDLER_MESSAGE_SELECT_LAST = 1;
    private static final int HANDLER_MESSAGE_SEEK_TO = 2;
    /**
     * A Handler built without a Looper binds to the looper of the thread that constructs the
     * adapter. Constructing the adapter on a thread with no Looper therefore throws.
     */
    Handler handler = new Handler() {

        private void refreshList() {
            notifyDataSetChanged();
        }

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case HANDLER_MESSAGE_REFRESH_LIST:
                    refreshList();
                    break;
                case HANDLER_MESSAGE_SELECT_LAST:
                    // On an empty list setSelection is skipped, so it is never called with -1.
                    if (messages.size() > 0) {
                        listView.setSelection(messages.size() - 1);
                    }
                    break;
                case HANDLER_MESSAGE_SEEK_TO:
                    int position = message.arg1;
                    listView.setSelection(position);
                    break;
                default:
                    break;
            }
        }
    };
    FragmentInterface callBack;

    public void refreshSelectLast() {
        // Both messages go to the same queue, so notifyDataSetChanged runs before the jump to the
        // last row and the selection sees the new row count.
        handler.sendMessage(handler.obtainMessage(HANDLER_MESSAGE_REFRESH_LIST));
        handler.sendMessage(handler.obtainMessage(HANDLER_MESSAGE_SELECT_LAST));
    }

    public void refreshSeekTo(int position) {
        handler.sendMessage(handler.obtainMessage(HANDLER_MESSAGE_REFRESH_LIST));

        // The target row travels in arg1 and is passed to setSelection unchanged once the refresh
        // queued just before it has run.
        Message msg = handler.obtainMessage(HANDLER_MESSAGE_SEEK_TO);
        msg.arg1 = position;
        handler.sendMessage(msg);
    }

    @Override
    public IMMessage getItem(int position) {
        // Positions at or beyond the list size, or a null list, give null rather than throwing.
        return messages != null && position < messages.size() ? messages.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // The count of row types ListView keeps separate recycling pools for. It must stay above
        // every non-negative value getItemViewType returns; the highest here is 9.
        return 18;
    }

    @Override
    public int getItemViewType(int position) {
        // Maps image, audio and video messages to a received or sent type; for example, an audio
        // message with MESSAGE_LEFT gives 7. Any other message, or a missing one, gives -1.
        // ListView treats -1 as ITEM_VIEW_TYPE_IGNORE, so those rows are not recycled.
        IMMessage message = getItem(position);
        if (message == null) {
            return -1;
        } else {
            if (message.getMessage_Type() == MessageConstant.MESSAGE_TYPE_IMAGE) {
                if (message.getMessage_Direct() == MessageConstant.MESSAGE_LEFT) {
                    return MESSAGE_TYPE_RECV_IMAGE;
                } else {
                    return MESSAGE_TYPE_SENT_IMAGE;
                }
            }
            if (message.getMessage_Type() == MessageConstant.MESSAGE_TYPE_AUDIO) {
                if (message.getMessage_Direct() == MessageConstant.MESSAGE_LEFT) {
                    return MESSAGE_TYPE_RECV_VOICE;
                } else {
                    return MESSAGE_TYPE_SENT_VOICE;
                }
            }
            if (message.getMessage_Type() == MessageConstant.MESSAGE_TYPE_VIDEO) {
                if (message.getMessage_Direct() == MessageConstant.MESSAGE_LEFT) {
                    return MESSAGE_TYPE_RECV_VIDEO;
                } else {
                    return MESSAGE_TYPE_SENT_VIDEO;
                }
            }
        }
        return -1;
    }

    // 根据消息内容和消息类型获取消息内容布局
    private View createViewByMessage(IMMessage message, int position) {
        // Inflates with a null parent, so the row root's own layout_ attributes are dropped. Any
        // type other than image, audio or video gets the text row layouts.
        if (message.getMessage_Type() == MessageConstant.MESSAGE_TYPE_IMAGE) {
            return message.getMessage_Direct() == MessageConstant.MESSAGE_LEFT ?
                    inflater.inflate(R.layout.row_received_picture, null) :
                    inflater.inflate(R.layout.row_sent_picture, null);
        } else if (message.getMessage_Type() == MessageConstant.MESSAGE_TYPE_AUDIO) {
            return message.getMessage_Direct() == MessageConstant.MESSAGE_LEFT ?
                    inflater.inflate(R.layout.row_received_voice, null) :
                    inflater.inflate(R.layout.row_sent_voice, null);
        } else if (message.getMessage_Type() == MessageConstant.MESSAGE_TYPE_VIDEO) {
            return message.getMessage_Direct() == MessageConstant.MESSAGE_LEFT ?
                    inflater.inflate(R.layout.row_received_video, null) :
                    inflater.inflate(R.layout.row_sent_video, null);
        } else {
            return message.getMessage_Direct() == MessageConstant.MESSAGE_LEFT ?
                    inflater.inflate(R.layout.row_received_message, null) :
                    inflater.inflate(R.layout.row_sent_message, null);
        }
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final IMMessage message = getItem(position);
        final ViewHolder holder;
        // A ViewHolder is built only when a new row is inflated. Only the fields that belong to
        // the message type are looked up, and the rest stay null. The null checks further down
        // (nickname, shade, status icon) rely on this. A recycled row reuses its tagged holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = createViewByMessage(message, position);
            if (message.getMessage_Type() == MessageConstant.MESSAGE_TYPE_IMAGE) {
                // Swallows lookup or cast errors. Fields assigned before a failing line keep their
                // views; the ones after it stay null.
                try {
                    holder.iv = ((ImageView) convertView.findViewById(R.id.sendimage_iv));
                    holder.userhead_iv = ((CircleImageView) convertView.findViewById(R.id.userhead_iv));
                    holder.pb = (ProgressBar) convertView.findViewById(R.id.progressBar);
                    holder.staus_iv = (ImageView) convertView.findViewById(R.id.msg_status);
                    holder.user_nickname_tv = (TextView) convertView.findViewById(R.id.user_nickname_tv);
                    holder.shade_v = convertView.findViewById(R.id.shade_v);
                } catch (Exception e) {
                }
            } else {
                if (message.getMessage_Type() == MessageConstant.MESSAGE_TYPE_TXT) {
                    try {
                        holder.pb = (ProgressBar) convertView.findViewById(R.id.pb_sending);
                        holder.staus_iv = (ImageView) convertView.findViewById(R.id.msg_status);
                        holder.userhead_iv = (CircleImageView) convertView.findViewById(R.id.userhead_iv);
                        holder.tv = (TextView) convertView.findViewById(R.id.tv_chatcontent);
                        holder.user_nickname_tv = (TextView) convertView.findViewById(R.id.user_nickname_tv);
                        holder.shade_v = convertView.findViewById(R.id.shade_v);
                    } catch (Exception e) {
                    }
                } else if (message.getMessage_Type() == MessageConstant.MESSAGE_TYPE_AUDIO) {
                    try {
                        holder.iv = ((ImageView) convertView.findViewById(R.id.iv_voice));
                        holder.userhead_iv = (CircleImageView) convertView.findViewById(R.id.userhead_iv);
                        holder.tv = (TextView) convertView.findViewById(R.id.tv_length);
                        holder.pb = (ProgressBar) convertView.findViewById(R.id.pb_sending);
                        holder.staus_iv = (ImageView) convertView.findViewById(R.id.msg_status);
                        holder.voice_statue_iv = (ImageView) convertView.findViewById(R.id.voice_statue_iv);
                        holder.voice_play_ll = (LinearLayout) convertView.findViewById(R.id.voice_play_ll);
                        holder.iv_unread_voice = (ImageView) convertView.findViewById(R.id.iv_unread_voice);
                        holder.user_nickname_tv = (TextView) convertView.findViewById(R.id.user_nickname_tv);
                        holder.shade_v = convertView.findViewById(R.id.shade_v);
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
                        holder.user_nickname_tv = (TextView) convertView.findViewById(R.id.user_nickname_tv);
                        holder.shade_v = convertView.findViewById(R.id.shade_v);
                    } catch (Exception e) {
                    }
                }
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The avatar, nickname and click listener are set again on every bind, because a recycled
        // row may still show a previous message.
        ImageLoader.display(context, message.getUser_Head(), holder.userhead_iv);
        if (holder.user_nickname_tv != null) {
            holder.user_nickname_tv.setText(message.getUser_NickName());
        }

        holder.userhead_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener captures this bind's message, so the dialog opens for the course
                // and user of the row tapped.
                DialogUtil.showSpeakerInfo(context, message.getCourse_Id(), message.getUser_Id(), edit);
            }
        });

        // The first row always shows its time. Any later row hides it when DateUtils.isCloseEnough
        // judges it near the previous message. For example, if rows 4 and 5 are close in time,
        // only row 4 shows a timestamp.
        TextView timestamp = (TextView) convertView.findViewById(R.id.timestamp);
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
        if (holder.shade_v != null) {
            // Reset to GONE first so a recycled row does not keep the shade from an earlier
            // charged message. Charge 2 or 3 shows the shade and turns taps on it into a toast.
            holder.shade_v.setVisibility(View.GONE);
            if (message.getCharge() != null && (message.getCharge() == 2 || message.getCharge() == 3)) {

                holder.shade_v.setVisibility(View.VISIBLE);
                holder.shade_v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(context, "请先购买课程！", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }

        // The per-type handlers run after the shared parts, and the charge masking below runs
        // last, over what they set.
        if (message.getMessage_Type() == MessageConstant.MESSAGE_TYPE_TXT) {
            handleTextMessage(message, holder, position);
        } else if (message.getMessage_Type() == MessageConstant.MESSAGE_TYPE_IMAGE) {
            handleImageMessage(message, holder, position, convertView);
        } else if (message.getMessage_Type() == MessageConstant.MESSAGE_TYPE_AUDIO) {
            handleVoiceMessage(message, holder, position, convertView);
        } else if (message.getMessage_Type() == MessageConstant.MESSAGE_TYPE_VIDEO) {
            handleVideoMessage(message, holder, position, convertView);
        }
        // Charge 2 shows the masking and hides charge_iv. Charge 3 shows both. A null or any other
        // charge hides both. For message type 1, the text is dimmed to alpha 0.7 for charge 2 and
        // 0.95 for charge 3.
        if (message.getCharge() != null && message.getCharge() == 2) {
            convertView.findViewById(R.id.charge_iv).setVisibility(View.INVISIBLE);
            if (message.getMessage_Type() == 1) {
                holder.tv.setAlpha(0.7f);
            }

            convertView.findViewById(R.id.masking).setVisibility(View.VISIBLE);
        } else if (message.getCharge() != null && message.getCharge() == 3) {
            if (message.getMessage_Type() == 1) {
                holder.tv.setAlpha(0.95f);
            }
            convertView.findViewById(R.id.masking).setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.charge_iv).setVisibility(View.VISIBLE);
        } else {
            convertView.findViewById(R.id.masking).setVisibility(View.INVISIBLE);
            convertView.findViewById(R.id.charge_iv).setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * Send status is shown only for sent (right-side) messages: success hides the progress bar,
     * failure shows the status icon, sending shows the progress bar. The content then goes through
     * SmileUtils so emoticon codes appear as spans.
     */
    private void handleTextMessage(IMMessage message, ViewHolder holder, final int position) {
        if (message.getMessage_Direct() == MessageConstant.MESSAGE_RIGHT) {
            if (message.getSend_Statu() == MessageConstant.MESSAGE_STATU_SUCCESS) {
                holder.pb.setVisibility(View.INVISIBLE);
            } else if (message.getSend_Statu() == MessageConstant.MESSAGE_STATU_FAIL) {
                holder.staus_iv.setVisibility(View.VISIBLE);
            } else if (message.getSend_Statu() == MessageConstant.MESSAGE_STATU_SENDDING) {
                holder.pb.setVisibility(View.VISIBLE);
            }
        }
        Spannable span = SmileUtils.getSmiledText(context, message.getTxt_content());
        // 设置内容
        holder.tv.setText(span, TextView.BufferType.SPANNABLE);
    }


    /**
     * Sizes the image view from the stored width and height first, so the row keeps its height
     * while the picture loads.
     */
    private void handleImageMessage(final IMMessage message, final ViewHolder holder, int position, View convertView) {
        PublicUtils.setChatImageWidHei(holder.iv,message.getImg_wid(),message.getImg_hei());
        // Hides the progress bar and status icon before applying the send status, because a
        // recycled row may still show them from its last message.
        holder.pb.setVisibility(View.INVISIBLE);
        if (holder.staus_iv != null) {
            holder.staus_iv.setVisibility(View.INVISIBLE);
        }
        if (message.getSend_Statu()== MessageConstant.MESSAGE_STATU_SUCCESS) {
            holder.pb.setVisibility(View.INVISIBLE);
        } else if (message.getSend_Statu()== MessageConstant.MESSAGE_STATU_FAIL) {
            holder.pb.setVisibility(View.INVISIBLE);
            holder.staus_iv.setVisibility(View.VISIBLE);
        } else if (message.getSend_Statu()== MessageConstant.MESSAGE_STATU_SENDDING) {
            holder.pb.setVisibility(View.VISIBLE);
        }

        // The remote thumbnail from getVideo_Image_Url wins. The local image path is used only
        // when that URL is empty.
        if (!TextUtils.isEmpty(message.getVideo_Image_Url())) {
            ImageLoader.displayResize(context, message.getVideo_Image_Url(), holder.iv);
        }else if (!TextUtils.isEmpty(message.getImage_Local())) {
            ImageLoader.displayFilePath(context, message.getImage_Local(), holder.iv);
        }

        holder.iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap opens the gallery only when StringUtils.isCanWatchPlay allows this
                // message's charge and the message has a remote image URL.
                if (StringUtils.isCanWatchPlay(message.getCharge())) {
                    if (!TextUtils.isEmpty(message.getImage_Url())) {
                        ArrayList<String> pic_urls = new ArrayList<String>();
                        int curposition = -1;
                        int position = 0;
                        // Collects image URLs from messages of type 5 or 2 with charge 1 and a
                        // non-empty URL. It stops at the first such message that isCanWatchPlay
                        // rejects.
                        for (int i = 0; i < messages.size(); i++) {
                            IMMessage imMessage = messages.get(i);
                            if (imMessage.getMessage_Type() == 5 || imMessage.getMessage_Type() == 2) {
                                if (imMessage.getCharge() != null && imMessage.getCharge() == 1) {
                                    if(!TextUtils.isEmpty(imMessage.getImage_Url())){
                                        if (!StringUtils.isCanWatchPlay(imMessage.getCharge()))
                                            break;
                                        // curposition starts at -1 and is raised before each add,
                                        // so it always equals the index of the URL just added.
                                        // Example: qualifying images A, B and C with B tapped give
                                        // [A, B, C] and position 1. With duplicate URLs the last
                                        // match wins. If the tapped URL is not collected, position
                                        // stays 0.
                                        curposition++;
                                        pic_urls.add(imMessage.getImage_Url());

                                        if (imMessage.getImage_Url().equals(message.getImage_Url())) {
                                            position = curposition;
                                        }
                                    }


                                }
                            }
                        }
                        ShowViewPagePicsActivity.startActivity(context, pic_urls, position);
                    }
                }
            }
        });
    }


    private void handleVoiceMessage(final IMMessage message, final ViewHolder holder, final int position, View convertView) {
        // Converts milliseconds to whole seconds with a floor of 1: 2500 gives 2, and 400 or 0
        // gives 1. The label then reads like 2 ".
        int len = message.getAudio_length() / 1000;
        if (len <= 0) {
            len = 1;
        }
        if (len > 0) {
            holder.tv.setText(len + " \"");
            holder.tv.setVisibility(View.VISIBLE);
        } else {
            holder.tv.setVisibility(View.INVISIBLE);
        }
        // The unread dot appears only when the layout has one. Its visibility follows
        // isMessageRead.
        if (holder.iv_unread_voice != null) {
            if (isMessageRead(message)) {
                holder.iv_unread_voice.setVisibility(View.INVISIBLE);
                LogUtil.e("已读" + position);
            } else {
                holder.iv_unread_voice.setVisibility(View.VISIBLE);
                LogUtil.e("未读" + position);
            }
        }

        //只处于语音
        holder.iv.setVisibility(View.INVISIBLE);
        // Starts from the idle state because rows are recycled. The playing icon and animation
        // view are shown only when ListenCourseFragment reports playback and its
        // playingVoiceMessageId equals this message's id.
        holder.voice_statue_iv.setImageResource(R.mipmap.item_unplaying);
        if (ListenCourseFragment.isPlaying && !TextUtils.isEmpty(ListenCourseFragment.playingVoiceMessageId)) {
            if (!TextUtils.isEmpty(message.getMessage_Id()) && message.getMessage_Id().equals(ListenCourseFragment.playingVoiceMessageId)) {
                holder.iv.setVisibility(View.VISIBLE);
                holder.voice_statue_iv.setImageResource(R.mipmap.item_playing);
            }
        }

        // The bubble width grows with the clip length; see setVoiceViewWidth.
        setVoiceViewWidth(len, holder.voice_play_ll, context);
        holder.voice_play_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (StringUtils.isCanWatchPlay(message.getCharge())) {

                    // Marks the message read in memory. The read state is reported through
                    // MessageAdapter.HaveReadtoService only when this row has an unread dot view.
                    if (!StringUtils.isHaveRead(message.getIsRead())) {
                        message.setIsRead(1);
                        if (holder.iv_unread_voice != null) {
                            holder.iv_unread_voice.setVisibility(View.INVISIBLE);
                            LogUtil.e("已读红点已去除");
                            MessageAdapter.HaveReadtoService(message.getMessage_Id(),"2");
                        }
                    }
                    ArrayList<IMMessage> voiceMessages = new ArrayList<IMMessage>();
                    int position = 0;
                    int curPosition = 0;
                    // Builds the playlist from messages of type 3 that have an id, skipping null
                    // entries, and stops at the first one isCanWatchPlay rejects. position is the
                    // tapped message's index in that list. Example: playable V1, V2 and V3 with V3
                    // tapped give position 2. If the tapped message is not in the list, position
                    // is 0.
                    for (int i = 0; i < messages.size(); i++) {
                        IMMessage imMessage = messages.get(i);
                        if (imMessage == null || imMessage.getMessage_Id() == null)
                            continue;
                        if (imMessage.getMessage_Type() == 3) {
                            if (!StringUtils.isCanWatchPlay(imMessage.getCharge()))
                                break;
                            voiceMessages.add(imMessage);
                            if (imMessage.getMessage_Id().equals(message.getMessage_Id())) {
                                position = curPosition;
                            }
                            curPosition++;
                        }
                    }
                    dowloadVoice(message, holder, position, voiceMessages);
                }
            }
        });

        // Hides the status icon first, then applies the send status of right-side messages in the
        // same way as text rows.
        if (holder.staus_iv != null) {
            holder.staus_iv.setVisibility(View.INVISIBLE);
        }
        if (message.getMessage_Direct() == MessageConstant.MESSAGE_RIGHT) {
            if (message.getSend_Statu() == MessageConstant.MESSAGE_STATU_SUCCESS) {
                holder.pb.setVisibility(View.INVISIBLE);
            } else if (message.getSend_Statu() == MessageConstant.MESSAGE_STATU_SENDDING) {
                holder.pb.setVisibility(View.VISIBLE);
            } else if (message.getSend_Statu() == MessageConstant.MESSAGE_STATU_FAIL) {
                holder.pb.setVisibility(View.INVISIBLE);
                holder.staus_iv.setVisibility(View.VISIBLE);
            }

        }
    }


    /**
     * True only for a non-null message whose read flag is set and equals MESSAGE_READED. A null
     * flag counts as unread.
     */
    public boolean isMessageRead(IMMessage imMessage) {

        if (imMessage != null && imMessage.getIsRead() != null && imMessage.getIsRead() == MessageConstant.MESSAGE_READED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The local file path is derived from the audio URL. If that file exists, the callback fires
     * at once. Otherwise the progress bar shows while the file downloads. Success hides it,
     * refreshes the list and fires the callback. A failed download also fires the callback after
     * hiding the bar. With no network, only a toast shows and the callback is not called.
     */
    private void dowloadVoice(final IMMessage message, final ViewHolder holder, final int position, final ArrayList<IMMessage> voiceMessages) {
        if (!DownloadUtil.isFileExist(DownloadUtil.getAudioFilePath(message.getAudio_Url()))) {
            holder.pb.setVisibility(View.VISIBLE);
            HttpUtil.addToDownloadFile("http://files.example:8004" + message.getAudio_Url(),
                    DownloadUtil.getAudioFilePath(message.getAudio_Url()), new RequestCallBack() {

                        @Override
                        public void onSuccess(ResponseInfo responseInfo) {
                            LogUtil.e("下载好了");
                            holder.pb.setVisibility(View.INVISIBLE);
                            notifyDataSetChanged();
                            callBack.callback(position, voiceMessages);
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            LogUtil.e("下载失败" + error.getExceptionCode());
                            holder.pb.setVisibility(View.INVISIBLE);
                            callBack.callback(position, voiceMessages);
                        }
                    }, new NoNetReturn() {
                        @Override
                        public void noNet() {
                            Toast.makeText(context, "当前没网", Toast.LENGTH_SHORT).show();
                            holder.pb.setVisibility(View.INVISIBLE);
                        }
                    });
        } else {
            holder.pb.setVisibility(View.INVISIBLE);
            callBack.callback(position, voiceMessages);
        }
    }

    /**
     * Maps a length in seconds to a bubble width. Values at or above 120, and values at or below
     * 0, are treated as 120.
     */
    public static void setVoiceViewWidth(int length, LinearLayout content, Context mContext) {
        int len = length;
        if (len >= 120 || len <= 0) {
            len = 120;
        }
        float minWidth = 60 * PixelUtil.getMyScale(mContext);
        int width = mContext.getResources().getDisplayMetrics().widthPixels;
        float scale = 33 * PixelUtil.getMyScale(mContext);//根据dip值转换为像素值
        // Worked example, with a 1080 px screen and a getMyScale value of 3: minWidth is 180 and
        // scale is 99. That leaves availbeWidth = 1080 - 360 - 198 - 90 = 432. A 10 s clip gets
        // 10*432/120 + 198 = 234 px, and 120 s gets 630 px.
        float availbeWidth = width - minWidth * 2 - scale * 2 - 30 * PixelUtil.getMyScale(mContext);
        int nowWidth = (int) (len * availbeWidth / 120 + scale * 2);
        // A width of zero or one at least as wide as the screen leaves the layout unchanged.
        // Otherwise the existing LayoutParams object is changed in place.
        if (nowWidth >= width || nowWidth == 0) {
            return;
        }
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) content.getLayoutParams();
        layoutParams.width = nowWidth;
    }

    /**
     * Hides the status icon, then applies the send status the same way as image rows. The
     * thumbnail prefers the remote URL and falls back to the local path.
     */
    private void handleVideoMessage(final IMMessage message, ViewHolder holder, final int position, View convertView) {
        LogUtil.e("处理视频" + message.toString());
        if (holder.staus_iv != null) {
            holder.staus_iv.setVisibility(View.INVISIBLE);
        }
        if (message.getSend_Statu() == MessageConstant.MESSAGE_STATU_SUCCESS) {
            holder.pb.setVisibility(View.INVISIBLE);
        } else if (message.getSend_Statu() == MessageConstant.MESSAGE_STATU_FAIL) {
            holder.pb.setVisibility(View.INVISIBLE);
            holder.staus_iv.setVisibility(View.VISIBLE);
        } else if (message.getSend_Statu() == MessageConstant.MESSAGE_STATU_SENDDING) {
            holder.pb.setVisibility(View.VISIBLE);
        }
        String video_image_url = message.getVideo_Image_Url();
        if (!TextUtils.isEmpty(video_image_url)) {
            ImageLoader.display(context, message.getVideo_Image_Url(), holder.iv);
        } else {
            ImageLoader.displayFilePath(context, message.getVideo_Image_Local(), holder.iv);
        }

        // A duration of zero or less clears the text, so a recycled row does not show the previous
        // video's length.
        if (message.getVideo_length() > 0) {
            String time = DateUtils.toTimeFormat(message.getVideo_length());
            holder.timeLength.setText(time);
        } else {
            holder.timeLength.setText("");
        }

        holder.playBtn.setImageResource(R.drawable.video_download_btn_nor);
        holder.playBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When allowed by charge, an EventBus StopPlayVoiceEvent is posted before
                // ShowVideoActivity starts, so any voice playback is asked to stop. Both the local
                // and remote paths are passed, under the extras localpath and remotepath.
                if (StringUtils.isCanWatchPlay(message.getCharge())) {

                    //关闭所有播放器
                    EventBus.getDefault().post(new StopPlayVoiceEvent());
                    Intent intent = new Intent(context, ShowVideoActivity.class);
                    intent.putExtra("localpath", message.getVideo_Local());
                    intent.putExtra("remotepath", message.getVideo_Url());
                    ShowVideoActivity.startActivity(context, intent);
                }
            }

        });

    }


    /**
     * Called by the owner with a message's row view, which is null when the row is off screen.
     * With a null view, tag 1 only marks the message read and reports it. With a view, the row is
     * reset to idle, and then tag 1 shows the playing state, hides the unread dot and reports the
     * read, while tag 0 also clears any running animation.
     */
    public void updataViewSeekbar(View view, int position, int tag, IMMessage messageBean) {
        if (view == null) {
            if (tag == 1) {
                messageBean.setIsRead(1);
                MessageAdapter.HaveReadtoService(messageBean.getMessage_Id(),"2");
            }
        } else {
            LogUtil.e("ListenCourseAdapter局部刷新" + messageBean.getMessage_Id());
            ViewHolder holder = (ViewHolder) view.getTag();

            LogUtil.e("草丛信");
            holder.iv.setVisibility(View.INVISIBLE);
            holder.voice_statue_iv.setImageResource(R.mipmap.item_unplaying);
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
                    MessageAdapter.HaveReadtoService(messageBean.getMessage_Id(),"2");
                }
            }
        }
    }

    /**
     * Per-row cache of child views, kept as the row tag. Which fields are filled depends on the
     * message type the row was inflated for; the others stay null.
     */
    public static class ViewHolder {

        ImageView iv;
        TextView tv;
        ProgressBar pb;
        ImageView staus_iv;

        LinearLayout tvList;
        TextView tvTitle;
        LinearLayout ll_container;

        ImageView iv_unread_voice;
        CircleImageView userhead_iv;
        TextView size;
        ImageView voice_statue_iv;
        ImageView playBtn;
        LinearLayout container_status_btn;
        TextView timeLength;
        LinearLayout voice_play_ll;
        View shade_v;
        TextView user_nickname_tv;
    }

    /**
     * Repaints the voice part of one visible row from messages.get(position), so position must be
     * a valid index. Non-audio messages and a null view are left alone.
     */
    public void updateViewHitPb(View view, int position) {
        if (view != null) {

            ViewHolder holder = (ViewHolder) view.getTag();
            IMMessage imMessage = messages.get(position);
            if (imMessage.getMessage_Type() == MessageConstant.MESSAGE_TYPE_AUDIO) {
                handleVoiceMessage(imMessage, holder, position, view);
            }
        }
    }

}
