/*
 * Shows a list of courses fetched from a server, with pull-to-refresh, an empty-result view, an
 * error view with retry, and a login prompt for users who are not logged in. initData wires the
 * refresh frame, footer and adapter, then calls autoRefresh. autoRefresh either shows the login
 * prompt or checks the network and triggers the frame's refresh. That refresh sends the POST
 * request, and its response replaces the shared courseBeans list before notifyDataSetChanged picks
 * the visible state. Login, course and pay events, received through EventBus between initView and
 * onDestroy, rerun autoRefresh.
 */
package com.jalvovel.blackeyeclass.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvovel.android.BaseFragment;
import com.jalvovel.blackeyeclass.Bean.CourseBean;
import com.jalvovel.blackeyeclass.MyApplication;
import com.jalvovel.blackeyeclass.R;
import com.jalvovel.blackeyeclass.activity.CreateCourseActivity;
import com.jalvovel.blackeyeclass.activity.LoginByCodeActivity;
import com.jalvovel.blackeyeclass.adapter.MyNewCourseAdapter;
import com.jalvovel.conf.UrlsConfig;
import com.jalvovel.utils.HttpUtil;
import com.jalvovel.utils.JsonUtil;
import com.jalvovel.utils.LogUtil;
import com.jalvovel.utils.NetworkUtils;
import com.jalvovel.utils.NoNetReturn;
import com.jalvovel.utils.PublicUtils;
import com.jalvovel.utils.event.CourseEvent;
import com.jalvovel.utils.event.LoginEvent;
import com.jalvovel.utils.event.PayEvent;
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
 * 我创建的课程Fragment
 */
public class MyCreateCourseFragment extends BaseFragment implements View.OnClickListener {


    /**
     * Fields marked ViewInject are looked up by these ids; the refresh frame, load_no_result_ll
     * and load_error_ll are toggled by autoRefresh, isHaveNetShow and notifyDataSetChanged to
     * switch between list, empty and error states.
     */
    @ViewInject(R.id.listview_lv)
    private ListView listview_lv;
    @ViewInject(R.id.load_no_result_ll)
    private LinearLayout load_no_result_ll;
    @ViewInject(R.id.load_error_ll)
    private LinearLayout load_error_ll;
    @ViewInject(R.id.loading_again_tv)
    private TextView loading_again_tv;
    @ViewInject(R.id.jump_login_ll)
    private LinearLayout jump_login_ll;//跳转登录布局
    @ViewInject(R.id.jump_login_iv)
    private ImageView jump_login_iv;//需要登录的图标
    @ViewInject(R.id.jump_login_tv)
    private TextView jump_login_tv;//需要登录的字眼


    /**
     * Built in initData over courseBeans, so it reads that same list instance.
     */
    private MyNewCourseAdapter adapter;

    @ViewInject(R.id.view_ptr_frame)
    private PtrClassicFrameLayout view_ptr_frame;


