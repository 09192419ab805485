/*
 * Runs the teacher's lesson page on top of ChatSendFragment. initData does its setup only when
 * there is a course id and a logged-in user: it registers for events, creates
 * UpdataCourseConversation and the adapter over imMessages, starts the receiving thread and
 * triggers a refresh that loads the lesson list. Text, picture, voice and video each build a
 * message through newMessage and pass it to send. send shows the message in the list, in place of
 * replacedMessage when one is set, and hands it to the conversation. EventBus strings and
 * ChangeVoicePlayEvent redraw rows, and the static isPlaying and playingVoiceMessageId are shared
 * by every instance.
 */
package com.jalvovel.blackeyeclass.activity.updatacourse;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.joy.imageselector.ImageSelectorActivity;

import com.jalvovel.blackeyeclass.MyApplication;
import com.jalvovel.blackeyeclass.R;
import com.jalvovel.blackeyeclass.activity.groupchat.ChatSendFragment;
import com.jalvovel.blackeyeclass.activity.groupchat.MessageConstant;
import com.jalvovel.conf.UrlsConfig;
import com.jalvovel.utils.CookieUtil;
import com.jalvovel.utils.FileUtil;
import com.jalvovel.utils.FragmentInterface;
import com.jalvovel.utils.PlayVoicePopUtil;
import com.jalvovel.utils.event.ChangeVoicePlayEvent;
import com.jalrolio.db.entity.IMMessage;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;


/**
 * 讲课: the teacher's page of the course's lessons. Lists them, sends new ones (text, a picture
 * from the image selector, a voice recorded here, a video from ActiRecordVideo) through
 * UpdataCourseConversation, replaces one chosen through replaceMessage with the next one sent, and
 * receives the lessons others add from the chat server.
 */
public class UpdataCourseFragment extends ChatSendFragment {
    /** Whether a voice lesson is playing, and which; the rows show it. */
    public static boolean isPlaying = false;
    public static String playingVoiceMessageId;

    private UpdataCourseFragmentAdapter adapter;
    private UpdataCourseConversation conversation;
    /**
     * Kept here so that a setEdit called before initData still reaches the adapter once initData
     * creates it.
     */
    private String edit = "2";
    /** The lesson the next one sent replaces. */
    private IMMessage replacedMessage;
    /**
     * Differs from REQUEST_VIDEO (2), so onActivityResult can tell a picture result from a video
     * result.
     */
    private static final int REQUEST_PICTURE = 1;

    public void setEdit(String edit) {
        this.edit = edit;
        // Before initData the adapter is null, and the value waits in edit.
        if (adapter != null) {
            adapter.setEdit(edit);
        }
    }

    /** The number of lessons still being sent. */
    public int getSendNum() {
        // Returns 0 before initData, or when initData skipped its setup for lack of a course id or
        // a login.
        return conversation == null ? 0 : conversation.atomicInteger.get();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_updata_course;
    }

    @Override
    protected void initView(View view) {
        initChatView(view);
        view.findViewById(R.id.btn_picture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks ImageSelectorActivity for a picture; onActivityResult reads the chosen path
                // from RESULT_IMAGE_PATH.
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
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Without a course id or a login nothing is set up: conversation stays null, so newMessage
        // returns null and nothing can be sent.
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
            // Set before the thread starts. type 1 is also the suffix on the event strings this
            // page accepts, such as hasNew1.
            type = 1;
            // Starts run(), which receives until isMessageRunning turns false.
            new Thread(this).start();
            // Triggers onRefreshBegin from initChatView's handler, and that calls getHistory.
            swipeRefreshLayout.autoRefresh();
        }
    }

    /** 课程节点列表 */
    @Override
    public void getHistory() {
        Map<String, String> map = new HashMap<>();
        map.put("course_id", courseId);
        loadMessages(UrlsConfig.COURSE_DETAIL_LIST_INFO_URL, map, "讲课课程节点列表=");
    }

    /** The next lesson sent takes the place of this one. */
    public void replaceMessage(IMMessage message) {
        // Only the next send uses it; send clears it whether or not the lesson is still in the
        // list.
        replacedMessage = message;
        showToast("请发送替换的内容");
    }

