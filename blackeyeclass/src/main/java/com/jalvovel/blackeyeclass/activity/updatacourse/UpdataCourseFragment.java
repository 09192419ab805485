package com.jalvovel.blackeyeclass.activity.updatacourse;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.joy.imageselector.ImageSelectorActivity;

import com.jalvovel.blackeyeclass.Bean.UserInfo;
import com.jalvovel.blackeyeclass.MyApplication;
import com.jalvovel.blackeyeclass.R;
import com.jalvovel.blackeyeclass.activity.ActiRecordVideo;
import com.jalvovel.blackeyeclass.activity.groupchat.ChatBaseFragment;
import com.jalvovel.blackeyeclass.activity.groupchat.MessageConstant;
import com.jalvovel.blackeyeclass.activity.groupchat.SendMessageCallBack;
import com.jalvovel.conf.UrlsConfig;
import com.jalvovel.utils.CookieUtil;
import com.jalvovel.utils.FileUtil;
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

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 讲课: the teacher's page of the course's lessons. Lists them, sends new ones (text, a picture
 * from the image selector, a voice recorded here, a video from ActiRecordVideo) through
 * UpdataCourseConversation, replaces one chosen through replaceMessage with the next one sent, and
 * receives the lessons others add from the chat server.
 */
public class UpdataCourseFragment extends ChatBaseFragment implements Runnable, SendMessageCallBack {
    /** Whether a voice lesson is playing, and which; the rows show it. */
    public static boolean isPlaying = false;
    public static String playingVoiceMessageId;

    private PtrClassicFrameLayout swipeRefreshLayout;
    private ListView listView;
    private EditText et_sendmessage;
    private UpdataCourseFragmentAdapter adapter;
    private UpdataCourseConversation conversation;
    private String edit = "2";
    /** The lesson the next one sent replaces. */
    private IMMessage replacedMessage;
    private static final int REQUEST_PICTURE = 1;
    private static final int REQUEST_VIDEO = 2;
    /** The voice being recorded, into voiceFile since voiceStart. */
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

