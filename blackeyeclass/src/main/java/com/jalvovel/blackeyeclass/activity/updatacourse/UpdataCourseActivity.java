/*
 * Shows a course's lessons on a screen of their own. initData reads the "courseId" extra,
 * registers for events, puts UpdataCourseMessageAdapter over messages and posts the lesson-list
 * request. A successful answer rebuilds messages and redraws the adapter. Voice playback goes
 * through PlayVoicePopUtil, and each ChangeVoicePlayEvent updates isPlaying and
 * playingVoiceMessageId before a full redraw. onDestroy closes the player popup and unregisters.
 */
package com.jalvovel.blackeyeclass.activity.updatacourse;

import android.os.Bundle;
import android.widget.ListView;

import com.jalvovel.android.BaseActivity;
import com.jalvovel.blackeyeclass.R;
import com.jalvovel.blackeyeclass.activity.groupchat.ChatBaseFragment;
import com.jalvovel.conf.UrlsConfig;
import com.jalvovel.utils.HttpUtil;
import com.jalvovel.utils.NoNetReturn;
import com.jalvovel.utils.PlayVoicePopUtil;
import com.jalvovel.utils.event.ChangeVoicePlayEvent;
import com.jalrolio.db.entity.IMMessage;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程内容: a course's lessons on a screen of their own (extra "courseId"), where the teacher
 * plays, marks and deletes them.
 */
public class UpdataCourseActivity extends BaseActivity {
    /**
     * Public so code holding this activity can read the playback state; only the
     * ChangeVoicePlayEvent handler sets it.
     */
    public boolean isPlaying;
    public String playingVoiceMessageId;

    private ListView listView;
    private UpdataCourseMessageAdapter adapter;
    /**
     * The adapter holds this same list, so clearing and refilling it here and then calling
     * notifyDataSetChanged redraws the rows.
     */
    private final ArrayList<IMMessage> messages = new ArrayList<>();
    private String courseId;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_updata_course;
    }

    @Override
    protected void initView() {
        listView = (ListView) findViewById(R.id.list);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        courseId = getIntent().getStringExtra("courseId");
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        adapter = new UpdataCourseMessageAdapter(this, listView, messages, courseId, null);
        listView.setAdapter(adapter);
        getCourseDetailInfo();
    }

    private void getCourseDetailInfo() {
        Map<String, String> map = new HashMap<>();
        map.put("course_id", courseId);
        HttpUtil.doPostRequest(UrlsConfig.COURSE_DETAIL_LIST_INFO_URL, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    if (info_json.optBoolean("success")) {
                        JSONArray res_array = info_json.optJSONArray("res");
                        // Cleared only on a successful answer, so a failure or a no-network result
                        // keeps the lessons already shown.
                        messages.clear();
                        for (int i = 0; res_array != null && i < res_array.length(); i++) {
                            IMMessage message = new IMMessage();
                            // Uses the same parser as the chat pages, and entries it rejects are
                            // left out.
                            if (ChatBaseFragment.putDatatoMessage(message, res_array.getJSONObject(i))) {
                                messages.add(message);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        showToast(info_json.optString("message", "网络异常"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                showToast("网络异常");
            }
        }, new NoNetReturn() {
            @Override
            public void noNet() {
                showToast("当前没有网络");
            }
        });
    }

    public void showPlayVoiceBoard(int position, ArrayList<IMMessage> voiceMessages) {
        // position indexes voiceMessages, not the whole lesson list, and the popup is anchored on
        // the list.
        PlayVoicePopUtil.playVoice(this, voiceMessages, position, listView);
    }

    public void onEventMainThread(ChangeVoicePlayEvent event) {
        // Tag 1 means playing, and any other tag clears the playing id. The whole list is then
        // redrawn, whereas UpdataCourseFragment updates only the matching row.
        isPlaying = event.getTag() == 1;
        playingVoiceMessageId = isPlaying ? event.getMessageId() : null;
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The popup is closed before unregistering, so playback does not outlive the screen.
        PlayVoicePopUtil.dismissPop();
        EventBus.getDefault().unregister(this);
    }
}
