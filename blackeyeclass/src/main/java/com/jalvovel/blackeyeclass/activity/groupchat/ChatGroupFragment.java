package com.jalvovel.blackeyeclass.activity.groupchat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.jalvovel.blackeyeclass.Bean.UserInfo;
import com.jalvovel.blackeyeclass.MyApplication;
import com.jalvovel.blackeyeclass.R;
import com.jalvovel.blackeyeclass.activity.ActiRecordVideo;
import com.jalvovel.conf.UrlsConfig;
import com.jalvovel.utils.CookieUtil;
import com.jalvovel.utils.FragmentInterface;
import com.jalvovel.utils.HttpUtil;
import com.jalvovel.utils.LogUtil;
import com.jalvovel.utils.NoNetReturn;
import com.jalvovel.utils.PlayVoicePopUtil;
import com.jalvovel.utils.PublicUtils;
import com.jalvovel.utils.event.ChangeVoicePlayEvent;
import com.jalvovel.utils.event.StopPlayVoiceEvent;
import com.jalrolio.db.entity.IMMessage;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import cn.joy.imageselector.ImageSelectorActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程群聊: the course's group chat. Shows the history, receives new messages from the chat
 * server, sends text, a picked picture, a voice held down to record and a recorded video through
 * IMConversation and keeps the messages in the message table.
 */
