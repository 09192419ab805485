/*
 * Hosts two tabs for one course, a lecture fragment and a group-chat fragment, inside
 * fragment_container. initData registers on EventBus and requires a non-empty courseId and
 * courseName. It then clicks the lecture tab before getCourseInfo fetches the edit flag, which is
 * pushed into whichever fragments exist. onClick debounces tab switches, requires login, stops
 * voice playback, creates a fragment when it is null or not added, and commits one transaction
 * that hides both fragments and shows the chosen one. String events put a new-message badge on the
 * tab not shown. Closing asks for confirmation while either fragment still has sends pending, then
 * closes both sockets.
 */
package com.jalvovel.blackeyeclass.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvovel.android.BaseActivity;
import com.jalvovel.blackeyeclass.MyApplication;
import com.jalvovel.blackeyeclass.R;
import com.jalvovel.blackeyeclass.activity.groupchat.ChatGroupFragment;
import com.jalvovel.blackeyeclass.activity.updatacourse.UpdataCourseFragment;
import com.jalvovel.conf.UrlsConfig;
import com.jalvovel.utils.HttpUtil;
import com.jalvovel.utils.LogUtil;
import com.jalvovel.utils.NoNetReturn;
import com.jalvovel.utils.PublicUtils;
import com.jalvovel.utils.event.StopPlayVoiceEvent;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程讲课与群聊页面
 */
