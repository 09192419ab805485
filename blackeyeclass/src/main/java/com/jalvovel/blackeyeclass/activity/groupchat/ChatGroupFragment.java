/*
 * Runs the course's group chat (type 2), using the base fragment's socket receiver and the
 * inherited send and record helpers. initData sets everything up only for a logged-in user with a
 * course. It registers for events, creates the IMConversation and adapter, sets token and type,
 * and starts the receive thread. Outgoing messages pass newMessage's payment check, then send,
 * which shows them and hands them to the conversation. String events from the receiver refresh the
 * list or reload history after a reconnection.
 */
package com.jalvovel.blackeyeclass.activity.groupchat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.jalvovel.blackeyeclass.MyApplication;
import com.jalvovel.blackeyeclass.R;
import com.jalvovel.conf.UrlsConfig;
import com.jalvovel.utils.CookieUtil;
import com.jalvovel.utils.FragmentInterface;
import com.jalvovel.utils.LogUtil;
import com.jalvovel.utils.PlayVoicePopUtil;
import com.jalvovel.utils.event.ChangeVoicePlayEvent;
import com.jalrolio.db.entity.IMMessage;

import de.greenrobot.event.EventBus;

import cn.joy.imageselector.ImageSelectorActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;


/**
 * 课程群聊: the course's group chat. Shows the history, receives new messages from the chat
 * server, sends text, a picked picture, a voice held down to record and a recorded video through
 * IMConversation and keeps the messages in the message table.
 */
public class ChatGroupFragment extends ChatSendFragment {
    private static final int REQUEST_IMAGE = 1;
    private MessageAdapter adapter;
    private IMConversation conversation;
    /**
     * "1" lets the user speak without having paid, as newMessage checks. The value is also passed
     * to the adapter.
     */
    private String edit = "2";
    private boolean isHavePay;

    /**
     * This may run before initData, when adapter is still null. The value is then applied when the
     * adapter is created.
     */
    public void setEdit(String edit) {
        this.edit = edit;
        if (adapter != null) {
            adapter.setEdit(edit);
        }
    }

    public void setIsHavePay(boolean isHavePay) {
        this.isHavePay = isHavePay;
    }

    /** The number of messages still being sent. */
    public int getSendNum() {
        // conversation is null when initData skipped setup, giving 0.
        return conversation == null ? 0 : conversation.atomicInteger.get();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_chat_group;
    }