    /** The number of lessons still being sent. */
    public int getSendNum() {
        return conversation == null ? 0 : conversation.atomicInteger.get();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_updata_course;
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
                startActivityForResult(new Intent(myActivity, ImageSelectorActivity.class)
                        .putExtra("EXTRA_IMAGE_SELECT_MODE", 1).putExtra("EXTRA_IMAGE_SELECTOR", 1), REQUEST_PICTURE);
            }
        });
        view.findViewById(R.id.btn_voice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recordVoice((TextView) v);
            }
        });
        view.findViewById(R.id.btn_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(myActivity, ActiRecordVideo.class), REQUEST_VIDEO);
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
                getCourseDetailInfo();
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (!TextUtils.isEmpty(courseId) && MyApplication.getInstance().isLogin()) {
            EventBus.getDefault().register(this);
            conversation = new UpdataCourseConversation(this);
            adapter = new UpdataCourseFragmentAdapter(this, listView, imMessages, courseId, conversation, new FragmentInterface() {
                @Override
                public void callback(int position, ArrayList<IMMessage> voiceMessages) {
                    PlayVoicePopUtil.playVoice(myActivity, voiceMessages, position, listView);
                }
            });
            adapter.setEdit(edit);
            listView.setAdapter(adapter);
            token = CookieUtil.getToken();
            type = 1;
            new Thread(this).start();
            swipeRefreshLayout.autoRefresh();
        }
    }

    /** 课程节点列表 */
    public void getCourseDetailInfo() {
        Map<String, String> map = new HashMap<>();
        map.put("course_id", courseId);
        HttpUtil.doPostRequest(UrlsConfig.COURSE_DETAIL_LIST_INFO_URL, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                swipeRefreshLayout.refreshComplete();
                LogUtil.e("讲课课程节点列表=", responseInfo.result);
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

    /** The next lesson sent takes the place of this one. */
    public void replaceMessage(IMMessage message) {
        replacedMessage = message;
        showToast("请发送替换的内容");
    }

    private void sendText() {
        String text = et_sendmessage.getText().toString().trim();
        if (TextUtils.isEmpty(text) || conversation == null) {
            return;
        }
        IMMessage message = newMessage(MessageConstant.MESSAGE_TYPE_TXT);
        message.setTxt_content(text);
        et_sendmessage.setText("");
        send(message);
    }

    /** Starts recording a voice; the next tap stops it and sends it. */
    private void recordVoice(TextView button) {
        if (recorder == null) {
            if (myActivity.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 0);
                return;
            }
            voiceFile = FileUtil.getOrCreateFile("/voice" + System.currentTimeMillis() + ".amr");
            try {
                recorder = new MediaRecorder();
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                recorder.setOutputFile(voiceFile.getAbsolutePath());
                recorder.prepare();
                recorder.start();
            } catch (Exception e) {
                recorder.release();
                recorder = null;
                showToast("录音失败");
                return;
            }
            voiceStart = System.currentTimeMillis();
            button.setText("停止");
            return;
        }
        recorder.stop();
        recorder.release();
        recorder = null;
        button.setText("录音");
        IMMessage message = newMessage(MessageConstant.MESSAGE_TYPE_AUDIO);
        message.setAudio_Local(voiceFile.getAbsolutePath());
        message.setAudio_length((int) (System.currentTimeMillis() - voiceStart));
        send(message);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null || conversation == null) {
            return;
        }
        if (requestCode == REQUEST_PICTURE) {
            String path = data.getStringExtra("RESULT_IMAGE_PATH");
            BitmapFactory.Options size = new BitmapFactory.Options();
            size.inJustDecodeBounds = true;
            try (FileInputStream in = new FileInputStream(path)) {
                BitmapFactory.decodeStream(in, null, size);
            } catch (IOException e) {
                e.printStackTrace();
            }
            IMMessage message = newMessage(MessageConstant.MESSAGE_TYPE_IMAGE);
            message.setImage_Local(path);
            message.setImg_wid(size.outWidth);
            message.setImg_hei(size.outHeight);
            send(message);
        } else if (requestCode == REQUEST_VIDEO) {
            String path = data.getStringExtra("path");
            IMMessage message = newMessage(MessageConstant.MESSAGE_TYPE_VIDEO);
            message.setVideo_Local(path);
            message.setVideo_length((int) data.getLongExtra("dur", 0));
            // the cover: the video's first frame
            File cover = FileUtil.getOrCreateFile("/video" + System.currentTimeMillis() + ".jpg");
            Bitmap frame = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
            if (frame != null) {
                try (FileOutputStream out = new FileOutputStream(cover)) {
                    frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                message.setImg_wid(frame.getWidth());
                message.setImg_hei(frame.getHeight());
            }
            message.setVideo_Image_Local(cover.getAbsolutePath());
            send(message);
        }
    }

    private IMMessage newMessage(int messageType) {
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

    /** Shows the message (in place of the one to replace, if any) and sends it. */
    private void send(IMMessage message) {
        int position = replacedMessage == null ? -1 : imMessages.indexOf(replacedMessage);
        if (position >= 0) {
            message.setMessage_Id(replacedMessage.getMessage_Id());
            imMessages.set(position, message);
            adapter.refresh();
        } else {
            imMessages.add(message);
            adapter.refreshSelectLast();
        }
        replacedMessage = null;
        conversation.sendMessage(message);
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

    public void onEventMainThread(String info) {
        if (("hasNew" + type).equals(info)) {
            adapter.refreshSelectLast();
        } else if (("deleteUpdate" + type).equals(info) || "updateView".equals(info)) {
            adapter.refresh();
        } else if ("updateHistory".equals(info) || "updateChargePoint".equals(info)) {
            swipeRefreshLayout.autoRefresh();
        }
    }

    public void onEventMainThread(StopPlayVoiceEvent event) {
        PlayVoicePopUtil.dismissPop();
    }

    public void onEventMainThread(ChangeVoicePlayEvent event) {
        isPlaying = event.getTag() == 1;
        playingVoiceMessageId = isPlaying ? event.getMessageId() : null;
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