public class Updata_Chat_FragmentActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created in onClick and reused afterwards; null until this tab is first chosen.
     */
    private UpdataCourseFragment fg_updatacourse;
    private ChatGroupFragment fg_chatgroup;

    /**
     * Starts at 0, so the first click always passes the 200 ms check.
     */
    private long clickTime;// 记录上一次点击时间
    @ViewInject(R.id.updatacourse_tv)
    private TextView updatacourse_tv;
    @ViewInject(R.id.groupchat_tv)
    private TextView groupchat_tv;

    @ViewInject(R.id.listencourse_iv)
    private ImageView listencourse_iv;
    @ViewInject(R.id.groupchat_iv)
    private ImageView groupchat_iv;

    private String courseId;
    private String courseName;
    /**
     * Passed to each fragment when it is created. getCourseInfo replaces this default with the
     * server's value and pushes it to fragments that already exist.
     */
    private String edit = "2";

    /**
     * Index of the shown tab: 0 is lecture, 1 is group chat. It drives the early return in onClick
     * and whether badges appear.
     */
    private int cur = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_updata_chat_fragment;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Registered before the extras check; onDestroy unregisters even when finish() runs below.
        EventBus.getDefault().register(this);

        courseId = getIntent().getStringExtra("courseId");
        courseName = getIntent().getStringExtra("courseName");

        if (!TextUtils.isEmpty(courseId) && !TextUtils.isEmpty(courseName)) {
            updatacourse_tv.setOnClickListener(this);
            groupchat_tv.setOnClickListener(this);
            // Shows the lecture tab before getCourseInfo is sent, so that fragment starts with
            // edit "2" and receives the real value later through setEdit.
            updatacourse_tv.performClick();
            getCourseInfo();
            Listen_Chat_FragmentActivity.postLocalTime();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {

        /**
         * 屏蔽快速点击按钮之间切换的方法，避免切换未更新完毕
         */
        PublicUtils.hideSoftInput(this);
        long curTime = System.currentTimeMillis();// 记录当前点击时间
        long diffTime = curTime - clickTime;// 跟上一次的点击时间差
        // For example, clicks at 1000 ms and 1150 ms differ by 150, which is under 200, so the
        // second is ignored and clickTime stays 1000.
        if (diffTime >= 200) {
            clickTime = curTime;// 成功启动界面，重置
            FragmentManager fm = getFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();

            switch (v.getId()) {
                case R.id.updatacourse_tv://听课
                    // Returning before the commit means the begun transaction has no effect, and
                    // the tabs stay as they were.
                    if (!MyApplication.getInstance().isLogin()) {
                        LoginByCodeActivity.startActivity((Activity) this);
                        return;
                    }
                    listencourse_iv.setVisibility(View.INVISIBLE);
                    // This tab is already shown. cur alone is not enough, because it starts at 0
                    // before any fragment exists.
                    if (fg_updatacourse != null && cur == 0) {
                        return;
                    }
                    // Switching in from the other tab stops any voice that is playing.
                    if (fg_updatacourse == null || !fg_updatacourse.isVisible()) {
                        EventBus.getDefault().post(new StopPlayVoiceEvent());
                    }
                    // A fragment that was never added, or is no longer added, is replaced by a new
                    // one holding the current courseId and edit.
                    if (fg_updatacourse == null || !fg_updatacourse.isAdded()) {
                        fg_updatacourse = new UpdataCourseFragment();
                        fg_updatacourse.setCourseId(courseId);
                        fg_updatacourse.setEdit(edit);
                        transaction.add(R.id.fragment_container, fg_updatacourse);
                    }
                    // Hides both fragments in this transaction before the show below, so only the
                    // chosen one ends up visible.
                    textAndImageHigh(transaction, 1);
                    cur = 0;
                    transaction.show(fg_updatacourse);
                    break;
                case R.id.groupchat_tv://群聊
                    if (!MyApplication.getInstance().isLogin()) {
                        LoginByCodeActivity.startActivity((Activity) this);
                        return;
                    }
                    groupchat_iv.setVisibility(View.INVISIBLE);
                    if (fg_chatgroup != null && cur == 1) {
                        return;
                    }
                    if (fg_chatgroup == null || !fg_chatgroup.isVisible()) {
                        EventBus.getDefault().post(new StopPlayVoiceEvent());
                    }
                    if (fg_chatgroup == null || !fg_chatgroup.isAdded()) {
                        fg_chatgroup = new ChatGroupFragment();
                        fg_chatgroup.setCourseId(courseId);
                        fg_chatgroup.setEdit(edit);
                        transaction.add(R.id.fragment_container, fg_chatgroup);
                    }
                    textAndImageHigh(transaction, 2);
                    cur = 1;
                    transaction.show(fg_chatgroup);
                    break;
            }
            // Allowing state loss lets a switch commit even after the activity state has been
            // saved.
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * 按钮变大
     */
    public void textAndImageHigh(FragmentTransaction transaction, int position) {

        // Resets both tabs to the 13sp unselected look, then makes the chosen one 17sp, black and
        // bold. A position other than 1 or 2 leaves both tabs unselected.
        allTextColorGrey();
        hideAllFragment(transaction);
        if (position == 1) {
            updatacourse_tv.setTextSize(17);
            updatacourse_tv.setTextColor(getResources().getColor(R.color.text_color_black));
            TextPaint tp = updatacourse_tv.getPaint();
            tp.setFakeBoldText(true);
            updatacourse_tv.setBackgroundResource(R.mipmap.tab_course_select);
        } else if (position == 2) {
            groupchat_tv.setTextColor(getResources().getColor(R.color.text_color_black));
            groupchat_tv.setTextSize(17);
            groupchat_tv.setBackgroundResource(R.mipmap.tab_course_select);
            TextPaint tp = groupchat_tv.getPaint();
            tp.setFakeBoldText(true);
        }
    }

    /**
     * 全部按钮恢复之前
     */
    public void allTextColorGrey() {
        updatacourse_tv.setTextColor(getResources().getColor(R.color.text_color_middle_white));
        groupchat_tv.setTextColor(getResources().getColor(R.color.text_color_middle_white));
        updatacourse_tv.setTextSize(13);
        groupchat_tv.setTextSize(13);
        // These later calls set the final text colour of both tabs to text_color_white.
        updatacourse_tv.setTextColor(getResources().getColor(R.color.text_color_white));
        groupchat_tv.setTextColor(getResources().getColor(R.color.text_color_white));
        updatacourse_tv.setBackgroundResource(R.mipmap.tab_course_unselect);
        groupchat_tv.setBackgroundResource(R.mipmap.tab_course_unselect);
        TextPaint tp = updatacourse_tv.getPaint();
        tp.setFakeBoldText(false);
        groupchat_tv.getPaint().setFakeBoldText(false);
    }

    /**
     * 把所有的Fragment全部隐藏起来
     */
    public void hideAllFragment(FragmentTransaction transaction) {
        if (fg_updatacourse != null) {
            transaction.hide(fg_updatacourse);
        }
        if (fg_chatgroup != null) {
            transaction.hide(fg_chatgroup);
        }
    }


    /**
     * 生成订单
     */
    public void createOrder() {
        // Every callback path turns the progress bar off again.
        showProgressBar(true);
        Map<String, String> map = new HashMap<>();
        map.put("course_id", courseId);
        HttpUtil.doPostRequest(UrlsConfig.CREATE_COURSE_ORDER_URL, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                showProgressBar(false);
                LogUtil.e("生成订单=", responseInfo.result);

                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    if (info_json != null) {
                        if (info_json.optBoolean("success")) {
                            JSONObject res_json = info_json.optJSONObject("res");
                            String order_id = res_json.optString("order_id");
                            String price = res_json.optString("price");
                            String balance = res_json.optString("balance");
                            String order_num = res_json.optString("order_num");

                            // An empty balance is passed on as "0".
                            PayManagerActivity.startActivity(Updata_Chat_FragmentActivity.this, order_id, price, courseName, TextUtils.isEmpty(balance) ? "0" : balance, order_num);
                        } else {
                            showToast(info_json.optString("message"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("网络异常");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                showProgressBar(false);
                LogUtil.e("code=" + e.getExceptionCode());
            }
        }, new NoNetReturn() {
            @Override
            public void noNet() {
                showProgressBar(false);
                showToast("当前没有网络");
            }
        });

    }


    /**
     * 获取课程信息
     */
    public void getCourseInfo() {
        Map<String, String> map = new HashMap<>();
        map.put("course_id", courseId);

        HttpUtil.doPostRequest(UrlsConfig.COURSE_DETAIL_INFO_URL, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    if (info_json != null) {
                        if (info_json.optBoolean("success")) {
                            JSONObject res_json = info_json.optJSONObject("res");
                            // A missing edit falls back to "2", the same default the field starts
                            // with.
                            edit = res_json.optString("edit", "2");
                            if (fg_updatacourse != null) {
                                fg_updatacourse.setEdit(edit);
                            }
                            if (fg_chatgroup != null) {
                                fg_chatgroup.setEdit(edit);
                            }
                        } else {
                            showToast(info_json.optString("message"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NumberFormatException e) {
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogUtil.e("code=" + e.getExceptionCode());
            }
        }, new NoNetReturn() {
            @Override
            public void noNet() {
                showToast("当前没有网络");
            }
        });
    }

    //听课学员列表
    public void turn_to_studentlist(View view) {
        Intent intent = new Intent(this, StudentListActivity.class);
        // courseId must be numeric, because StudentListActivity reads course_id with getIntExtra.
        // A non-numeric id throws NumberFormatException here.
        intent.putExtra("course_id", Integer.parseInt(courseId));
        intent.putExtra("edit", edit);
        startActivity(intent);
    }

    /**
     * Both extras must be non-empty, or initData finishes the activity at once.
     */
    public static void startActivity(Activity context, String courseId, String courseName) {
        PublicUtils.startActivity(context, new Intent(context, Updata_Chat_FragmentActivity.class).
                putExtra("courseId", courseId).putExtra("courseName", courseName));
    }


    /**
     * EventBus delivers posted String events here on the main thread. A badge appears only on a
     * tab that is not current, and onClick hides it again when that tab is chosen.
     */
    public void onEventMainThread(String str) {
        if (str.equals("chat_has_new_1")) {
            if (cur != 0) {
                listencourse_iv.setVisibility(View.VISIBLE);
            }
        }
        if (str.equals("chat_has_new_2")) {
            if (cur != 1) {
                groupchat_iv.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void finishClick(View view) {
        // && binds tighter than ||, so confirmation is asked when either existing fragment reports
        // more than zero pending sends.
        if (fg_updatacourse != null && fg_updatacourse.getSendNum() > 0 || fg_chatgroup != null && fg_chatgroup.getSendNum() > 0) {
            new AlertDialog.Builder(this).setTitle("提示").setMessage("您还有消息在发送，是否真的要关闭页面?")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            finishClose();
                        }
                    }).setNegativeButton("取消", null).show();
        } else {
            finishClose();
        }
    }

    private void finishClose() {
        // Stops voice playback before closing both fragments' sockets and finishing.
        EventBus.getDefault().post(new StopPlayVoiceEvent());
        if (fg_chatgroup != null)
            fg_chatgroup.closeSocket();
        if (fg_updatacourse != null)
            fg_updatacourse.closeSocket();
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back stops voice playback before the default back handling runs.
        EventBus.getDefault().post(new StopPlayVoiceEvent());
        super.onBackPressed();
    }


}
