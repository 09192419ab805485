/*
 * Collects a course evaluation: a seek-bar score, a "worth" answer and a "choose" answer taken
 * from the clicked views' tags, and free-text advice. All of these go into one parameter map that
 * is sent by GET to the comment URL. Each input handler sets both a field used for validation and
 * the matching map entry, and initData adds the course id. feedback checks the inputs in order and
 * stops at the first missing one. On success it posts the "comment_success" string on EventBus,
 * opens CommentSuccessActivity with the course id and finishes.
 */
package com.jalvovel.blackeyeclass.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalvovel.android.BaseActivity;
import com.jalvovel.android.Inject;
import com.jalvovel.blackeyeclass.R;
import com.jalvovel.conf.UrlsConfig;
import com.jalvovel.utils.HttpUtil;
import com.jalvovel.utils.NoNetReturn;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评价老师界面
 */
public class CourseFeedBackActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener {

    private EditText edit_advise;   //反馈意见

    /**
     * These injected fields are also assigned with findViewById in initView.
     */
    @Inject(R.id.seekBar2)
    public SeekBar seekBar;

    @Inject(R.id.score)
    public TextView score_str;

    private RadioButton worth_btn;

    private String course_id;

    /**
     * Request parameters built up across the handlers under the keys course_id, worth, choose,
     * score and advise.
     */
    private HashMap<String, String> hashMap = new HashMap<String, String>();

    /**
     * An empty string means the question has not been answered yet; feedback checks choose, worth
     * and score for this.
     */
    private String choose = "";

    private String worth = "";

    private String score = "";


    @Override
    protected int getLayoutId() {
        return R.layout.activity_course_feed_back;
    }

    @Override
    protected void initView() {
        setTitle("评价老师");
        edit_advise = (EditText) findViewById(R.id.advise);
        seekBar = (SeekBar) findViewById(R.id.seekBar2);
        score_str = (TextView) findViewById(R.id.score);
        worth_btn = (RadioButton) findViewById(R.id.worth_btn);

        seekBar.setOnSeekBarChangeListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        course_id = getIntent().getStringExtra("course_id");
        hashMap.put("course_id", course_id);
    }

    /**
     * 提交反馈
     *
     * @param view
     */
    public void feedback(View view) {
        // Checks run in the order score, worth, choose, advice, and only the first missing one is
        // reported; score stays empty until the seek bar's progress changes.
        if (TextUtils.isEmpty(score)) {
            showToast("请为课程打分！");
        } else if (TextUtils.isEmpty(worth)) {
            showToast("请选择课程是否值得！");
        } else if (TextUtils.isEmpty(choose)) {
            showToast("请填写完整！");
        } else if (edit_advise == null || TextUtils.isEmpty(edit_advise.getText().toString())) {
            showToast("反馈意见不可为空！");
        } else {
            // Advice is read only at submit time, so the map holds the latest text.
            hashMap.put("advise", edit_advise.getText().toString());
            showProgressBar(true);
            HttpUtil.doGetRequest(UrlsConfig.COMMENT_URL, hashMap, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    showProgressBar(false);
                    try {
                        JSONObject object = new JSONObject(responseInfo.result);
                        if (object.optBoolean("success")) {
                            // Posts a plain String event, which reaches subscribers that take a
                            // String.
                            EventBus.getDefault().post("comment_success");
                            Intent intent=new Intent(CourseFeedBackActivity.this,CommentSuccessActivity.class);
                            intent.putExtra("course_id",course_id);
                            startActivity(intent);
                            finish();
                        } else {
                            showToast(object.optString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showToast("提交失败，请重试！");
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    showProgressBar(false);
                    // Shows the failure message text passed to the callback.
                    showToast(s);

                }
            }, new NoNetReturn() {
                @Override
                public void noNet() {
                    // With no network the progress bar is only hidden, and no message is shown.
                    showProgressBar(false);
                }
            });
        }
    }


    /**
     * 是否值得
     *
     * @param v
     */
    public void question_2(View v) {
        // The tag is turned into text by concatenation, and a later click replaces the earlier
        // answer.
        worth = v.getTag() + "";
        hashMap.put("worth", v.getTag() + "");
    }

    /**
     * 选择
     *
     * @param v
     */
    public void question_3(View v) {
        choose = v.getTag() + "";
        hashMap.put("choose", v.getTag() + "");
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Dragging to 7, for example, sets score and the map's "score" to "7" and the label to
        // "7分".
        score = progress + "";
        hashMap.put("score", progress + "");
        score_str.setText(progress + "分");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }


    /**
     * 分享
     *
     * @param view
     */
    public void shareCourseClick(View view) {
        // Unlike the course detail screen, sharing here does not check for a login.
        share(course_id);
    }
}
