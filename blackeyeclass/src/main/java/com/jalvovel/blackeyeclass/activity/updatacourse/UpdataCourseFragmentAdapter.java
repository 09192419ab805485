/*
 * Binds a shared list of IMMessage records to ListView rows for a course-editing fragment. It
 * picks one of several row layouts from each message's type (image, audio, video, otherwise
 * text-style) and its direction. getView inflates or reuses a row and caches its views in a
 * ViewHolder. It then shows or hides the timestamp by comparing with the previous message, hands
 * off to a per-type handle method, and lastly applies overlays keyed on the charge value.
 * Long-pressing a row opens a three-choice dialog that can post a charge point, pass the message
 * to the fragment for replacement, or delete the node on the server and then remove it from the
 * list. Voice taps make sure the audio file exists locally before calling the FragmentInterface
 * callback, and the updata/updateView methods let the fragment patch one visible row for playback
 * or download progress.
 */
package com.jalvovel.blackeyeclass.activity.updatacourse;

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
import com.jalvovel.blackeyeclass.activity.groupchat.MessageAdapter;
import com.jalvovel.blackeyeclass.activity.groupchat.MessageConstant;
import com.jalvovel.blackeyeclass.activity.groupchat.ShowVideoActivity;
import com.jalvovel.blackeyeclass.activity.groupchat.SmileUtils;
import com.jalvovel.blackeyeclass.activity.listencourse.ListenCoureseAdapter;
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
import com.jalvovel.utils.event.StopPlayVoiceEvent;
import com.jalvovel.utils.showbigpic.ShowViewPagePicsActivity;
import com.jalrolio.db.entity.IMMessage;
import com.dinuscxj.progressbar.CircleProgressBar;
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

public class UpdataCourseFragmentAdapter extends BaseAdapter {


    /**
     * Message codes for the adapter's Handler; refresh, select-last and seek-to are queued as
     * separate messages so they run in send order.
     */
    private static final int HANDLER_MESSAGE_REFRESH_LIST = 0;
    private static final int HANDLER_MESSAGE_SELECT_LAST = 1;
    private static final int HANDLER_MESSAGE_SEEK_TO = 2;
    /**
     * Hashtable gives synchronized access to Timer objects keyed by string.
     */
    private Map<String, Timer> timers = new Hashtable<String, Timer>();

    public static final String IMAGE_DIR = "chat/image/";
    public static final String VOICE_DIR = "chat/audio/";
    public static final String VIDEO_DIR = "chat/video";


    /**
     * View-type codes returned by getItemViewType; each lies between 2 and 9, below the 18
     * reported by getViewTypeCount, so ListView can index its recycle bins with them.
     */
    private static final int MESSAGE_TYPE_SENT_IMAGE = 2;
    private static final int MESSAGE_TYPE_RECV_IMAGE = 5;
    private static final int MESSAGE_TYPE_SENT_VOICE = 6;
    private static final int MESSAGE_TYPE_RECV_VOICE = 7;
    private static final int MESSAGE_TYPE_SENT_VIDEO = 8;
    private static final int MESSAGE_TYPE_RECV_VIDEO = 9;


    /**
     * Held by reference, not copied, so deleteCourseNode's removals also change the caller's list,
     * and callers' additions appear after a refresh.
     */
    private ArrayList<IMMessage> messages;
    public Activity context;
    private ListView listView;
    private LayoutInflater inflater;
    private UpdataCourseConversation conversation;
    public UpdataCourseFragment fragment;
    private String courseId;
    /**
     * Forwarded to DialogUtil.showSpeakerInfo when an avatar is tapped; stays "2" until setEdit
     * changes it.
     */
    private String edit = "2";


    /**
     * The fragment must already be attached, because its getActivity() supplies both the Activity
     * used for toasts, image loading and dialogs and the Context for the LayoutInflater.
     */
    public UpdataCourseFragmentAdapter(UpdataCourseFragment context, ListView listView, ArrayList<IMMessage> messages, String course_id, UpdataCourseConversation conversation, FragmentInterface callBack) {
        super();
        this.context = context.getActivity();
        this.fragment = context;
        this.courseId = course_id;
        this.listView = listView;
        this.messages = messages;
        inflater = LayoutInflater.from(context.getActivity());
        this.conversation = conversation;
        this.callBack = callBack;
    }

