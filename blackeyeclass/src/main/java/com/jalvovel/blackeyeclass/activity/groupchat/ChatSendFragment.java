/*
 * Gathers what the sending pages share. initChatView wires up the list, its pull-to-refresh, and
 * the text and video buttons. loadMessages replaces imMessages with the server's answer, and
 * newMessage builds outgoing messages that a subclass's send shows and dispatches. The
 * SendMessageCallBack methods mark each sent message as done or failed, decrement the subclass's
 * sending() counter and redraw the list. initChatView must run before loadMessages or any
 * callback, since they use swipeRefreshLayout and the list. startRecorder must succeed before
 * sendVoice, which reads voiceFile and voiceStart. run() keeps calling message() while
 * isMessageRunning, so clearing that flag ends the receiving thread after its current call.
 */
package com.jalvovel.blackeyeclass.activity.groupchat;

import android.content.Intent;
import android.media.MediaRecorder;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.jalvovel.blackeyeclass.Bean.UserInfo;
import com.jalvovel.blackeyeclass.MyApplication;
import com.jalvovel.blackeyeclass.R;
import com.jalvovel.blackeyeclass.activity.ActiRecordVideo;
import com.jalvovel.utils.HttpUtil;
import com.jalvovel.utils.LogUtil;
import com.jalvovel.utils.NoNetReturn;
import com.jalvovel.utils.PlayVoicePopUtil;
import com.jalvovel.utils.PublicUtils;
import com.jalvovel.utils.event.StopPlayVoiceEvent;
import com.jalrolio.db.entity.IMMessage;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the message pages where this user sends (the group chat and the teacher's lessons): the
 * list with its pull to refresh, the text box, the video button, a voice recorded into voiceFile,
 * and the messages sent through the page's conversation. A subclass starts run() on its own
 * thread, which receives from the chat server while isMessageRunning.
 */
public abstract class ChatSendFragment extends ChatBaseFragment implements Runnable, SendMessageCallBack {
    /**
     * Request code for ActiRecordVideo that a subclass's onActivityResult matches on, so its own
     * request codes must differ from 2.
     */
    protected static final int REQUEST_VIDEO = 2;

    /**
     * Set by initChatView and null until then, so anything that refreshes or redraws must come
     * after it.
     */
    protected PtrClassicFrameLayout swipeRefreshLayout;
    protected ListView listView;
    protected EditText et_sendmessage;
    /** The voice being recorded, into voiceFile since voiceStart. */
    protected MediaRecorder recorder;
    /**
     * Set by startRecorder even when recording then fails; sendVoice reads it as the path to send.
     */
    protected File voiceFile;
    /**
     * Taken only after recorder.start() returns, so the sent length leaves out the time spent
     * preparing.
     */
    protected long voiceStart;

    /**
     * Must come before a subclass's initData, because newMessage stamps courseId on each message
     * and UpdataCourseFragment sets nothing up without it.
     */
    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    /** Fetches the messages the list shows; a pull on the list calls it. */
    public abstract void getHistory();

    /** Redraws the list, scrolled to its last row when selectLast. */
    protected abstract void refreshList(boolean selectLast);

    /** The count of the messages still being sent. */
    protected abstract AtomicInteger sending();

    /** Shows the message and sends it. */
    protected abstract void send(IMMessage message);

    /**
     * Finds the list, its pull-to-refresh frame and the text box; the send button sends the text,
     * the video button opens ActiRecordVideo.
     */
    protected void initChatView(View view) {
        listView = (ListView) view.findViewById(R.id.list);
        swipeRefreshLayout = (PtrClassicFrameLayout) view.findViewById(R.id.chat_swipe_layout);
        et_sendmessage = (EditText) view.findViewById(R.id.et_sendmessage);
        view.findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        });
        view.findViewById(R.id.btn_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(myActivity, ActiRecordVideo.class), REQUEST_VIDEO);
            }
        });
        PublicUtils.setPtrFrameHead(myActivity, swipeRefreshLayout);
        // The header keeps spinning for at least 1000 ms even when the answer comes sooner.
        swipeRefreshLayout.setLoadingMinTime(1000);
        swipeRefreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh starts only when the list is scrolled to its top, so a pull in the
                // middle of the list just scrolls.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // In UpdataCourseFragment, getHistory goes through loadMessages, whose success,
                // failure and no-network callbacks each call refreshComplete to end this refresh.
                getHistory();
            }
        });
    }

    /** Shows the messages url answers for map in the list; title names them in the log. */
    protected void loadMessages(String url, Map<String, String> map, final String title) {
        HttpUtil.doPostRequest(url, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Done first, so the spinner ends even when the body turns out not to be JSON.
                swipeRefreshLayout.refreshComplete();
                LogUtil.e(title, responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    // Expects {success, res: [...], message}; a missing "success" reads as false
                    // and shows the message or a generic network error.
                    if (info_json.optBoolean("success")) {
                        JSONArray res_array = info_json.optJSONArray("res");
                        ArrayList<IMMessage> messages = new ArrayList<>();
                        // A missing "res" array skips the loop, so the list ends up empty.
                        for (int i = 0; res_array != null && i < res_array.length(); i++) {
                            IMMessage message = new IMMessage();
                            // Entries that putDatatoMessage rejects are left out.
                            if (putDatatoMessage(message, res_array.getJSONObject(i))) {
                                messages.add(message);
                            }
                        }
                        // The whole list is replaced and then scrolled to its end, so anything
                        // shown only locally and absent from the answer leaves the list.
                        imMessages.clear();
                        imMessages.addAll(messages);
                        refreshList(true);
                    } else {
                        showToast(info_json.optString("message", "网络异常"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                swipeRefreshLayout.refreshComplete();
                LogUtil.e("code=" + e.getExceptionCode());
                showToast("网络异常");
            }
        }, new NoNetReturn() {
            @Override
            public void noNet() {
                swipeRefreshLayout.refreshComplete();
                showToast("当前没有网络");
            }
        });
    }

    private void sendText() {
        // Trimmed, so input of only whitespace sends nothing and leaves the box as typed.
        String text = et_sendmessage.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        IMMessage message = newMessage(MessageConstant.MESSAGE_TYPE_TXT);
        // Null when the subclass forbids sending, as UpdataCourseFragment does before its
        // conversation exists; the text then stays in the box.
        if (message == null) {
            return;
        }
        message.setTxt_content(text);
        // The box is cleared only once a message has been built.
        et_sendmessage.setText("");
        send(message);
    }

    /** A message of this user to send, or null when it may not be sent here. */
    protected IMMessage newMessage(int messageType) {
        // Relies on a logged-in user, because the user's id, photo and nickname are read straight
        // from it.
        UserInfo user = MyApplication.getInstance().getUserInfo();
        IMMessage message = new IMMessage();
        message.setCourse_Id(courseId);
        message.setMessage_Type(messageType);
        // MESSAGE_RIGHT marks the message as this user's own, and it stays in the sending state
        // until one of the SendMessageCallBack methods changes it.
        message.setMessage_Direct(MessageConstant.MESSAGE_RIGHT);
        message.setSend_Statu(MessageConstant.MESSAGE_STATU_SENDDING);
        message.setMessage_Time(System.currentTimeMillis());
        message.setUser_Id(user.getId());
        message.setUser_Head(user.getPhoto());
        message.setUser_NickName(user.getNick_name());
        message.setRetract("");
        message.setCharge(1);
        return message;
    }

    /** Starts recording a voice into file; false, with a word to the user, when it fails. */
    protected boolean startRecorder(File file) {
        voiceFile = file;
        recorder = new MediaRecorder();
        try {
            // MediaRecorder needs source, output format, encoder and file set in this order, then
            // prepare and start; any step that throws lands in the catch.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(voiceFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            // release frees the microphone, and nulling recorder lets
            // UpdataCourseFragment.recordVoice treat the next tap as a fresh start.
            recorder.release();
            recorder = null;
            showToast("录音失败");
            return false;
        }
        voiceStart = System.currentTimeMillis();
        return true;
    }

    /** Sends the voice recorded, its length in milliseconds. */
    protected void sendVoice() {
        IMMessage message = newMessage(MessageConstant.MESSAGE_TYPE_AUDIO);
        if (message != null) {
            message.setAudio_Local(voiceFile.getAbsolutePath());
            // The length is wall-clock milliseconds from start to this call, so a recording
            // started at 1,000,000 and sent at 1,004,500 has length 4500; the caller stops the
            // recorder just before.
            message.setAudio_length((int) (System.currentTimeMillis() - voiceStart));
            send(message);
        }
    }

    @Override
    public void SendSuccess(IMMessage message, String res) {
        // Each of the three outcomes decrements the sending() counter exactly once.
        sending().decrementAndGet();
        message.setSend_Statu(MessageConstant.MESSAGE_STATU_SUCCESS);
        try {
            // The reply's "id" becomes the message id (optString gives "" when it is absent), and
            // dropCopies then receives the message with that id. If the reply is not JSON, the
            // message stays marked as a success without an id, and getLastMessageId passes over
            // it.
            message.setMessage_Id(new JSONObject(res).optString("id"));
            dropCopies(message);
        } catch (JSONException e) {
            LogUtil.e("saved message without id: " + res);
        }
        refreshList(false);
    }

    @Override
    public void SendFail(IMMessage message, String msg) {
        sending().decrementAndGet();
        message.setSend_Statu(MessageConstant.MESSAGE_STATU_FAIL);
        // An empty msg falls back to a generic "send failed" text.
        showToast(TextUtils.isEmpty(msg) ? "发送失败" : msg);
        refreshList(false);
    }

    @Override
    public void SendNoNet(IMMessage message) {
        sending().decrementAndGet();
        message.setSend_Statu(MessageConstant.MESSAGE_STATU_FAIL);
        showToast("当前没有网络");
        refreshList(false);
    }

    public void onEventMainThread(StopPlayVoiceEvent event) {
        // Fires only while this fragment is registered with EventBus, and closes the voice player
        // popup.
        PlayVoicePopUtil.dismissPop();
    }

    @Override
    public void run() {
        while (isMessageRunning) {
            try {
                // message() is the receive step; an IOException is logged and the loop retries at
                // once for as long as isMessageRunning holds.
                message();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String getLastMessageId() {
        // Scans from the newest end and skips messages without an id, so ids [a, b, ""] yield b
        // and an empty list yields "".
        for (int i = imMessages.size() - 1; i >= 0; i--) {
            if (!TextUtils.isEmpty(imMessages.get(i).getMessage_Id())) {
                return imMessages.get(i).getMessage_Id();
            }
        }
        return "";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Checked because subclasses register only under conditions (UpdataCourseFragment needs a
        // course id and a login), so the fragment may never have registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
