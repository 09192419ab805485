/*
 * Shows the courses the signed-in user has created, with a button that opens CreateCourseActivity.
 * Refreshing posts to MYCREATECOURSELIST_URL with no parameters and maps res to CourseBean
 * objects. Those objects are swapped into the list shared with the adapter, and
 * notifyDataSetChanged then shows either the list frame or the empty-result layout. autoRefresh
 * checks the network before every reload and is reached from initData, the retry hook and any
 * CourseEvent tagged new. The EventBus subscription opened in initData is closed in onDestroy.
 */
package com.jalvovel.blackeyeclass.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvovel.android.BaseActivity;
import com.jalvovel.blackeyeclass.Bean.CourseBean;
import com.jalvovel.blackeyeclass.R;
import com.jalvovel.blackeyeclass.adapter.MyCreateCourseListAdapter;
import com.jalvovel.conf.UrlsConfig;
import com.jalvovel.utils.HttpUtil;
import com.jalvovel.utils.JsonUtil;
import com.jalvovel.utils.LogUtil;
import com.jalvovel.utils.NetworkUtils;
import com.jalvovel.utils.NoNetReturn;
import com.jalvovel.utils.PublicUtils;
import com.jalvovel.utils.event.CourseEvent;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * @Description 我创建的课程
 */
public class MyCreateCourseListActivity extends BaseActivity {

    @ViewInject(R.id.createcourse_tv)
    private TextView createcourse_tv;
    @ViewInject(R.id.view_ptr_frame)
    private PtrClassicFrameLayout view_ptr_frame;
    @ViewInject(R.id.listview_lv)
    private ListView listview_lv;
    @ViewInject(R.id.load_error_ll)
    private LinearLayout load_error_ll;
    @ViewInject(R.id.load_no_result_ll)
    private LinearLayout load_no_result_ll;

    private MyCreateCourseListAdapter adapter;
    /**
     * Shared by reference with the adapter, so updates go through clear and addAll on this same
     * instance.
     */
    private ArrayList<CourseBean> courseBeans = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mycreatecourselist;
    }

    @Override
    protected void initView() {
        setTitle(getString(R.string.title_createcourselist));
        // Opens the creation screen. This list reloads afterwards only if a CourseEvent tagged new
        // reaches onEventMainThread.
        createcourse_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTargetActivity(CreateCourseActivity.class);
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        PublicUtils.setPtrFrameHead(this, view_ptr_frame);
        // The refresh header stays up for at least 1000 ms, because refreshComplete follows the
        // request immediately.
        view_ptr_frame.setLoadingMinTime(1000);
        view_ptr_frame.setPtrHandler(new PtrDefaultHandler2() {

            // Load-more has nothing to fetch and is completed at once.
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                view_ptr_frame.refreshComplete();
            }

            public void onRefreshBegin(PtrFrameLayout frame) {
                getCreateCourseListInfo();
                view_ptr_frame.refreshComplete();
            }
        });

        adapter = new MyCreateCourseListAdapter(this, courseBeans);
        listview_lv.setAdapter(adapter);
        autoRefresh();
    }

    public void getCreateCourseListInfo() {
        HttpUtil.doPostRequest(UrlsConfig.MYCREATECOURSELIST_URL, null, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtil.e("我创建的课程 数据=", responseInfo.result);
                JSONObject info_json;
                try {
                    info_json = new JSONObject(responseInfo.result);
                    boolean success = info_json.optBoolean("success");
                    if (success) {
                        // A missing res gives the default array text, and an empty string is
                        // swapped for it as well. An empty reply therefore empties the list
                        // instead of failing to parse.
                        String res = info_json.optString("res", "[]");
                        if (TextUtils.isEmpty(res))
                            res = "[]";
                        ArrayList<CourseBean> newBeans = JsonUtil.json2beans(res, CourseBean.class);
                        courseBeans.clear();
                        courseBeans.addAll(newBeans);
                        notifyDataSetChanged();
                    } else {
                        // Unlike the purchased-course screen, this one reads the failure text from
                        // the message key.
                        showToast(info_json.optString("message", "网络异常"));
                    }
                } catch (Exception e) {
                    // Exceptions are only logged. No toast is shown and the current rows stay.
                    LogUtil.debug(e);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // onFailure covers HTTP errors, and the separate NoNetReturn callback covers a
                // missing connection.
                LogUtil.e("code=" + e.getExceptionCode());
                showToast("网络异常");
            }
        }, new NoNetReturn() {
            @Override
            public void noNet() {
                Toast.makeText(MyCreateCourseListActivity.this, "当前没有网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
        // Zero courses hides the pull-to-refresh frame entirely, so the empty-result layout takes
        // its place.
        if (courseBeans.size() == 0) {
            load_no_result_ll.setVisibility(View.VISIBLE);
            view_ptr_frame.setVisibility(View.GONE);
        } else {
            load_no_result_ll.setVisibility(View.GONE);
            view_ptr_frame.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void loading_again(View v) {
        autoRefresh();
    }

    private void autoRefresh() {
        if (NetworkUtils.isNetOpen()) {
            // The auto refresh is posted 150 ms later through the frame, while both state layouts
            // are hidden immediately.
            view_ptr_frame.postDelayed(new Runnable() {
                public void run() {
                    view_ptr_frame.autoRefresh();
                }
            }, 150);
            load_no_result_ll.setVisibility(View.GONE);
            load_error_ll.setVisibility(View.GONE);
        } else {
            // Without a network nothing is requested; only the error layout and a toast appear.
            load_error_ll.setVisibility(View.VISIBLE);
            showToast(getResources().getString(R.string.no_network));
        }
    }

    public static void startActivity(Activity context) {
        PublicUtils.startActivity(context, new Intent(context, MyCreateCourseListActivity.class));
    }

    /**
     * Called by EventBus on the main thread. Tags other than new are ignored.
     */
    public void onEventMainThread(CourseEvent courseEvent) {
        if (courseEvent.getTag().equals("new")) {
            autoRefresh();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering balances the register call in initData, so the destroyed activity receives
        // no more events.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