    public void setEdit(String edit) {
        this.edit = edit;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows instead of failing.
        return messages == null ? 0 : messages.size();
    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the adapter; list changes and selection then happen there even if refresh methods are called
     * from elsewhere.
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
                    // Guarded because an empty list would otherwise ask for selection -1.
                    if (messages.size() > 0) {
                        listView.setSelection(messages.size() - 1);
                    }
                    break;

                case HANDLER_MESSAGE_SEEK_TO:
                    // The target row index travels in arg1, set by refreshSeekTo.
                    int position = message.arg1;
                    listView.setSelection(position);
                    break;
            }
        }
    };

    public void refresh() {
        // Merges bursts of refresh calls: while one refresh message is still queued, further calls
        // add nothing, so many updates cause one notifyDataSetChanged.
        if (handler.hasMessages(HANDLER_MESSAGE_REFRESH_LIST)) {
            return;
        }
        Message msg = handler.obtainMessage(HANDLER_MESSAGE_REFRESH_LIST);
        handler.sendMessage(msg);
    }

    public void refreshSelectLast() {
        // Queues a refresh before the select-last message so the ListView has the new row count
        // when setSelection runs; unlike refresh(), no merging is done here.
        handler.sendMessage(handler.obtainMessage(HANDLER_MESSAGE_REFRESH_LIST));
        Message msg = handler.obtainMessage(HANDLER_MESSAGE_SELECT_LAST);
        handler.sendMessage(msg);
    }

    public void refreshSeekTo(int position) {
        // Same ordering as refreshSelectLast: refresh first, then jump to the given position.
        handler.sendMessage(handler.obtainMessage(HANDLER_MESSAGE_REFRESH_LIST));
        Message msg = handler.obtainMessage(HANDLER_MESSAGE_SEEK_TO);
        msg.arg1 = position;
        handler.sendMessage(msg);
    }

    @Override
    public IMMessage getItem(int position) {
        // Positions at or past the list size, or a null list, give null instead of throwing.
        return messages != null && position < messages.size() ? messages.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public int getViewTypeCount() {
        return 18;
    }


    @Override
    public int getItemViewType(int position) {
        // Worked example: an image message whose direction is MESSAGE_LEFT gives 5, any other
        // direction gives 2; audio gives 7 or 6, video 9 or 8. Every other type gives -1, the
        // value Android treats as ITEM_VIEW_TYPE_IGNORE, so those rows are not placed in the
        // recycle bin and arrive in getView with a null convertView.
        IMMessage message = getItem(position);
        if (message == null) {
            return -1;
        }
        if (message.getMessage_Type() == MessageConstant.MESSAGE_TYPE_IMAGE) {
            return message.getMessage_Direct() == MessageConstant.MESSAGE_LEFT ? MESSAGE_TYPE_RECV_IMAGE : MESSAGE_TYPE_SENT_IMAGE;

        }
        if (message.getMessage_Type() == MessageConstant.MESSAGE_TYPE_AUDIO) {
            return message.getMessage_Direct() == MessageConstant.MESSAGE_LEFT ? MESSAGE_TYPE_RECV_VOICE : MESSAGE_TYPE_SENT_VOICE;
        }
        if (message.getMessage_Type() == MessageConstant.MESSAGE_TYPE_VIDEO) {
            return message.getMessage_Direct() == MessageConstant.MESSAGE_LEFT ? MESSAGE_TYPE_RECV_VIDEO : MESSAGE_TYPE_SENT_VIDEO;
        }

        return -1;// invalid
    }


    /**
     * Matches the type checks in getItemViewType, with text and any other type falling through to
     * the plain message layouts; inflating with a null parent means the layout params of the row
     * root are not applied from a parent.
     */
    private View createViewByMessage(IMMessage message, int position) {
        if (message.getMessage_Type() == MessageConstant.MESSAGE_TYPE_IMAGE) {
            return message.getMessage_Direct() == MessageConstant.MESSAGE_LEFT ? inflater.inflate(R.layout.row_received_picture, null)
                    : inflater.inflate(R.layout.row_sent_picture, null);

        }
        if (message.getMessage_Type() == MessageConstant.MESSAGE_TYPE_AUDIO) {
            return message.getMessage_Direct() == MessageConstant.MESSAGE_LEFT ? inflater.inflate(R.layout.row_received_voice, null)
                    : inflater.inflate(R.layout.row_sent_voice, null);
        }
        if (message.getMessage_Type() == MessageConstant.MESSAGE_TYPE_VIDEO) {
            return message.getMessage_Direct() == MessageConstant.MESSAGE_LEFT ? inflater.inflate(R.layout.row_received_video, null)
                    : inflater.inflate(R.layout.row_sent_video, null);
        }

        return message.getMessage_Direct() == MessageConstant.MESSAGE_LEFT ? inflater.inflate(R.layout.row_received_message, null)
                : inflater.inflate(R.layout.row_sent_message, null);

    }

    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // 获取message对象
        final IMMessage message = getItem(position);

        final ViewHolder holder;
        // A new row is inflated for this message and only the view ids that layout has are looked
        // up. Fields a type does not use stay null, and any exception during lookup is caught,
        // leaving later fields of that branch null.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = createViewByMessage(message, position);
            try {
                if (message.getMessage_Type() == MessageConstant.MESSAGE_TYPE_IMAGE) {
                    holder.iv = (ImageView) convertView.findViewById(R.id.sendimage_iv);
                    holder.userhead_iv = (CircleImageView) convertView.findViewById(R.id.userhead_iv);
                    holder.pb = (ProgressBar) convertView.findViewById(R.id.progressBar);
                    holder.staus_iv = (ImageView) convertView.findViewById(R.id.msg_status);
                    holder.user_nickname_tv = (TextView) convertView.findViewById(R.id.user_nickname_tv);
                } else if (message.getMessage_Type() == MessageConstant.MESSAGE_TYPE_TXT) {
                    holder.pb = (ProgressBar) convertView.findViewById(R.id.pb_sending);
                    holder.staus_iv = (ImageView) convertView.findViewById(R.id.msg_status);
                    holder.userhead_iv = (CircleImageView) convertView.findViewById(R.id.userhead_iv);
                    holder.tv = (TextView) convertView.findViewById(R.id.tv_chatcontent);
                    holder.user_nickname_tv = (TextView) convertView.findViewById(R.id.user_nickname_tv);
                } else if (message.getMessage_Type() == MessageConstant.MESSAGE_TYPE_AUDIO) {
                    holder.iv = ((ImageView) convertView.findViewById(R.id.iv_voice));
                    holder.userhead_iv = (CircleImageView) convertView.findViewById(R.id.userhead_iv);
                    holder.tv = (TextView) convertView.findViewById(R.id.tv_length);
                    holder.pb = (ProgressBar) convertView.findViewById(R.id.pb_sending);
                    holder.voice_statue_iv = (ImageView) convertView.findViewById(R.id.voice_statue_iv);
                    holder.voice_play_ll = (LinearLayout) convertView.findViewById(R.id.voice_play_ll);
                    holder.iv_unread_voice = (ImageView) convertView.findViewById(R.id.iv_unread_voice);
                    holder.staus_iv = (ImageView) convertView.findViewById(R.id.msg_status);
                    holder.user_nickname_tv = (TextView) convertView.findViewById(R.id.user_nickname_tv);
                    holder.line = convertView.findViewById(R.id.line_1);
                } else if (message.getMessage_Type() == MessageConstant.MESSAGE_TYPE_VIDEO) {
                    holder.iv = ((ImageView) convertView.findViewById(R.id.chatting_content_iv));
                    holder.userhead_iv = (CircleImageView) convertView.findViewById(R.id.userhead_iv);
                    holder.pb = (ProgressBar) convertView.findViewById(R.id.progressBar);
                    holder.staus_iv = (ImageView) convertView.findViewById(R.id.msg_status);
                    holder.size = (TextView) convertView.findViewById(R.id.chatting_size_iv);
                    holder.timeLength = (TextView) convertView.findViewById(R.id.chatting_length_iv);
                    holder.playBtn = (ImageView) convertView.findViewById(R.id.chatting_status_btn);
                    holder.container_status_btn = (LinearLayout) convertView.findViewById(R.id.container_status_btn);
                    holder.user_nickname_tv = (TextView) convertView.findViewById(R.id.user_nickname_tv);
                    holder.circleProgressBar = (CircleProgressBar) convertView.findViewById(R.id.solid_progress);
                    holder.mask = (RelativeLayout) convertView.findViewById(R.id.mask);
                }
            } catch (Exception e) {
            }
            // The holder stored as the tag is read back both on reuse here and by
            // updataViewSeekbar, updateViewHitPb and updateViewCircleProcessBar when the fragment
            // patches a visible row.
            convertView.setTag(holder);
        } else {
            // A reused row came from the recycle bin of the same view type, so its holder fits
            // this message's layout.
            holder = (ViewHolder) convertView.getTag();
        }
        ImageLoader.display(context, message.getUser_Head(), holder.userhead_iv);
        if (holder.user_nickname_tv != null) {
            holder.user_nickname_tv.setText(message.getUser_NickName());
        }
        // Listeners are reattached on every bind so the click uses the message now shown in this
        // row, not the one the row was first built for.
        holder.userhead_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtil.showSpeakerInfo(context, message.getCourse_Id(), message.getUser_Id(), edit);
            }
        });

        TextView timestamp = (TextView) convertView.findViewById(R.id.timestamp);
        // The first row always shows its time. Later rows hide it when DateUtils.isCloseEnough
        // judges the time close to the previous message, so a run of quick messages shares one
        // header.
        if (position == 0) {
            timestamp.setText(DateUtils.getTimestampString(message.getMessage_Time()));
            timestamp.setVisibility(View.VISIBLE);
        } else {
            // 两条消息时间离得稍长一点显示时间
            IMMessage prevMessage = getItem(position - 1);
            if (prevMessage != null && DateUtils.isCloseEnough(message.getMessage_Time(), prevMessage.getMessage_Time())) {
                timestamp.setVisibility(View.GONE);
            } else {
                timestamp.setText(DateUtils.getTimestampString(message.getMessage_Time()));
                timestamp.setVisibility(View.VISIBLE);
            }
        }
        if (message.getMessage_Type() == MessageConstant.MESSAGE_TYPE_TXT) {
            handleTextMessage(message, holder, position);
        } else if (message.getMessage_Type() == MessageConstant.MESSAGE_TYPE_IMAGE) {
            handleImageMessage(message, holder, position, convertView);
        } else if (message.getMessage_Type() == MessageConstant.MESSAGE_TYPE_AUDIO) {
            handleVoiceMessage(message, holder, position, convertView);
        } else if (message.getMessage_Type() == MessageConstant.MESSAGE_TYPE_VIDEO) {
            handleVideoMessage(message, holder, position, convertView);
        }

        // Charge 2 shows the masking layer and hides charge_iv; charge 3 also shows the masking
        // layer. For messages of type value 1, the text alpha is lowered to 0.7 or 0.95
        // respectively. Any other charge, including null, hides masking.
        if (message.getCharge() != null && message.getCharge() == 2) {
            convertView.findViewById(R.id.charge_iv).setVisibility(View.INVISIBLE);
            if (message.getMessage_Type() == 1)
                holder.tv.setAlpha(0.7f);
            convertView.findViewById(R.id.masking).setVisibility(View.VISIBLE);
        } else if (message.getCharge() != null && message.getCharge() == 3) {
            if (message.getMessage_Type() == 1)
                holder.tv.setAlpha(0.95f);
            convertView.findViewById(R.id.masking).setVisibility(View.VISIBLE);
        } else {
            convertView.findViewById(R.id.masking).setVisibility(View.INVISIBLE);
            convertView.findViewById(R.id.charge_iv).setVisibility(View.INVISIBLE);
        }

        // Runs after the block above and sets charge_iv on its own. Worked example: charge 4 hides
        // masking through the else branch and shows charge_iv, while charge 2 or 3 ends with
        // charge_iv hidden.
        if (message.getCharge() != null && message.getCharge() == 4) {
            convertView.findViewById(R.id.charge_iv).setVisibility(View.VISIBLE);
        } else {
            convertView.findViewById(R.id.charge_iv).setVisibility(View.INVISIBLE);
        }

        return convertView;
    }


    /**
     * Called by dowloadVoice with the tapped clip's index inside the voice-only sublist and that
     * sublist, once the audio file is present or its download has ended with success or failure.
     */
    FragmentInterface callBack;

    //文字、图片需要用户长按
    private void handleTextMessage(final IMMessage message, final ViewHolder holder, final int position) {
        // Send status is shown only for MESSAGE_RIGHT messages. Only the status views that match
        // the current state are changed; the rest keep what the layout or an earlier bind left.
        if (message.getMessage_Direct() == MessageConstant.MESSAGE_RIGHT) {

            //更新状态
            if (message.getSend_Statu() == MessageConstant.MESSAGE_STATU_SUCCESS) {
                holder.pb.setVisibility(View.INVISIBLE);
            } else if (message.getSend_Statu() == MessageConstant.MESSAGE_STATU_FAIL) {
                holder.staus_iv.setVisibility(View.VISIBLE);
            } else if (message.getSend_Statu() == MessageConstant.MESSAGE_STATU_SENDDING) {
                holder.pb.setVisibility(View.VISIBLE);
            }
        }
        // SmileUtils turns the raw text into a Spannable, which is set with BufferType.SPANNABLE
        // so the spans stay attached.
        Spannable span = SmileUtils.getSmiledText(context, message.getTxt_content());
        // 设置内容
        holder.tv.setText(span, TextView.BufferType.SPANNABLE);
        setLongClick(holder.tv, message, position);
    }

    private void handleImageMessage(final IMMessage message, final ViewHolder holder, int position, View convertView) {

        // Sizes the image view from the stored width and height before loading, so the row takes
        // its final size before the bitmap arrives.
        PublicUtils.setChatImageWidHei(holder.iv, message.getImg_wid(), message.getImg_hei());
        // The spinner is hidden first, then shown again further down only while the message is
        // still sending.
        holder.pb.setVisibility(View.INVISIBLE);

        if (message.getSend_Statu() == MessageConstant.MESSAGE_STATU_SUCCESS) {
            holder.pb.setVisibility(View.INVISIBLE);
            if (holder.staus_iv != null) {
                holder.staus_iv.setVisibility(View.INVISIBLE);
            }
        } else if (message.getSend_Statu() == MessageConstant.MESSAGE_STATU_FAIL) {
            holder.pb.setVisibility(View.INVISIBLE);
            holder.staus_iv.setVisibility(View.VISIBLE);
        } else if (message.getSend_Statu() == MessageConstant.MESSAGE_STATU_SENDDING) {
            holder.pb.setVisibility(View.VISIBLE);
        }

        // The thumbnail comes from Video_Image_Url, resized, when present; otherwise it comes from
        // Image_Local. With neither, the view keeps whatever it last showed.
        if (!TextUtils.isEmpty(message.getVideo_Image_Url())) {
            ImageLoader.displayResize(context, message.getVideo_Image_Url(), holder.iv);
        } else if (!TextUtils.isEmpty(message.getImage_Local())) {
            ImageLoader.displayFilePath(context, message.getImage_Local(), holder.iv);
        }


        // Taps do nothing unless this message has an Image_Url. Otherwise every qualifying message
        // with a non-empty Image_Url is collected in list order, and the viewer opens at the index
        // whose URL equals the tapped one. With duplicate URLs the last match wins, e.g. URLs A,
        // B, A tapped on A opens at index 2.
        holder.iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(message.getImage_Url())) {
                    ArrayList<String> pic_urls = new ArrayList<>();
                    int position = 0;
                    int curposition = -1;
                    for (int i = 0; i < messages.size(); i++) {
                        IMMessage imMessage = messages.get(i);
                        if ((imMessage.getMessage_Type() == MESSAGE_TYPE_RECV_IMAGE || (imMessage.getMessage_Type() == MessageConstant.MESSAGE_TYPE_IMAGE)) && !TextUtils.isEmpty(imMessage.getImage_Url())) {
                            curposition++;
                            pic_urls.add(imMessage.getImage_Url());
                            if (imMessage.getImage_Url().equals(message.getImage_Url())) {
                                position = curposition;
                            }
                        }
                    }
                    ShowViewPagePicsActivity.startActivity(context, pic_urls, position);
                }
            }
        });
        setLongClick(holder.iv, message, position);
    }

    private void handleVoiceMessage(final IMMessage message, final ViewHolder holder, final int position, View convertView) {

        // Milliseconds become whole seconds by integer division, with 0 clamped to 1. Worked
        // example: 800 shows 1 ", 2500 shows 2 ", while a negative length such as -3000 gives -3
        // and hides the label.
        int len = (int) message.getAudio_length() / 1000;
        if (len == 0) len = 1;
        if (len > 0) {
            holder.tv.setText(len + " \"");
            holder.tv.setVisibility(View.VISIBLE);
        } else {
            holder.tv.setVisibility(View.INVISIBLE);
        }
        // The unread dot exists only in layouts that define iv_unread_voice; isMessageRead decides
        // whether it shows.
        if (holder.iv_unread_voice != null) {
            if (isMessageRead(message)) {
                holder.iv_unread_voice.setVisibility(View.INVISIBLE);
                LogUtil.e("已读" + position);
            } else {
                holder.iv_unread_voice.setVisibility(View.VISIBLE);
                LogUtil.e("未读" + position);
            }
        }
        // The playing indicator is reset on every bind so a reused row does not keep another
        // clip's playing state. It is turned back on only when the fragment's static isPlaying
        // flag is set and its playingVoiceMessageId equals this message's id.
        holder.iv.setVisibility(View.GONE);
        holder.voice_statue_iv.setImageResource(R.mipmap.item_unplaying);
        if (UpdataCourseFragment.isPlaying && !TextUtils.isEmpty(UpdataCourseFragment.playingVoiceMessageId) && !TextUtils.isEmpty(message.getMessage_Id())) {
            if (message.getMessage_Id().equals(UpdataCourseFragment.playingVoiceMessageId)) {
                holder.iv.setVisibility(View.VISIBLE);
                holder.voice_statue_iv.setImageResource(R.mipmap.item_playing);
            }
        }
        // The bubble width is scaled from the same clamped second count shown in the label.
        ListenCoureseAdapter.setVoiceViewWidth(len, holder.voice_play_ll, context);

        holder.voice_play_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap marks the message read locally. The dot is hidden and the read
                // state is reported with HaveReadtoService only when the row has an unread-dot
                // view.
                if (StringUtils.isHaveRead(message.getIsRead()) == false) {
                    message.setIsRead(1);
                    if (holder.iv_unread_voice != null) {
                        holder.iv_unread_voice.setVisibility(View.INVISIBLE);
                        LogUtil.e("已读红点已去除");
                        MessageAdapter.HaveReadtoService(message.getMessage_Id(), "2");
                    }
                }
                // Builds the sublist of audio messages that have a non-null id and finds the
                // tapped clip's index inside it. Worked example: rows [text, audio a, image, audio
                // b] tapped on b give sublist [a, b] and index 1, which lets the fragment continue
                // to the next clip.
                ArrayList<IMMessage> voiceMessages = new ArrayList<IMMessage>();
                int position = 0;
                int curPosition = 0;
                for (int i = 0; i < messages.size(); i++) {
                    IMMessage imMessage = messages.get(i);
                    if (imMessage != null && imMessage.getMessage_Id() != null) {
                        if (imMessage.getMessage_Type() == MessageConstant.MESSAGE_TYPE_AUDIO) {
                            voiceMessages.add(imMessage);
                            if (imMessage.getMessage_Id().equals(message.getMessage_Id())) {
                                position = curPosition;
                            }
                            curPosition++;
                        }

                    }
                }
                dowloadVoice(message, holder, position, voiceMessages);

            }
        });

        // Outgoing voice messages also show their send state; both branches attach the same
        // long-press menu.
        if (message.getMessage_Direct() == MessageConstant.MESSAGE_RIGHT) {
            // 更新发送状态
            if (message.getSend_Statu() == MessageConstant.MESSAGE_STATU_SUCCESS) {
                holder.pb.setVisibility(View.GONE);
                if (holder.staus_iv != null) {
                    holder.staus_iv.setVisibility(View.GONE);
                }
            } else if (message.getSend_Statu() == MessageConstant.MESSAGE_STATU_SENDDING) {
                holder.pb.setVisibility(View.VISIBLE);
            } else if (message.getSend_Statu() == MessageConstant.MESSAGE_STATU_FAIL) {
                holder.pb.setVisibility(View.GONE);
                holder.staus_iv.setVisibility(View.VISIBLE);
            }
            setLongClick(holder.voice_play_ll, message, position);
        } else {
            // 设置长按事件监听
            setLongClick(holder.voice_play_ll, message, position);
        }

    }

    public boolean isMessageRead(IMMessage message) {
        // Null messages or a null read flag count as unread.
        return message != null && message.getIsRead() != null ? message.getIsRead() == MessageConstant.MESSAGE_READED : false;
    }

    /**
     * 下载语音
     */
    private void dowloadVoice(final IMMessage message, final ViewHolder holder, final int position, final ArrayList<IMMessage> voiceMessages) {
        // The local path comes from Audio_Url through DownloadUtil. When a file is already there,
        // the callback fires at once; otherwise the spinner shows while the file downloads from a
        // fixed host prefix joined with Audio_Url.
        if (!DownloadUtil.isFileExist(DownloadUtil.getAudioFilePath(message.getAudio_Url()))) {
            holder.pb.setVisibility(View.VISIBLE);
            HttpUtil.addToDownloadFile("http://media.example:8004" + message.getAudio_Url(), DownloadUtil.getAudioFilePath(message.getAudio_Url()), new RequestCallBack() {
                @Override
                public void onSuccess(ResponseInfo responseInfo) {
                    LogUtil.e("下载好了");
                    holder.pb.setVisibility(View.GONE);
                    // After a successful download the list is refreshed before the callback, so
                    // the row redraws before playback starts.
                    notifyDataSetChanged();
                    callBack.callback(position, voiceMessages);
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    LogUtil.e("下载失败" + e.getExceptionCode());
                    holder.pb.setVisibility(View.GONE);
                    // The callback still runs when the download fails, so the fragment gets the
                    // same index and sublist either way.
                    callBack.callback(position, voiceMessages);
                }
            }, new NoNetReturn() {
                @Override
                public void noNet() {
                    // With no network only a toast is shown and the callback is not called, so
                    // nothing plays.
                    Toast.makeText(context, "当前没网", Toast.LENGTH_SHORT).show();
                    holder.pb.setVisibility(View.GONE);
                }
            });
        } else {
            holder.pb.setVisibility(View.GONE);
            callBack.callback(position, voiceMessages);
        }

    }

    private void handleVideoMessage(final IMMessage message, final ViewHolder holder, final int position, View convertView) {
        LogUtil.e("处理视频" + message.toString());
        // The play button is shown and the progress mask hidden at the start of each bind, undoing
        // what updateViewCircleProcessBar set; a message still sending hides the play button again
        // just below.
        holder.playBtn.setVisibility(View.VISIBLE);
        holder.mask.setVisibility(View.GONE);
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
        //缩略图
        if (TextUtils.isEmpty(message.getVideo_Image_Local())) {
            ImageLoader.display(context, message.getVideo_Image_Url(), holder.iv);
        } else {
            ImageLoader.displayFilePath(context, message.getVideo_Image_Local(), holder.iv);
        }

        //视频时长
        if (message.getVideo_length() > 0) {
            String time = DateUtils.toTimeFormat(message.getVideo_length());
            if (time != null && holder.timeLength != null) {
                holder.timeLength.setText(time);
                holder.timeLength.setVisibility(View.VISIBLE);
            }
        } else {
            holder.timeLength.setVisibility(View.INVISIBLE);
        }
        //播放按钮
        holder.playBtn.setImageResource(R.drawable.video_download_btn_nor);
        // StopPlayVoiceEvent is posted first so any voice playback is asked to stop before the
        // video screen opens; both the local and remote paths go to ShowVideoActivity.
        holder.playBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new StopPlayVoiceEvent());
                Intent intent = new Intent(context, ShowVideoActivity.class);
                intent.putExtra("localpath", message.getVideo_Local());
                intent.putExtra("remotepath", message.getVideo_Url());
                ShowVideoActivity.startActivity(context,intent);
            }
        });
        setLongClick(holder.iv, message, position);
    }

    //长按事件设置
    public void setLongClick(View view, IMMessage imMessage, final int position) {
        if (view != null) {
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    LogUtil.e("我被长按了");
                    DialogUtil.updataCourseItemDialog(null, context, true, false, new DialogUtil.DialogBackFor3() {
                        @Override
                        public void click_1() {
                            // The message id is sent as the course_detail_id, together with the
                            // adapter's courseId.
                            setCourseCharge(imMessage.getMessage_Id());
                        }

                        @Override
                        public void click_2() {
                            fragment.replaceMessage(imMessage);
                        }

                        @Override
                        public void click_3() {
                            deleteCourseNode(imMessage.getMessage_Id(), position);
                        }
                    });
                    return true;
                }
            });
        }
    }

    /**
     * Posts courseId and the given detail id. A true "success" field shows a toast and posts the
     * string event "updateChargePoint" on the default EventBus so subscribers can reload charge
     * state. A false one shows the server's "message" text, and a network failure is only logged.
     */
    public void setCourseCharge(String course_detail_id) {
        Map<String, String> map = new HashMap<>();
        map.put("course_id", courseId);
        map.put("course_detail_id", course_detail_id);
        HttpUtil.doPostRequest(UrlsConfig.SET_COURSE_CHARGE_POINT_URL, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtil.e("传过的消息列表=", responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    if (info_json != null) {
                        if (info_json.optBoolean("success")) {
                            Toast.makeText(context, "设置成功", Toast.LENGTH_SHORT).show();
                            EventBus.getDefault().post("updateChargePoint");
                        } else {
                            Toast.makeText(context, info_json.optString("message"), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogUtil.e("code=" + e.getExceptionCode());
            }
        }, new NoNetReturn() {
            @Override
            public void noNet() {
                Toast.makeText(context, "当前没有网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * type=1 删除的是消息节点
     */
    public void deleteCourseNode(final String course_detail_id, final int position) {
        Map<String, String> map = new HashMap<>();
        map.put("type", "1");
        map.put("message_id", course_detail_id);

        HttpUtil.doPostRequest(UrlsConfig.DELETE_COURSENODE_URL, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtil.e("删除课程节点返回数据=", responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    if (info_json != null) {
                        if (info_json.optBoolean("success")) {
                            // The bind-time position is used only when it is still in range and
                            // still holds the same id. Otherwise the list is searched by id, which
                            // covers rows that shifted since the long-press, e.g. the target moved
                            // from 5 to 4 after an earlier row was removed.
                            if (position < messages.size() && TextUtils.equals(messages.get(position).getMessage_Id(), course_detail_id)) {
                                messages.remove(position);
                                notifyDataSetChanged();
                            } else {
                                for (IMMessage target : messages) {
                                    if (TextUtils.equals(target.getMessage_Id(), course_detail_id)) {
                                        messages.remove(target);
                                        notifyDataSetChanged();
                                        // Stopping right after removal ends the for-each loop
                                        // before its iterator advances over the changed list,
                                        // which would throw ConcurrentModificationException; only
                                        // the first row with that id is removed.
                                        break;
                                    }
                                }
                            }
                        } else {
                            Toast.makeText(context, info_json.optString("message"), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                LogUtil.e("code=" + e.getExceptionCode());
            }
        }, new NoNetReturn() {
            @Override
            public void noNet() {
                Toast.makeText(context, "当前没有网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 更新语音播放状态
     * tag=1 表示正在播放，并标记为已读
     */
    public void updataViewSeekbar(View view, int position, int tag, IMMessage messageBean) {
        if (view == null) {
            if (tag == 1) {
                messageBean.setIsRead(1);
                MessageAdapter.HaveReadtoService(messageBean.getMessage_Id(), "2");
            }
            return;
        }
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
                MessageAdapter.HaveReadtoService(messageBean.getMessage_Id(), "2");
            }
        }

    }


    /**
     * 当下载完毕消息后
     * */
    public void updateViewHitPb(View view, int position) {
        if (view != null) {
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder != null) {
                if (holder.pb != null) {
                    holder.pb.setVisibility(View.INVISIBLE);
                }
                IMMessage imMessage = messages.get(position);
                if (imMessage.getMessage_Type() == MessageConstant.MESSAGE_TYPE_AUDIO) {
                    handleVoiceMessage(imMessage, holder, position, view);
                } else if (imMessage.getMessage_Type() == MessageConstant.MESSAGE_TYPE_VIDEO) {
                    handleVideoMessage(imMessage, holder, position, view);
                } else if (imMessage.getMessage_Type() == MessageConstant.MESSAGE_TYPE_IMAGE) {
                    handleImageMessage(imMessage, holder, position, view);
                }
            }
        }
    }

    /**
     * @description 更新视频进度条   加mask不透明
     */
    public void updateViewCircleProcessBar(View view, int position, int percent) {
        if (view != null) {
            ViewHolder holder = (ViewHolder) view.getTag();

            if (holder.pb != null) {
                LogUtil.e("关闭进度条");
                holder.pb.setVisibility(View.GONE);
            }
            if (holder.mask != null && holder.circleProgressBar != null) {
                LogUtil.e("设置进度" + percent);
                holder.mask.setVisibility(View.VISIBLE);
                holder.circleProgressBar.setProgress(percent);
            }
            if (holder.playBtn != null) {
                holder.playBtn.setVisibility(View.INVISIBLE);
            }
        }
    }


    /**
     * Static, so cached rows hold no reference to the adapter. Which fields are filled depends on
     * the branch in getView that built the row; fields a layout does not use stay null, hence the
     * null checks in the handlers and update methods.
     */
    public static class ViewHolder {
        ImageView iv;
        TextView tv;
        ProgressBar pb;
        ImageView staus_iv;
        ImageView iv_unread_voice;
        TextView tvTitle;
        ImageView playBtn;
        TextView timeLength;
        TextView size;
        LinearLayout container_status_btn;
        LinearLayout ll_container;
        CircleImageView userhead_iv;
        CircleProgressBar circleProgressBar;
        RelativeLayout mask;

        TextView user_nickname_tv;
        LinearLayout voice_play_ll;

        LinearLayout tvList;
        ImageView voice_statue_iv;
        View line;
    }


}