    /**
     * Footer view, inflated only while this field is still null.
     */
    private View view;
    /**
     * Shared with the adapter; responses must change its contents in place rather than assign a
     * new list, or the adapter keeps showing the old one.
     */
    private ArrayList<CourseBean> courseBeans = new ArrayList<>();


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_create_course;
    }

    @Override
    protected void initView(View view) {
        // Registration is paired with the unregister in onDestroy, so the onEventMainThread
        // handlers below only fire in between.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        jump_login_iv.setOnClickListener(this);
        jump_login_tv.setOnClickListener(this);
        loading_again_tv.setOnClickListener(this);

        PublicUtils.setPtrFrameHead(myActivity, view_ptr_frame);
        // In REFRESH mode, onLoadMoreBegin just closes the frame and loads nothing.
        view_ptr_frame.setMode(PtrFrameLayout.Mode.REFRESH);//只允许下拉刷新
        view_ptr_frame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                //上拉加载
                view_ptr_frame.refreshComplete();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The request is asynchronous, so refreshComplete on the next line runs before the
                // response arrives.
                getHavePayedCourseListInfo();
                view_ptr_frame.refreshComplete();
            }
        });

        if (view == null) {
            view = LayoutInflater.from(getActivity()).inflate(R.layout.footet_layout, null);
        }//防止两次使用出现问题
        listview_lv.addFooterView(view);
        adapter = new MyNewCourseAdapter(myActivity, courseBeans);
        listview_lv.setAdapter(adapter);
        // Runs last because the refresh path ends in notifyDataSetChanged, which needs the adapter
        // set above.
        autoRefresh();

    }

    /**
     * When logged in, the frame is made INVISIBLE rather than GONE while loading;
     * notifyDataSetChanged later sets it to VISIBLE or GONE. When not logged in, no request is
     * made.
     */
    public void autoRefresh() {
        if (MyApplication.getInstance().isLogin()) {
            isHaveNetShow();
            view_ptr_frame.setVisibility(View.INVISIBLE);
            jump_login_ll.setVisibility(View.GONE);
        } else {
            view_ptr_frame.setVisibility(View.GONE);
            jump_login_ll.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Sends no parameters. Only a parsed response with success true touches courseBeans.
     */
    public void getHavePayedCourseListInfo() {
        HttpUtil.doPostRequest(UrlsConfig.MYCREATECOURSELIST_URL, null,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtil.e("我创建的 数据=", responseInfo.result);
                        try {
                            JSONObject info_json = new JSONObject(responseInfo.result);
                            // A missing or false "success" shows the server's "msg" (or a default)
                            // and leaves the list unchanged.
                            if (info_json.optBoolean("success")) {
                                // Both a missing "res" and an empty one become "[]", which parses
                                // to zero beans and so leads to the empty-result view.
                                String res = info_json.optString("res", "[]");
                                if (TextUtils.isEmpty(res)) {
                                    res = "[]";
                                }
                                ArrayList<CourseBean> newBeans = JsonUtil.json2beans(res, CourseBean.class);
                                // Clearing and refilling the same list keeps the adapter's
                                // reference valid.
                                courseBeans.clear();
                                courseBeans.addAll(newBeans);
                                notifyDataSetChanged();
                            } else {
                                showToast(info_json.optString("msg", "网络异常"));
                            }
                        } catch (Exception e) {
                            // Malformed JSON is logged and the error layout shows; the list
                            // stays as it was.
                            LogUtil.debug(e);
                            load_error_ll.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        LogUtil.e("code=" + e.getExceptionCode());
                        showToast("网络异常");
                        // On HTTP failure the old list stays and the error view offers retry
                        // through loading_again_tv.
                        load_error_ll.setVisibility(View.VISIBLE);
                    }
                }, new NoNetReturn() {
                    @Override
                    public void noNet() {
                        // With no network only a toast appears; the views are left as they were.
                        Toast.makeText(myActivity, "当前没有网络", Toast.LENGTH_SHORT).show();
                    }
                });

    }

    /**
     * For example, 0 beans shows load_no_result_ll and hides the frame; 3 beans hide it and show
     * the frame with its rows.
     */
    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
        if (courseBeans.size() == 0) {
            load_no_result_ll.setVisibility(View.VISIBLE);
            view_ptr_frame.setVisibility(View.GONE);
        } else {
            load_no_result_ll.setVisibility(View.GONE);
            view_ptr_frame.setVisibility(View.VISIBLE);
        }
    }

    //判断是否有网络
    private void isHaveNetShow() {
        if (NetworkUtils.isNetOpen()) {
            // After 150 ms the frame starts refreshing, which calls onRefreshBegin and so sends
            // the request.
            view_ptr_frame.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view_ptr_frame.autoRefresh();
                }
            }, 150);
            load_no_result_ll.setVisibility(View.GONE);
            load_error_ll.setVisibility(View.GONE);
        } else {
            // Offline, no request is sent and the error view is shown; tapping retry runs
            // autoRefresh again.
            load_error_ll.setVisibility(View.VISIBLE);
            showToast(getResources().getString(R.string.no_network));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.createcourse_tv://创建课程的按钮
                Intent intent = new Intent(getActivity(), CreateCourseActivity.class);
                getActivity().startActivity(intent);
                break;

            case R.id.loading_again_tv://重新加载
                // Retry repeats the full login and network check, not just the request.
                autoRefresh();
                break;

            // The icon and the text of the login prompt both open the same login screen.
            case R.id.jump_login_iv:
            case R.id.jump_login_tv:
                LoginByCodeActivity.startActivity(myActivity);
                break;
        }
    }

    /**
     * EventBus calls handlers named onEventMainThread on the main thread, so the view changes in
     * autoRefresh are made there.
     */
    public void onEventMainThread(LoginEvent event) {
        LogUtil.e("mycreatecoursefragment_登录刷新");
        autoRefresh();
    }

    public void onEventMainThread(CourseEvent event) {
        LogUtil.e("mycreatecoursefragment_登录刷新");
        autoRefresh();
    }

    public void onEventMainThread(PayEvent event) {
        autoRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this, further login, course or pay events no longer reach this fragment.
        EventBus.getDefault().unregister(this);
    }

}