    @Override
    protected void initView(View view) {
        initChatView(view);
        view.findViewById(R.id.btn_picture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(myActivity, ImageSelectorActivity.class);
                intent.putExtra("EXTRA_IMAGE_SELECT_MODE", 1);
                intent.putExtra("EXTRA_IMAGE_SELECT_SHOW_CAMERA", true);
                intent.putExtra("EXTRA_IMAGE_SELECTOR", 1);
                // The choice returns through onActivityResult under REQUEST_IMAGE.
                startActivityForResult(intent, REQUEST_IMAGE);
            }
        });
        view.findViewById(R.id.btn_voice).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Up and cancel both stop, so a press taken away by the system still ends and
                // sends the recording.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    startVoice();
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    stopVoice();
                }
                // Returning true consumes the down event, which is what makes Android deliver the
                // matching up or cancel.
                return true;
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Without a course or a login, nothing is set up and newMessage refuses every send.
        if (!TextUtils.isEmpty(courseId) && MyApplication.getInstance().isLogin()) {
            EventBus.getDefault().register(this);
            conversation = new IMConversation(this);
            adapter = new MessageAdapter(myActivity, listView, imMessages, courseId, conversation, new FragmentInterface() {
                @Override
                public void callback(int position, ArrayList<IMMessage> voiceMessages) {
                    PlayVoicePopUtil.playVoice(myActivity, voiceMessages, position, listView);
                }
            });
            adapter.setEdit(edit);
            listView.setAdapter(adapter);
            // token and type must be set before the thread starts, because the connection's join
            // message and the type filter read them. Otherwise the join could go out with type 0.
            token = CookieUtil.getToken();
            type = 2;
            new Thread(this).start();
            swipeRefreshLayout.autoRefresh();
        }
    }

    /** 聊天记录 */
    @Override
    public void getHistory() {
        Map<String, String> map = new HashMap<>();
        map.put("course_id", courseId);
        // "2" matches the type set for the socket, so history and live messages are the same chat.
        map.put("type", "2");
        loadMessages(UrlsConfig.CHAT__WEB_HISTORE_URL, map, "群聊记录=");
    }

    /** None when this user may not speak here. */
    @Override
    protected IMMessage newMessage(int messageType) {
        if (conversation == null) {
            return null;
        }
        // Speaking needs either a purchase or edit "1". Otherwise the user gets a toast and null.
        if (!isHavePay && !"1".equals(edit)) {
            showToast("请先购买课程！");
            return null;
        }
        return super.newMessage(messageType);
    }

    @Override
    protected void send(IMMessage message) {
        // Added before sending so that onLoading can find the message's row with indexOf.
        imMessages.add(message);
        adapter.refreshSelectLast();
        conversation.sendMessage(message);
    }

    /** Records into the voice folder while the voice button is held. */
    private void startVoice() {
        // The timestamp name keeps each recording in its own file.
        startRecorder(new File(PathUtil.getInstance().getVoicePath(), "voice" + System.currentTimeMillis() + ".amr"));
    }

    /** Sends the voice recorded. */
    private void stopVoice() {
        // Null when nothing is recording, so a stray release does nothing.
        if (recorder == null) {
            return;
        }
        try {
            // MediaRecorder.stop throws RuntimeException when stopped too soon. That is only
            // logged, and release still runs.
            recorder.stop();
        } catch (RuntimeException e) {
            LogUtil.e("voice too short");
        }
        recorder.release();
        recorder = null;
        sendVoice();
    }

    /** The picture picked or the video recorded, with a frame of it as its cover. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or recording, or a result without data, is ignored.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_IMAGE) {
            IMMessage message = newMessage(MessageConstant.MESSAGE_TYPE_IMAGE);
            if (message != null) {
                message.setImage_Local(data.getStringExtra("RESULT_IMAGE_PATH"));
                send(message);
            }
        } else if (requestCode == REQUEST_VIDEO) {
            IMMessage message = newMessage(MessageConstant.MESSAGE_TYPE_VIDEO);
            if (message != null) {
                String path = data.getStringExtra("path");
                message.setVideo_Local(path);
                // The duration comes as a long under "dur". It is cast to int, with 0 when absent.
                message.setVideo_length((int) data.getLongExtra("dur", 0));
                // The cover goes beside the video, e.g. /v/a.mp4 gives /v/a.mp4.jpg.
                message.setVideo_Image_Local(path + ".jpg");
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(path);
                    // If no frame can be taken, the failure is caught below and only logged.
                    Bitmap frame = retriever.getFrameAtTime();
                    try (FileOutputStream out = new FileOutputStream(message.getVideo_Image_Local())) {
                        frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
                    }
                } catch (Exception e) {
                    LogUtil.e("no cover for " + path);
                } finally {
                    try {
                        // Released in finally even when reading the frame failed. Its own failure
                        // is only logged.
                        retriever.release();
                    } catch (Exception e) {
                        LogUtil.e("no cover for " + path);
                    }
                }
                // Sent whether or not the cover file was written.
                send(message);
            }
        }
    }

    /** Kept in the message table too. */
    @Override
    public void SendSuccess(IMMessage message, String res) {
        super.SendSuccess(message, res);
        // Only confirmed messages are stored, after the inherited handling.
        MessagePresenter.add(message);
    }

    @Override
    public void onLoading(IMMessage message, int loadingNum, boolean isUploading) {
        // -1 when the message is no longer in the list, and then nothing is drawn.
        int position = imMessages.indexOf(message);
        if (position >= 0) {
            // Converts the list position to a visible row, e.g. position 12 with first visible 10
            // gives child 2.
            adapter.updateViewCircleProcessBar(listView.getChildAt(position - listView.getFirstVisiblePosition()), position, loadingNum);
        }
    }

    @Override
    protected void refreshList(boolean selectLast) {
        if (selectLast) {
            adapter.refreshSelectLast();
        } else {
            adapter.refresh();
        }
    }

    @Override
    protected AtomicInteger sending() {
        // The same counter that getSendNum reads.
        return conversation.atomicInteger;
    }

    @Override
    protected void onNewMessage(IMMessage message) {
        // Received messages are stored in the message table just like sent ones.
        MessagePresenter.add(message);
    }

    public void onEventMainThread(String info) {
        // Only events carrying this fragment's type (2) are handled, so another chat page's events
        // are ignored.
        if (("hasNew" + type).equals(info)) {
            adapter.refreshSelectLast();
        } else if (("deleteUpdate" + type).equals(info) || "updateView".equals(info)) {
            adapter.refresh();
        } else if ("updateHistory".equals(info)) {
            // After a reconnection, history is reloaded to pick up what arrived while
            // disconnected.
            getHistory();
        }
    }

    public void onEventMainThread(ChangeVoicePlayEvent event) {
        for (int i = 0; i < imMessages.size(); i++) {
            IMMessage imMessage = imMessages.get(i);
            // Messages without an id yet are skipped, and only the first match is updated.
            if (imMessage.getMessage_Id() != null && imMessage.getMessage_Id().equals(event.getMessageId())) {
                adapter.updataViewSeekbar(listView.getChildAt(i - listView.getFirstVisiblePosition()), i, event.getTag(), imMessage);
                break;
            }
        }
    }
}
