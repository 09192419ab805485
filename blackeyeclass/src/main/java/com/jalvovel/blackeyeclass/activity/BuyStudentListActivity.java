/*
 * Requests BUY_STUDENT_LIST with the course id. On success it parses "res" into array, which then
 * feeds the count label, the title, the grid adapter and the tap handler. A tap looks the student
 * up in that same array and opens DialogUtil.showSpeakerInfo with the course id, the student's
 * customer_id and the edit mode.
 */
package com.jalvovel.blackeyeclass.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.jalvovel.android.BaseActivity;
import com.jalvovel.android.BaseAdapter;
import com.jalvovel.blackeyeclass.R;
import com.jalvovel.conf.UrlsConfig;
import com.jalvovel.utils.DialogUtil;
import com.jalvovel.utils.HttpUtil;
import com.jalvovel.utils.LogUtil;
import com.jalvovel.utils.NoNetReturn;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购课学员: the students who bought the course (extras "course_id" int, "edit"); a tap shows one's
 * card.
 */
public class BuyStudentListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private GridView gridView;
    private TextView num;
    /**
     * Set only by a successful reply, in the same step that attaches the click listener, so
     * onItemClick never runs before array exists.
     */
    private JSONArray array;
    private int course_id;
    private String edit;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_buy_student_list;
    }

    @Override
    protected void initView() {
        gridView = (GridView) findViewById(R.id.gridView);
        num = (TextView) findViewById(R.id.num);
        setTitle("购课学员");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A missing extra leaves -1, which is still sent as "-1".
        course_id = getIntent().getIntExtra("course_id", -1);
        edit = getIntent().getStringExtra("edit");
        HashMap<String, String> map = new HashMap<>();
        map.put("course_id", course_id + "");
        HttpUtil.doGetRequest(UrlsConfig.BUY_STUDENT_LIST, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtil.d("购课学员：", responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    if (info_json.optBoolean("success")) {
                        // A missing "res" falls back to "[]", which gives 0人. Text that is not a
                        // JSON array throws; the exception is only logged, and the grid stays
                        // empty with no toast.
                        array = new JSONArray(info_json.optString("res", "[]"));
                        num.setText(array.length() + "人");
                        // Replaces the plain title set in initView: 12 students give 购课学员(12).
                        setTitle("购课学员(" + array.length() + ")");
                        gridView.setAdapter(new BaseAdapter(BuyStudentListActivity.this, R.layout.gridview_item_student, array));
                        gridView.setOnItemClickListener(BuyStudentListActivity.this);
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is used as the index into array, the same list given to the adapter; an entry
        // without customer_id passes an empty string.
        String customer_id = array.optJSONObject(position).optString("customer_id");
        // An absent or empty edit extra becomes "2"; any other value is passed on unchanged.
        DialogUtil.showSpeakerInfo(this, course_id + "", customer_id, TextUtils.isEmpty(edit) ? "2" : edit);
    }
}
