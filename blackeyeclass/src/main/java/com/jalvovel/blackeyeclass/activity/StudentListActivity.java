/*
 * Shows the students listening to one course in a grid and lets a permitted user mute one of them.
 * initData reads course_id and edit from the launching Intent and sends three requests: the
 * student list, the course detail for pay_status, and the teacher info. All three reuse the shared
 * map, which getLineNumber fills with course_id first. The list reply fills array and only then
 * attaches the adapter and click listeners, so taps always see a loaded array. A tap opens the
 * student's speaker dialog. A long-press, allowed for role "3" or pay_status 3, asks for
 * confirmation and calls stopTalking, which adds customer_id to the same map.
 */
package com.jalvovel.blackeyeclass.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvovel.android.BaseActivity;
import com.jalvovel.android.BaseAdapter;
import com.jalvovel.blackeyeclass.MyApplication;
import com.jalvovel.blackeyeclass.R;
import com.jalvovel.conf.UrlsConfig;
import com.jalvovel.utils.DialogUtil;
import com.jalvovel.utils.HttpUtil;
import com.jalvovel.utils.LogUtil;
import com.jalvovel.utils.NoNetReturn;
import com.jalvovel.utils.PublicUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：正在听课学员界面
 */
public class StudentListActivity extends BaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    public GridView gridView;
    public TextView num;
    /**
     * Replaced in initData by the Intent extra, which falls back to -1 when absent, and sent as
     * text in the shared map.
     */
    private int course_id = 0;
    /**
     * Request parameters shared by every call here. getLineNumber writes course_id into it, the
     * later requests send it as-is, and stopTalking adds customer_id to it.
     */
    private HashMap<String, String> map = new HashMap<>();
    private BaseAdapter adapter;
    /**
     * Student records from the last list reply, indexed by grid position. It is set before the
     * grid's listeners are attached.
     */
    private JSONArray array;
    /**
     * Permission flag forwarded to the speaker dialog and to BuyStudentListActivity. initData
     * overwrites this default with the extra, and the field becomes null when the launching Intent
     * has none.
     */
    private String edit = "2";
    /**
     * Id of the student picked by the latest long-press. It is kept in a field so the dialog's
     * button can read it when clicked.
     */
    private String current_student = "";
    /**
     * Stays -1 until getPaystatus answers. A value of 3 unlocks muting in onItemLongClick.
     */
    private int pay_status = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_student_list;
    }

    @Override
    protected void initView() {
        gridView = (GridView) findViewById(R.id.gridView);
        num = (TextView) findViewById(R.id.num);
        setTitle("听课学员");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        course_id = getIntent().getIntExtra("course_id", -1);
        edit = getIntent().getStringExtra("edit");
        // getLineNumber must run first, because it puts course_id into map, which getPaystatus and
        // getTeacherInfo then send. The three replies can arrive in any order.
        getLineNumber();
        getPaystatus();
        getTeacherInfo();
    }

    //获取在线学员
    private void getLineNumber() {
        map.put("course_id", course_id + "");
        HttpUtil.doGetRequest(UrlsConfig.STUDENT_LIST, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtil.d("在线学员：", responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    if (info_json.optBoolean("success")) {
                        // A missing res yields "[]", which gives an empty grid and "0人". The toast
                        // appears only when res is present but is an empty string.
                        String res = info_json.optString("res", "[]");
                        if (TextUtils.isEmpty(res)) {
                            showToast("没有数据！");
                        } else {
                            array = new JSONArray(res);
                            // For example, five records give "5人" and the title "听课信息(5)".
                            num.setText(array.length() + "人");
                            setTitle("听课信息(" + array.length() + ")");
                            adapter = new BaseAdapter(StudentListActivity.this, R.layout.gridview_item_student, array);
                            gridView.setAdapter(adapter);
                            gridView.setOnItemClickListener(StudentListActivity.this);
                            gridView.setOnItemLongClickListener(StudentListActivity.this);
                        }
                    } else {
                        // "msg" is preferred, with "message" as the fallback when it is absent.
                        showToast(info_json.optString("msg", info_json.optString("message")));
                    }
                } catch (Exception e) {
                    // Parse errors are only logged, and the grid keeps its previous content.
                    LogUtil.debug(e);
                }
            }

            @Override
            public void onFailure(HttpException error, String s) {

            }
        }, new NoNetReturn() {
            @Override
            public void noNet() {
                Toast.makeText(StudentListActivity.this, "当前没有网络", Toast.LENGTH_SHORT).show();

            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // A tap reads customer_id, while a long-press reads id from the same record at this
            // position.
            String user_id = array.getJSONObject(position).getString("customer_id");
            DialogUtil.showSpeakerInfo(this, course_id + "", user_id, edit);
        } catch (JSONException e) {
            e.printStackTrace();
            showToast("获取用户失败！");
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Muting is offered only to role "3" or when pay_status is 3. Before getPaystatus answers,
        // pay_status is -1, so only role "3" qualifies.
        if (MyApplication.getInstance().getUserInfo().getRole().equals("3") || pay_status == 3) {
            String nick_name;
            // Cleared first so that a failed lookup cannot leave the previous student selected.
            current_student = null;
            try {
                nick_name = array.getJSONObject(position).getString("nick_name");
                current_student = array.getJSONObject(position).getString("id");
            } catch (JSONException e) {
                e.printStackTrace();
                nick_name = "学员";
                current_student = null;
            }
            // Null means the record lacked nick_name or id, and no dialog is shown.
            if (current_student == null) {
                showToast("获取学员失败！");
            } else {
                new AlertDialog.Builder(this).setTitle("禁言提示").setMessage("是否禁止" + nick_name + "发言？")
                        .setPositiveButton("禁止", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                stopTalking(current_student);
                            }
                        }).setNegativeButton("取消", null).show();
            }
        }
        // Returning true consumes the long-press in every case, so onItemClick does not also fire
        // for it.
        return true;
    }


    //禁止发言
    private void stopTalking(String customer_id) {
        // course_id is added only when map is empty; after getLineNumber it already holds it.
        // customer_id replaces any value left by an earlier mute.
        if (map.size() == 0)
            map.put("course_id", course_id + "");
        map.put("customer_id", customer_id);
        HttpUtil.doGetRequest(UrlsConfig.SPEECH, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtil.d("禁言学员：", responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    // The reply is shown only when message is non-empty, and msg wins over message
                    // when both exist.
                    String res = info_json.optString("message", "");
                    if (TextUtils.isEmpty(res)) {
                        showToast("没有数据！");
                    } else {
                        showToast(info_json.optString("msg", info_json.getString("message")));
                    }
                } catch (Exception e) {
                    LogUtil.debug(e);
                }
            }

            @Override
            public void onFailure(HttpException error, String s) {
                showToast(s);
            }
        }, new NoNetReturn() {
            @Override
            public void noNet() {
                Toast.makeText(StudentListActivity.this, "当前没有网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    //老师信息获取
    private void getTeacherInfo() {
        HttpUtil.doGetRequest(UrlsConfig.TEACHER_URL, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtil.d("这节课老师信息：", responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    if (info_json != null) {
                        if (info_json.optBoolean("success")) {
                            String res = info_json.optString("res", "[]");
                            if (TextUtils.isEmpty(res)) {
                                showToast("没有数据！");
                            } else {
                                // A separate BaseAdapter binds the res object onto the
                                // teacher_info view in this layout. A res that is not a JSON
                                // object throws, and the exception is only printed.
                                BaseAdapter adapter = new BaseAdapter(StudentListActivity.this);
                                adapter.setView((View) findViewById(R.id.teacher_info), new JSONObject(res));
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String s) {

            }
        }, new NoNetReturn() {
            @Override
            public void noNet() {

            }
        });
    }


    /**
     * 获取是否已购买课程
     **/
    public void getPaystatus() {

        HttpUtil.doPostRequest(UrlsConfig.COURSE_DETAIL_INFO_URL, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtil.e("课程详细coursemanageractivity=", responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    if (info_json != null) {
                        if (info_json.optBoolean("success")) {
                            JSONObject res_json = info_json.optJSONObject("res");
                            // pay_status falls back to 1 when the key is missing, which does not
                            // unlock muting.
                            pay_status = res_json.optInt("pay_status", 1);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String s) {
                showToast(s);
            }
        }, new NoNetReturn() {
            @Override
            public void noNet() {
                showToast("当前没有网络");
            }
        });

    }

    public void shareCourseClick(View view) {
        // Logged-out users are sent to code login instead of sharing.
        if (!MyApplication.getInstance().isLogin()) {
            showToast("您尚未登录，请先登录！");
            LoginByCodeActivity.startActivity(this);
        } else {
            share(course_id + "");
        }
    }

    //购课学员列表
    public void buy_course_number_list(View view) {
        // Forwards the same course_id and edit, so the buyer list gets the same permission flag.
        Intent intent = new Intent(this, BuyStudentListActivity.class);
        intent.putExtra("course_id", course_id);
        intent.putExtra("edit", edit);
        startActivity(intent);
    }


    /**
     * course_id is put as an int to match getIntExtra in initData. No edit extra is added.
     */
    public static void startActivity(Activity context, int course_id) {
        Intent intent = new Intent();
        intent.putExtra("course_id", course_id);
        PublicUtils.startActivity(context, intent);
    }
}
