/*
 * Shows the courses the signed-in user has bought as a pull-to-refresh list. Each refresh posts to
 * MY_BUYED_COURSELIST_URL without parameters and parses res into CourseBean objects. Those objects
 * are swapped into the list the adapter already holds, and notifyDataSetChanged then shows either
 * the list or the empty-result layout. autoRefresh checks the network first and either triggers
 * the refresh header or shows the error layout. The retry hook and a CourseEvent tagged new both
 * go through it, and the EventBus registration made in initData is released in onDestroy.
 */
package com.jalvovel.blackeyeclass.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.jalvovel.android.BaseActivity;
import com.jalvovel.blackeyeclass.Bean.CourseBean;
import com.jalvovel.blackeyeclass.R;
import com.jalvovel.blackeyeclass.adapter.MyBuyCourseListAdapter;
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
 * @Description 已购买的课程
 */
public class MyBuyCourseListActivity extends BaseActivity {
    @ViewInject(R.id.view_ptr_frame)
    private PtrClassicFrameLayout view_ptr_frame;
    @ViewInject(R.id.listview_lv)
    private ListView listview_lv;
    @ViewInject(R.id.load_error_ll)
    private LinearLayout load_error_ll;
    @ViewInject(R.id.load_no_result_ll)
    private LinearLayout load_no_result_ll;

    private MyBuyCourseListAdapter adapter;
    /**
     * The adapter is given this exact list, so it must be updated in place. Assigning a new list
     * here would leave the adapter showing the old one.
     */
    private ArrayList<CourseBean> courseBeans = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mybuycourselist;
    }

    @Override
    protected void initView() {
        setTitle(getString(R.string.title_buycourselist));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        PublicUtils.setPtrFrameHead(this, view_ptr_frame);
        // Keeps the refresh header visible for at least one second even when the request returns
        // sooner.
        view_ptr_frame.setLoadingMinTime(1000);
        view_ptr_frame.setPtrHandler(new PtrDefaultHandler2() {

            // There is no paging, so a load-more gesture is ended straight away.
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                view_ptr_frame.refreshComplete();
            }

            public void onRefreshBegin(PtrFrameLayout frame) {
                // The request is asynchronous, and refreshComplete is called as soon as it is
                // sent, not when the reply arrives.
                getCreateCourseListInfo();
                view_ptr_frame.refreshComplete();
            }
        });

        adapter = new MyBuyCourseListAdapter(this, courseBeans);
        listview_lv.setAdapter(adapter);
        autoRefresh();
    }

    public void getCreateCourseListInfo() {
        HttpUtil.doPostRequest(UrlsConfig.MY_BUYED_COURSELIST_URL, null, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtil.e("我购买的课程 数据=", responseInfo.result);
                JSONObject info_json;
                try {
                    info_json = new JSONObject(responseInfo.result);
                    boolean success = info_json.optBoolean("success");
                    if (success) {
                        // A missing res falls back to the default, and an empty one is replaced
                        // too. The parser therefore always gets at least an empty array, and a
                        // blank result clears the list.
                        String res = info_json.optString("res", "[]");
                        if (TextUtils.isEmpty(res))
                            res = "[]";
                        ArrayList<CourseBean> newBeans = JsonUtil.json2beans(res, CourseBean.class);
                        // clear then addAll replaces the rows while keeping the list instance the
                        // adapter holds.
                        courseBeans.clear();
                        courseBeans.addAll(newBeans);
                        notifyDataSetChanged();
                    } else {
                        // The failure text here is read from the msg key, with 网络异常 when it is
                        // absent.
                        showToast(info_json.optString("msg", "网络异常"));
                    }
                } catch (Exception e) {
                    // A parse failure is only logged, and the list and visible layouts keep their
                    // previous state.
                    LogUtil.debug(e);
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
                Toast.makeText(MyBuyCourseListActivity.this, "当前没有网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
        // An empty result hides the whole pull-to-refresh frame and shows the no-result layout.
        // Any rows bring the frame back.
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
            // are hidden at once, before any data arrives.
            view_ptr_frame.postDelayed(new Runnable() {
                public void run() {
                    view_ptr_frame.autoRefresh();
                }
            }, 150);
            load_no_result_ll.setVisibility(View.GONE);
            load_error_ll.setVisibility(View.GONE);
        } else {
            // When offline, no request is made, and the error layout and a toast are shown
            // instead.
            load_error_ll.setVisibility(View.VISIBLE);
            showToast(getResources().getString(R.string.no_network));
        }
    }

    public static void startActivity(Activity context) {
        PublicUtils.startActivity(context, new Intent(context, MyBuyCourseListActivity.class));
    }

    /**
     * EventBus calls onEventMainThread on the main thread, so views can be touched here. Only the
     * tag new triggers a reload.
     */
    public void onEventMainThread(CourseEvent courseEvent) {
        if (courseEvent.getTag().equals("new")) {
            autoRefresh();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