public class ChatGroupFragment extends ChatBaseFragment implements Runnable, SendMessageCallBack {
    private static final int REQUEST_IMAGE = 1;
    private static final int REQUEST_VIDEO = 2;
    private PtrClassicFrameLayout swipeRefreshLayout;
    private ListView listView;
    private EditText et_sendmessage;
    private MessageAdapter adapter;
    private IMConversation conversation;
    private String edit = "2";
    private boolean isHavePay;
    private MediaRecorder recorder;
    private File voiceFile;
    private long voiceStart;

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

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
        return conversation == null ? 0 : conversation.atomicInteger.get();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_chat_group;
    }

    @Override
    protected void initView(View view) {
        listView = (ListView) view.findViewById(R.id.list);
        swipeRefreshLayout = (PtrClassicFrameLayout) view.findViewById(R.id.chat_swipe_layout);
        et_sendmessage = (EditText) view.findViewById(R.id.et_sendmessage);
        view.findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        });
        view.findViewById(R.id.btn_picture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(myActivity, ImageSelectorActivity.class);
                intent.putExtra("EXTRA_IMAGE_SELECT_MODE", 1);
                intent.putExtra("EXTRA_IMAGE_SELECT_SHOW_CAMERA", true);
                intent.putExtra("EXTRA_IMAGE_SELECTOR", 1);
                startActivityForResult(intent, REQUEST_IMAGE);
            }
        });
        view.findViewById(R.id.btn_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(myActivity, ActiRecordVideo.class), REQUEST_VIDEO);
            }
        });
        view.findViewById(R.id.btn_voice).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    startVoice();
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    stopVoice();
                }
                return true;
            }
        });
        PublicUtils.setPtrFrameHead(myActivity, swipeRefreshLayout);
        swipeRefreshLayout.setLoadingMinTime(1000);
        swipeRefreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getHistory();
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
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
            token = CookieUtil.getToken();
            type = 2;
            new Thread(this).start();
            swipeRefreshLayout.autoRefresh();
        }
    }

    /** 聊天记录 */
    public void getHistory() {
        Map<String, String> map = new HashMap<>();
        map.put("course_id", courseId);
        map.put("type", "2");
        HttpUtil.doPostRequest(UrlsConfig.CHAT__WEB_HISTORE_URL, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                swipeRefreshLayout.refreshComplete();
                LogUtil.e("群聊记录=", responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    if (info_json.optBoolean("success")) {
                        JSONArray res_array = info_json.optJSONArray("res");
                        ArrayList<IMMessage> messages = new ArrayList<>();
                        for (int i = 0; res_array != null && i < res_array.length(); i++) {
                            IMMessage message = new IMMessage();
                            if (putDatatoMessage(message, res_array.getJSONObject(i))) {
                                messages.add(message);
                            }
                        }
                        imMessages.clear();
                        imMessages.addAll(messages);
                        adapter.refreshSelectLast();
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
        String text = et_sendmessage.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        IMMessage message = newMessage(MessageConstant.MESSAGE_TYPE_TXT);
        if (message == null) {
            return;
        }
        message.setTxt_content(text);
        et_sendmessage.setText("");
        send(message);
    }

    /** A message of this user to send, or null when this user may not speak here. */
    private IMMessage newMessage(int messageType) {
        if (conversation == null) {
            return null;
        }
        if (!isHavePay && !"1".equals(edit)) {
            showToast("请先购买课程！");
            return null;
        }
        UserInfo user = MyApplication.getInstance().getUserInfo();
        IMMessage message = new IMMessage();
        message.setCourse_Id(courseId);
        message.setMessage_Type(messageType);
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

    private void send(IMMessage message) {
        imMessages.add(message);
        adapter.refreshSelectLast();
        conversation.sendMessage(message);
    }

    /** Records into the voice folder while the voice button is held. */
    private void startVoice() {
        voiceFile = new File(PathUtil.getInstance().getVoicePath(), "voice" + System.currentTimeMillis() + ".amr");
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(voiceFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
            voiceStart = System.currentTimeMillis();
        } catch (Exception e) {
            recorder.release();
            recorder = null;
            showToast("录音失败");
        }
    }

    /** Sends the voice recorded, its length in milliseconds. */
    private void stopVoice() {
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            LogUtil.e("voice too short");
        }
        recorder.release();
        recorder = null;
        IMMessage message = newMessage(MessageConstant.MESSAGE_TYPE_AUDIO);
        if (message != null) {
            message.setAudio_Local(voiceFile.getAbsolutePath());
            message.setAudio_length((int) (System.currentTimeMillis() - voiceStart));
            send(message);
        }
    }

    /** The picture picked or the video recorded, with a frame of it as its cover. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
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
                message.setVideo_length((int) data.getLongExtra("dur", 0));
                message.setVideo_Image_Local(path + ".jpg");
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(path);
                    Bitmap frame = retriever.getFrameAtTime();
                    FileOutputStream out = new FileOutputStream(message.getVideo_Image_Local());
                    frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
                    out.close();
                    retriever.release();
                } catch (Exception e) {
                    LogUtil.e("no cover for " + path);
                }
                send(message);
            }
        }
    }

    @Override
    public void SendSuccess(IMMessage message, String res) {
        conversation.atomicInteger.decrementAndGet();
        message.setSend_Statu(MessageConstant.MESSAGE_STATU_SUCCESS);
        try {
            message.setMessage_Id(new JSONObject(res).optString("id"));
            dropCopies(message);
        } catch (JSONException e) {
            LogUtil.e("saved message without id: " + res);
        }
        MessagePresenter.add(message);
        adapter.refresh();
    }

    @Override
    public void onLoading(IMMessage message, int loadingNum, boolean isUploading) {
        int position = imMessages.indexOf(message);
        if (position >= 0) {
            adapter.updateViewCircleProcessBar(listView.getChildAt(position - listView.getFirstVisiblePosition()), position, loadingNum);
        }
    }

    @Override
    public void SendFail(IMMessage message, String msg) {
        conversation.atomicInteger.decrementAndGet();
        message.setSend_Statu(MessageConstant.MESSAGE_STATU_FAIL);
        showToast(TextUtils.isEmpty(msg) ? "发送失败" : msg);
        adapter.refresh();
    }

    @Override
    public void SendNoNet(IMMessage message) {
        conversation.atomicInteger.decrementAndGet();
        message.setSend_Statu(MessageConstant.MESSAGE_STATU_FAIL);
        showToast("当前没有网络");
        adapter.refresh();
    }

    @Override
    protected void onNewMessage(IMMessage message) {
        MessagePresenter.add(message);
    }

    public void onEventMainThread(String info) {
        if (("hasNew" + type).equals(info)) {
            adapter.refreshSelectLast();
        } else if (("deleteUpdate" + type).equals(info) || "updateView".equals(info)) {
            adapter.refresh();
        } else if ("updateHistory".equals(info)) {
            getHistory();
        }
    }

    public void onEventMainThread(StopPlayVoiceEvent event) {
        PlayVoicePopUtil.dismissPop();
    }

    public void onEventMainThread(ChangeVoicePlayEvent event) {
        for (int i = 0; i < imMessages.size(); i++) {
            IMMessage imMessage = imMessages.get(i);
            if (imMessage.getMessage_Id() != null && imMessage.getMessage_Id().equals(event.getMessageId())) {
                adapter.updataViewSeekbar(listView.getChildAt(i - listView.getFirstVisiblePosition()), i, event.getTag(), imMessage);
                break;
            }
        }
    }

    @Override
    public void run() {
        while (isMessageRunning) {
            try {
                message();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String getLastMessageId() {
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
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
