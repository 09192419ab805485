/*
 * Shows a course's lesson messages in a pull-to-refresh list and drives a slide-in board that
 * plays their voice files one after another. initData registers the fragment on EventBus, builds
 * the adapter, starts this Runnable on a background thread and triggers a refresh, and each
 * refresh posts course_id over HTTP and replaces imMessages with the parsed items. A tap on a
 * voice item reaches showPlayVoiceBoard through the adapter callback, which wires the board's
 * buttons and the MediaPlayer callbacks, prefetches the next file and calls playVoice. Playback
 * state is shared through the static isPlaying and playingVoiceMessageId, and each state change
 * posts a ChangeVoicePlayEvent (1 playing, 0 stopped) that this fragment receives itself to update
 * the matching row. mHandler polls the player every 10 ms to move the board's seek bar.
 */
package com.jalvovel.blackeyeclass.activity.listencourse;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Toast;

import com.jalvovel.blackeyeclass.MyApplication;
import com.jalvovel.blackeyeclass.R;
import com.jalvovel.blackeyeclass.activity.Listen_Chat_FragmentActivity;
import com.jalvovel.blackeyeclass.activity.groupchat.ChatBaseFragment;
import com.jalvovel.conf.UrlsConfig;
import com.jalvovel.utils.CookieUtil;
import com.jalvovel.utils.DownloadUtil;
import com.jalvovel.utils.FragmentInterface;
import com.jalvovel.utils.HttpUtil;
import com.jalvovel.utils.LogUtil;
import com.jalvovel.utils.NoNetReturn;
import com.jalvovel.utils.PixelUtil;
import com.jalvovel.utils.PublicUtils;
import com.jalvovel.utils.event.ChangeVoicePlayEvent;
import com.jalvovel.utils.event.KillEvent;
import com.jalvovel.utils.event.PayEvent;
import com.jalvovel.utils.event.StopPlayVoiceEvent;
import com.jalrolio.db.entity.IMMessage;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListenCourseFragment extends ChatBaseFragment implements Runnable {
    private PtrClassicFrameLayout swipeRefreshLayout;
    private ListView listView;
    private LinearLayout voice_board_ll;
    private ImageButton voice_next_ib, voice_start_stop_ib, voice_up_ib;
    private SeekBar voice_seekbar_sb;
    /**
     * Index into voiceMessages of the loaded clip; the next, previous and completion handlers move
     * it by one and check the bounds first, so it stays within 0 to size - 1.
     */
    private int curPlayPosition;
    /**
     * List handed over by the adapter callback; all playback navigation indexes this list, not
     * imMessages.
     */
    private ArrayList<IMMessage> voiceMessages;
    /**
     * Static, so every instance shares it; set true in onPrepared and restartVoice, and cleared by
     * pause, stop, error, a failed prepare or the end of the list.
     */
    public static boolean isPlaying = false;

    private View close_iv;
    /**
     * Set in playVoice and cleared on stop, error, failed prepare or end of list; a non-empty id
     * together with isPlaying lets showPlayVoiceBoard ignore a repeat tap on the clip already
     * playing.
     */
    public static String playingVoiceMessageId;// 正在播放的语音消息id
    private IMMessage playingVoiceMessage;// 正在播放的

    private ListenCoureseAdapter adapter;
    /**
     * Request code sent with the permission request for audio settings and external storage.
     */
    private int REQUEST_MODIFY_CODE = 27;
    /**
     * Forwarded to the adapter both here in setEdit and when initData builds the adapter, so a
     * value set before initData still reaches it.
     */
    private String edit = "2";
    private int mode = 0;
    private FrameLayout play_mode_change;
    private ImageView play_mode_change_img;

    /**
     * Stores the value and pushes it to the adapter if one exists; otherwise initData applies it
     * later.
     */
    public void setEdit(String edit) {
        this.edit = edit;
        if (adapter != null) {
            adapter.setEdit(edit);
        }
    }

    /**
     * Opens Listen_Chat_FragmentActivity with userId passed as the "courseId" extra and userName
     * as "courseName".
     */
    public static void startActivity(Activity activity, String userId, String userName) {
        PublicUtils.startActivity(activity, new Intent(activity, Listen_Chat_FragmentActivity.class)
                .putExtra("courseId", userId).putExtra("courseName", userName));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_listencourse;
    }

    @Override
    protected void initView(View view) {
        listView = (ListView) view.findViewById(R.id.list);
        swipeRefreshLayout = (PtrClassicFrameLayout) view.findViewById(R.id.chat_swipe_layout);
        voice_board_ll = (LinearLayout) view.findViewById(R.id.voice_board_ll);
        close_iv = view.findViewById(R.id.close_iv);
        voice_seekbar_sb = (SeekBar) view.findViewById(R.id.voice_seekbar_sb);
        voice_up_ib = (ImageButton) view.findViewById(R.id.voice_up_ib);
        voice_start_stop_ib = (ImageButton) view.findViewById(R.id.voice_start_stop_ib);
        voice_next_ib = (ImageButton) view.findViewById(R.id.voice_next_ib);
        play_mode_change = (FrameLayout) view.findViewById(R.id.play_mode_change);
        play_mode_change_img = (ImageView) view.findViewById(R.id.play_mode_change_img);
        close_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hidePlayVoiceBoard();
            }
        });
        // Applies the shared header styling; setLoadingMinTime(1000) keeps the refresh header
        // shown for at least one second.
        PublicUtils.setPtrFrameHead(myActivity, swipeRefreshLayout);
        swipeRefreshLayout.setLoadingMinTime(1000);
        swipeRefreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the list cannot scroll further up, per the
                // library's default check.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                //获取课程列表
                getCourseDetailInfo();
                // refreshComplete is called as soon as the asynchronous request is sent, not when
                // it answers, so the header closes after the one-second minimum whatever the
                // result.
                swipeRefreshLayout.refreshComplete();
            }
        });
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }


    @Override
    protected void initData(Bundle bundle) {
        // Nothing is registered or built unless a course id is set and the user is logged in; in
        // that case adapter stays null.
        if (!TextUtils.isEmpty(courseId) && MyApplication.getInstance().isLogin()) {
            EventBus.getDefault().register(this);
            //绑定适配器
            adapter = new ListenCoureseAdapter(myActivity, listView, imMessages, courseId, new FragmentInterface() {
                @Override
                public void callback(int postion, ArrayList<IMMessage> voiceMessages) {
                    // 点击语音
                    LogUtil.e("position=" + postion);
                    LogUtil.e("个数=" + voiceMessages.size());
                    showPlayVoiceBoard(postion, voiceMessages);
                }
            });
            adapter.setEdit(edit);
            listView.setAdapter(adapter);
            adapter.refreshSelectLast();
            token = CookieUtil.getToken();
            // With type 1, the string events handled below are "hasNew1" and "deleteUpdate1".
            type = 1;
            // Runs run() on a new thread, which keeps calling message() while isMessageRunning is
            // true.
            new Thread(this).start();
            // autoRefresh fires onRefreshBegin, which performs the first fetch.
            swipeRefreshLayout.autoRefresh();
        }
    }


    @Override
    public void onDestroy() {
        // Unregisters, stops and releases the player, then nulls it so later null checks see it
        // gone; pending progress messages are removed so the handler stops rescheduling itself.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mediaPlayer != null) {
            stopPlayVoice();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        mHandler.removeMessages(VOICE_PLAY_TIME_CODE);
    }

    public void onEventMainThread(KillEvent event) {
    }

    public void onEventMainThread(PayEvent event) {
        // A payment event reloads the course list.
        swipeRefreshLayout.autoRefresh();
    }

    public void onEventMainThread(String info) {
        // "updateView" and "updateHistory" refetch the list; "hasNew1" makes the adapter select
        // the last item; "deleteUpdate1" only redraws.
        if (info.equals("updateView")) {
            swipeRefreshLayout.autoRefresh();
        } else if (("hasNew" + type).equals(info)) {
            adapter.refreshSelectLast();
        } else if (info.equals("updateHistory")) {
            swipeRefreshLayout.autoRefresh();
        } else if (("deleteUpdate" + type).equals(info)) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 主页面点击，停止播放
     */
    public void onEventMainThread(StopPlayVoiceEvent event) {
        // Hides the board before stopping so the board closes even when nothing is playing.
        hidePlayVoiceBoard();
        stopPlayVoice();
    }

    public void onEventMainThread(ChangeVoicePlayEvent event) {
        // Finds the first item whose id matches the event and hands its row view, position, state
        // tag and message to the adapter.
        if (imMessages == null || imMessages.size() == 0) {
            return;
        }
        String messageId = event.getMessageId();
        //找到item位置
        for (int i = 0; i < imMessages.size(); i++) {
            IMMessage imMessage = imMessages.get(i);
            if (imMessage.getMessage_Id() != null && imMessage.getMessage_Id().equals(messageId)) {
                // The row view is found by offset from the first visible position: item 7 with
                // first visible 5 uses child 2; items above the first visible row are skipped.
                int firstVisiblePosition = listView.getFirstVisiblePosition();
                if (i - firstVisiblePosition >= 0) {
                    View view = listView.getChildAt(i - firstVisiblePosition);
                    adapter.updataViewSeekbar(view, i, event.getTag(), imMessages.get(i));

                }
                break;
            }
        }
    }


    //获取课程详情列表
    public void getCourseDetailInfo() {
        // The body holds only course_id; the response is expected as {success, message,
        // res:[...]}.
        Map<String, String> map = new HashMap<>();
        map.put("course_id", courseId);
        HttpUtil.doPostRequest(UrlsConfig.COURSE_DETAIL_LIST_INFO_URL, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtil.e("听课课程节点列表=", responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    if (info_json != null) {
                        // This default text is shown when the server reports failure without a
                        // message.
                        String message = info_json.optString("message", "网络异常");
                        if (info_json.optBoolean("success")) {
                            JSONArray res_array = info_json.optJSONArray("res");
                            ArrayList<IMMessage> messages = new ArrayList<>();
                            for (int i = 0; i < res_array.length(); i++) {
                                JSONObject message_json = (JSONObject) res_array.get(i);
                                IMMessage messagebean = new IMMessage();
                                // An item is kept only when putDatatoMessage returns true for it.
                                if (putDatatoMessage(messagebean, message_json)) {
                                    messages.add(messagebean);
                                }
                            }
                            // The existing list object is cleared and refilled rather than
                            // replaced, so any holder of this list object, such as the adapter it
                            // was passed to, sees the new items.
                            imMessages.clear();
                            imMessages.addAll(messages);
                            adapter.notifyDataSetChanged();
                        } else {
                            showToast(message);
                        }
                    }
                } catch (JSONException e) {
                    // A parse error is only printed and the list keeps its old contents.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogUtil.e("code=" + e.getExceptionCode());
                showToast("网络异常");
            }
        }, new NoNetReturn() {
            @Override
            public void noNet() {
                // Without a network the user is told so and the host activity is closed.
                showToast("当前没有网络");
                myActivity.finish();

            }
        });
    }


    /**
     * Built lazily on the first show or hide and reused afterwards.
     */
    private ValueAnimator animatorShow, animatorHide;

    //--------------------------------------------------------------------------------------语音播放-------------------------------------------------------------------
    public void showPlayVoiceBoard(int postion, ArrayList<IMMessage> voiceMessagesss) {
        // Positions above imMessages' size are ignored and negatives become 0, so a tap reported
        // as -1 plays the first clip.
        if (postion > imMessages.size()) {
            return;
        }
        PublicUtils.hideSoftInput(myActivity);
        if (postion < 0) {
            postion = 0;
        }
        if (animatorShow == null) {
            // The board slides from 110 dp above its place (translation -110 dp) down to 0 in 400
            // ms.
            animatorShow = ValueAnimator.ofFloat(-PixelUtil.dp2px(110), 0);
            animatorShow.setTarget(voice_board_ll);
            animatorShow.setDuration(400);
            animatorShow.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    voice_board_ll.setTranslationY((Float) animation.getAnimatedValue());
                }
            });
        }
        animatorShow.start();
        voice_board_ll.setVisibility(View.VISIBLE);
        close_iv.setVisibility(View.VISIBLE);
        LogUtil.e("第" + postion + "总共=" + voiceMessagesss.size());
        // If the tapped clip is already playing, the board stays shown and nothing restarts;
        // otherwise the old row is told it stopped.
        if (!TextUtils.isEmpty(playingVoiceMessageId) && isPlaying) {
            if (playingVoiceMessageId.equals(voiceMessagesss.get(postion).getMessage_Id())) {
                return;
            } else {
                EventBus.getDefault().post(new ChangeVoicePlayEvent(playingVoiceMessageId, 0));
            }
        }
        curPlayPosition = postion;


        voiceMessages = voiceMessagesss;
        playingVoiceMessage = voiceMessages.get(curPlayPosition);
        // Next is enabled only if a later clip exists: with 3 clips, position 1 enables it and
        // prefetches clip 2, and position 2 disables it.
        voice_next_ib.setEnabled(curPlayPosition < voiceMessages.size() - 1);
        if (curPlayPosition < voiceMessages.size() - 1) {
            downloadNexVoide(voiceMessages.get(curPlayPosition + 1));
        }
        // The player and audio manager are created once and reused, starting on the loudspeaker in
        // normal mode.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            audioManager = (AudioManager) myActivity.getSystemService(Context.AUDIO_SERVICE);
            audioManager.setSpeakerphoneOn(true);
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }

        // The toggle works only with both permissions granted; a selected icon means earpiece, so
        // setSpeakerphoneOn receives the inverse of the new state. Otherwise both permissions are
        // requested with REQUEST_MODIFY_CODE.
        play_mode_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(myActivity, Manifest.permission.MODIFY_AUDIO_SETTINGS) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(myActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    play_mode_change_img.setSelected(!play_mode_change_img.isSelected());
                    setSpeakerphoneOn(!play_mode_change_img.isSelected());
                } else {
                    showToast("应用未获取照相机权限");
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_MODIFY_CODE);
                }
            }
        });
        // The listeners below are set again on every call; they read fields, so they act on the
        // current voiceMessages and position.
        voice_start_stop_ib.setSelected(false);
        // Resets the player, clears the playing state and hides the board; returning false also
        // makes MediaPlayer call the completion listener, which then sees an empty id and does
        // nothing.
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                mediaPlayer.reset();
                LogUtil.e("播放出错关面板啦i=" + i + "i1=" + i1);
                playingVoiceMessageId = null;
                isPlaying = false;
                hidePlayVoiceBoard();
                return false;
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {

                LogUtil.e("完成播放");
                // With 3 clips, finishing index 1 moves to index 2, disables next and plays it;
                // finishing index 2 clears the state and hides the board.
                if (!TextUtils.isEmpty(playingVoiceMessageId)) {
                    EventBus.getDefault().post(new ChangeVoicePlayEvent(playingVoiceMessageId, 0));
                    if (curPlayPosition < voiceMessages.size() - 1) {
                        LogUtil.e("播放完成下一个");
                        mediaPlayer.reset();
                        playingVoiceMessage = voiceMessages.get(++curPlayPosition);
                        if (curPlayPosition < voiceMessages.size() - 1) {
                            voice_next_ib.setEnabled(true);
                            downloadNexVoide(voiceMessages.get(curPlayPosition + 1));
                        } else {
                            voice_next_ib.setEnabled(false);
                        }
                        playVoice(DownloadUtil.getAudioFilePath(playingVoiceMessage.getAudio_Url()), 0);
                    } else {
                        LogUtil.e("播放完成关面板");
                        playingVoiceMessageId = null;
                        isPlaying = false;
                        hidePlayVoiceBoard();
                    }
                }
            }
        });

        // Loudspeaker playback uses the ring stream; setSpeakerphoneOn switches to the voice-call
        // stream for the earpiece.
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
        // First estimate of the maximum from audio_length in seconds times 1000, so 12 s gives
        // 12000 ms; playVoice replaces it with the player's real duration.
        voice_seekbar_sb.setMax(playingVoiceMessage.getAudio_length() * 1000);
        voice_seekbar_sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // While playing, the file is re-prepared and started at the dropped position
                // through playVoice's time argument; while paused, the player just seeks.
                if (isPlaying) {
                    stopPlayVoice();
                    playVoice(DownloadUtil.getAudioFilePath(playingVoiceMessage.getAudio_Url()), seekBar.getProgress());
                } else {
                    mediaPlayer.seekTo(seekBar.getProgress());
                }
            }
        });
        voice_up_ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtil.e("上一个");
                // At index 0 nothing happens; after stepping back a later clip always exists, so
                // next is enabled.
                if (curPlayPosition != 0) {
                    EventBus.getDefault().post(new ChangeVoicePlayEvent(playingVoiceMessageId, 0));
                    mediaPlayer.reset();
                    playingVoiceMessage = voiceMessages.get(--curPlayPosition);
                    voice_next_ib.setEnabled(true);
                    playVoice(DownloadUtil.getAudioFilePath(playingVoiceMessage.getAudio_Url()), 0);
                }
            }
        });
        voice_next_ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtil.e("下一个");
                // Steps forward only if a later clip exists, plays it, then enables next and
                // prefetches the clip after it, or disables next at the last clip.
                if (curPlayPosition < voiceMessages.size() - 1) {
                    EventBus.getDefault().post(new ChangeVoicePlayEvent(playingVoiceMessageId, 0));
                    mediaPlayer.reset();
                    playingVoiceMessage = voiceMessages.get(++curPlayPosition);
                    playVoice(DownloadUtil.getAudioFilePath(playingVoiceMessage.getAudio_Url()), 0);
                    if (curPlayPosition < voiceMessages.size() - 1) {
                        voice_next_ib.setEnabled(true);
                        downloadNexVoide(voiceMessages.get(curPlayPosition + 1));
                    } else {
                        voice_next_ib.setEnabled(false);
                    }
                }
            }
        });
        voice_start_stop_ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same button pauses while playing and resumes otherwise.
                if (isPlaying) {
                    pauseVoice();

                } else {
                    restartVoice();
                }
            }
        });
        // Starts the chosen clip from the beginning once everything is wired.
        playVoice(DownloadUtil.getAudioFilePath(playingVoiceMessage.getAudio_Url()), 0);
    }

    private void downloadNexVoide(IMMessage voiceMessage) {
        // Downloads only when the message has an audio path and its local file does not exist yet;
        // the remote address is a fixed server base plus that path, and the local file path comes
        // from DownloadUtil for the same path. Failures are only logged.
        if (!DownloadUtil.isFileExist(DownloadUtil.getAudioFilePath(voiceMessage.getAudio_Url())) && !TextUtils.isEmpty(voiceMessage.getAudio_Url())) {
            HttpUtil.addToDownloadFile("http://media.example:8004" + voiceMessage.getAudio_Url(), DownloadUtil.getAudioFilePath(voiceMessage.getAudio_Url()), new RequestCallBack() {
                @Override
                public void onSuccess(ResponseInfo responseInfo) {
                    LogUtil.e("下载好了");
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    LogUtil.e("下载失败");

                }
            }, new NoNetReturn() {
                @Override
                public void noNet() {
                    Toast.makeText(getActivity(), "当前没网", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public void hidePlayVoiceBoard() {

        // A visible close button marks the board as shown, so a second call does nothing; the
        // board slides 110 dp up and stays VISIBLE but off its place, while the close button turns
        // INVISIBLE.
        if (close_iv.getVisibility() == View.VISIBLE) {
            if (animatorHide == null) {
                animatorHide = ValueAnimator.ofFloat(0, -PixelUtil.dp2px(110));
                animatorHide.setTarget(voice_board_ll);
                animatorHide.setDuration(400);
                animatorHide.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        voice_board_ll.setTranslationY((Float) animation.getAnimatedValue());
                    }
                });
            }
            animatorHide.start();
            close_iv.setVisibility(View.INVISIBLE);
        }
    }


    //-------------------------------播放音频、、、、、、、、、、、、、、、、、、、、、、、、、、、、、、、、、、、、、、////////////////
    /**
     * 声音播放
     */
    public MediaPlayer mediaPlayer = null;
    // 手机自带音频管理对象
    public AudioManager audioManager;
    // 语音播放进度的消息码
    public final int VOICE_PLAY_TIME_CODE = 111;


    /**
     * 设置扬声器
     */
    private void setSpeakerphoneOn(boolean isOn) {
        // Speaker mode uses the loudspeaker, normal mode and ring stream; earpiece mode uses the
        // voice-call stream and call mode.
        if (isOn) {
            play_mode_change_img.setSelected(false);
            audioManager.setSpeakerphoneOn(true);
            audioManager.setMode(AudioManager.MODE_NORMAL);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
        } else {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            setCallMode();
        }
        // The stream type applies only to a later prepare, so the current clip is stopped and
        // played again from 0 with the new routing.
        stopPlayVoice();
        playVoice(DownloadUtil.getAudioFilePath(playingVoiceMessage.getAudio_Url()), 0);
    }

    private void setCallMode() {
        // 在手机听筒播放
        play_mode_change_img.setSelected(true);
        audioManager.setSpeakerphoneOn(false);
        // API 21 and above use MODE_IN_COMMUNICATION; older versions use MODE_IN_CALL.
        if (Build.VERSION.SDK_INT >= 21) {
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        } else {
            audioManager.setMode(AudioManager.MODE_IN_CALL);
        }
    }

    /**
     * 播放本地语音文件
     *
     * @param url  本地音频文件路径
     * @param time 开始播放的位置（毫秒）
     */
    public void playVoice(String url, int time) {
        LogUtil.e("播放Playvoice" + url);
        // If the local file is missing, this only logs and changes no other state.
        if (!(new File(url).exists())) {
            LogUtil.e("SOS1");
        } else {
            // The id is set and state 1 is posted before preparing; if prepare then throws, both
            // are undone.
            playingVoiceMessageId = playingVoiceMessage.getMessage_Id();
            EventBus.getDefault().post(new ChangeVoicePlayEvent(playingVoiceMessageId, 1));
            try {
                // reset returns the player to the idle state, the only state where setDataSource
                // is allowed.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(url);
                // prepare blocks until the file is ready, so start can follow at once.
                mediaPlayer.prepare();
                mediaPlayer.start();
                voice_start_stop_ib.setSelected(false);
                // The listener carries the start offset; its onPrepared seeks there when it is
                // above 0, sets isPlaying and starts the progress polling.
                mediaPlayer.setOnPreparedListener(new PreparedListener(time));
                // The seek bar maximum becomes the real duration in milliseconds, replacing the
                // estimate from audio_length.
                voice_seekbar_sb.setMax(mediaPlayer.getDuration());
            } catch (Exception e) {
                e.printStackTrace();
                EventBus.getDefault().post(new ChangeVoicePlayEvent(playingVoiceMessageId, 0));
                playingVoiceMessageId = null;
                isPlaying = false;
            }
        }
    }

    /**
     * 暂停播放
     */
    public void pauseVoice() {
        LogUtil.e("暂停播放");
        // The flag is cleared even when the player was not playing; the button state and stop
        // event change only when a pause actually happens.
        isPlaying = false;
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            voice_start_stop_ib.setSelected(true);
            EventBus.getDefault().post(new ChangeVoicePlayEvent(playingVoiceMessageId, 0));
        }
    }

    /**
     * 重新开始播放
     */
    public void restartVoice() {
        // Resumes only an existing, non-playing player, then restarts the 10 ms progress polling
        // and marks the row as playing.
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            LogUtil.e("重新开始播放");
            mediaPlayer.start();
            voice_start_stop_ib.setSelected(false);
            isPlaying = true;
            mHandler.sendEmptyMessageDelayed(VOICE_PLAY_TIME_CODE, 10);
            EventBus.getDefault().post(new ChangeVoicePlayEvent(playingVoiceMessageId, 1));
        }
    }

    /**
     * 播放时定时更新进度条
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case VOICE_PLAY_TIME_CODE:
                    if (isPlaying && mediaPlayer != null && mediaPlayer.isPlaying()) {
                        voice_seekbar_sb.setProgress(mediaPlayer.getCurrentPosition());
                        mHandler.sendEmptyMessageDelayed(VOICE_PLAY_TIME_CODE, 10);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Holds the offset in milliseconds at which playback should begin once prepared.
     */
    public class PreparedListener implements MediaPlayer.OnPreparedListener {
        private int positon;

        public PreparedListener(int positon) {
            this.positon = positon;
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            mediaPlayer.start();
            LogUtil.e("mediaPlayer开始了");
            isPlaying = true;
            // An offset of 0 plays from the start without seeking.
            if (positon > 0) {
                mediaPlayer.seekTo(positon);
            }
            mHandler.sendEmptyMessageDelayed(VOICE_PLAY_TIME_CODE, 10);
        }

    }

    @Override
    public void run() {
        // Keeps calling message() while isMessageRunning is true; an IOException is printed and
        // the loop goes on.
        while (isMessageRunning) {
            try {
                message();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // 停止播放MediaPlayer
    public void stopPlayVoice() {
        // The row is told to stop and the id cleared only when an id is set; any exception from
        // stop, such as when the player was never prepared, is ignored.
        isPlaying = false;
        if (!TextUtils.isEmpty(playingVoiceMessageId)) {
            EventBus.getDefault().post(new ChangeVoicePlayEvent(playingVoiceMessageId, 0));
            playingVoiceMessageId = null;
        }

        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                LogUtil.e("mediaPlayer停止了");
            }
        } catch (Exception e) {
        }
    }

    public void setTopScroll() {
        if (listView != null) {
            // Selecting index 0 scrolls the list to its first item.
            listView.setSelection(0);
        }
    }

    @Override
    public String getLastMessageId() {
        // Id of the last item, or an empty string when the list is null or empty.
        return imMessages != null && imMessages.size() > 0 ? imMessages.get(imMessages.size() - 1).getMessage_Id() : "";
    }
}