    /** Starts recording a voice; the next tap stops it and sends it. */
    private void recordVoice(TextView button) {
        // recorder doubles as the state. Null means idle, so this tap starts recording; non-null
        // means recording, so this tap stops and sends.
        if (recorder == null) {
            // Without microphone permission the tap only asks for it, and the user must tap again
            // once it is granted.
            if (myActivity.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 0);
                return;
            }
            // The button changes to 停止 only if recording really started; on failure, startRecorder
            // has already told the user.
            if (startRecorder(FileUtil.getOrCreateFile("/voice" + System.currentTimeMillis() + ".amr"))) {
                button.setText("停止");
            }
            return;
        }
        // The recorder is stopped before release so the file is finished before sendVoice sends
        // its path.
        recorder.stop();
        recorder.release();
        recorder = null;
        button.setText("录音");
        sendVoice();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores cancelled results and any result that arrives when setup was skipped.
        if (resultCode != Activity.RESULT_OK || data == null || conversation == null) {
            return;
        }
        if (requestCode == REQUEST_PICTURE) {
            String path = data.getStringExtra("RESULT_IMAGE_PATH");
            BitmapFactory.Options size = new BitmapFactory.Options();
            // Only the bounds are decoded, so the picture's size is read without loading its
            // pixels.
            size.inJustDecodeBounds = true;
            try (FileInputStream in = new FileInputStream(path)) {
                BitmapFactory.decodeStream(in, null, size);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Not null here, because conversation was checked above.
            IMMessage message = newMessage(MessageConstant.MESSAGE_TYPE_IMAGE);
            message.setImage_Local(path);
            message.setImg_wid(size.outWidth);
            message.setImg_hei(size.outHeight);
            send(message);
        } else if (requestCode == REQUEST_VIDEO) {
            String path = data.getStringExtra("path");
            IMMessage message = newMessage(MessageConstant.MESSAGE_TYPE_VIDEO);
            message.setVideo_Local(path);
            // The "dur" extra arrives as a long and is narrowed to an int; it is 0 when the extra
            // is missing.
            message.setVideo_length((int) data.getLongExtra("dur", 0));
            // the cover: the video's first frame
            File cover = FileUtil.getOrCreateFile("/video" + System.currentTimeMillis() + ".jpg");
            // MINI_KIND gives a small frame. When this is null, no width or height is set and the
            // cover file is not written to, but its path is still sent.
            Bitmap frame = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
            if (frame != null) {
                try (FileOutputStream out = new FileOutputStream(cover)) {
                    // JPEG quality is 80 out of 100.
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

    /** None while there is no conversation to send it through. */
    @Override
    protected IMMessage newMessage(int messageType) {
        // Keeps the base sendText and sendVoice from building messages before the conversation
        // exists.
        return conversation == null ? null : super.newMessage(messageType);
    }

    /** Shows the message (in place of the one to replace, if any) and sends it. */
    @Override
    protected void send(IMMessage message) {
        // indexOf compares with equals; it gives -1 when nothing is to be replaced or the chosen
        // lesson is no longer in imMessages, and the message is then appended.
        int position = replacedMessage == null ? -1 : imMessages.indexOf(replacedMessage);
        if (position >= 0) {
            // The new lesson takes the replaced one's id as well as its row.
            message.setMessage_Id(replacedMessage.getMessage_Id());
            imMessages.set(position, message);
            adapter.refresh();
        } else {
            imMessages.add(message);
            // A new lesson scrolls the list to the bottom, while a replacement keeps the scroll
            // position.
            adapter.refreshSelectLast();
        }
        replacedMessage = null;
        // Shown before it is sent, so the row appears in its sending state; the conversation
        // reports back through the SendMessageCallBack methods.
        conversation.sendMessage(message);
    }

    @Override
    public void onLoading(IMMessage message, int loadingNum, boolean isUploading) {
        int position = imMessages.indexOf(message);
        if (position >= 0) {
            // getChildAt counts from the first visible row, so position 12 with row 10 first
            // visible is child 2; for a row off screen it gets no view.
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

    public void onEventMainThread(String info) {
        // Strings match only with this page's type appended: hasNew1 redraws and scrolls to the
        // end, deleteUpdate1 or updateView redraws, and updateHistory or updateChargePoint reloads
        // the list through getHistory.
        if (("hasNew" + type).equals(info)) {
            adapter.refreshSelectLast();
        } else if (("deleteUpdate" + type).equals(info) || "updateView".equals(info)) {
            adapter.refresh();
        } else if ("updateHistory".equals(info) || "updateChargePoint".equals(info)) {
            swipeRefreshLayout.autoRefresh();
        }
    }

    public void onEventMainThread(ChangeVoicePlayEvent event) {
        // Only the first lesson whose id matches has its row updated, and lessons with a null id
        // are skipped.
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
}
