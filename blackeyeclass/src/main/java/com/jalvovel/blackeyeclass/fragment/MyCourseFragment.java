/*
 * Shows the courses the logged-in user has bought. autoRefresh shows a login prompt when no one is
 * logged in. Otherwise, if the network is up, it triggers a pull-to-refresh whose handler posts to
 * the bought-course URL and refills courseBeans for MyCourseAdapter. The fragment registers on the
 * default EventBus in initView and unregisters in onDestroy, and login, payment and
 * "comment_success" events all rerun autoRefresh on the main thread. notifyDataSetChanged switches
 * between the list and the empty-result layout, and nothing here is cached.
 */
package com.jalvovel.blackeyeclass.fragment;

import android.annotation.SuppressLint;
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
import com.jalvovel.blackeyeclass.activity.LoginByCodeActivity;
import com.jalvovel.blackeyeclass.adapter.MyCourseAdapter;
import com.jalvovel.conf.UrlsConfig;
import com.jalvovel.utils.HttpUtil;
import com.jalvovel.utils.JsonUtil;
import com.jalvovel.utils.LogUtil;
import com.jalvovel.utils.NetworkUtils;
import com.jalvovel.utils.NoNetReturn;
import com.jalvovel.utils.PublicUtils;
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

@SuppressLint("ValidFragment")
public class MyCourseFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * listview
	 */
	@ViewInject(R.id.listview_lv)
	private ListView listview_lv;

	private View view;

	/**
	 * Shared with MyCourseAdapter and refilled in place, so the adapter reads the current
	 * purchases without being replaced.
	 */
	private ArrayList<CourseBean> courseBeans = new ArrayList<CourseBean>();
	private MyCourseAdapter adapter;

	/**
	 * 跳转去登录页面提示区域
	 */
	@ViewInject(R.id.jump_login_ll)
	private LinearLayout jump_login_ll;
	@ViewInject(R.id.jump_login_tv)
	private TextView jump_login_tv;
	@ViewInject(R.id.jump_login_iv)
	private ImageView jump_login_iv;

	/**
	 * 加载失败icon
	 */
	@ViewInject(R.id.load_error_ll)
	private LinearLayout load_error_ll;
	@ViewInject(R.id.load_no_result_ll)
	private LinearLayout load_no_result_ll;
	@ViewInject(R.id.loading_again_tv)
	private TextView loading_again_tv;
	@ViewInject(R.id.view_ptr_frame)
	private PtrClassicFrameLayout view_ptr_frame;

	public MyCourseFragment() {
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_mycourse;
	}

	@Override
	protected void initView(View view) {
		// This registration pairs with the unregister in onDestroy. Events that arrive between the
		// two run autoRefresh, which touches the injected views.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		jump_login_iv.setOnClickListener(this);
		jump_login_tv.setOnClickListener(this);
		loading_again_tv.setOnClickListener(this);

		PublicUtils.setPtrFrameHead(myActivity, view_ptr_frame);
		view_ptr_frame.setMode(PtrFrameLayout.Mode.REFRESH);
		view_ptr_frame.setPtrHandler(new PtrDefaultHandler2() {

			@Override
			public void onLoadMoreBegin(PtrFrameLayout frame) {

				view_ptr_frame.refreshComplete();
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				getHavePayedCourseListInfo();
				// The request is asynchronous, so the header closes right away instead of when the
				// reply arrives.
				view_ptr_frame.refreshComplete();
			}
		});
		if (view == null) {// 防止多次添加
			view = LayoutInflater.from(getActivity()).inflate(
					R.layout.footet_layout, null);
		}
		// The footer is added before setAdapter, because Android releases before 4.4 throw when a
		// footer is added after the adapter is set.
		listview_lv.addFooterView(view);
		adapter = new MyCourseAdapter(myActivity, courseBeans);
		listview_lv.setAdapter(adapter);
		// The first load goes through the login and network checks rather than calling the request
		// directly.
		autoRefresh();
	}

	/**
	 * Runs on start, on retry and on every event. When no one is logged in, it only shows the
	 * login prompt and leaves the current list and placeholders as they are.
	 */
	public void autoRefresh() {
		if (MyApplication.getInstance().isLogin()) {
			jump_login_ll.setVisibility(View.GONE);
			isHaveNetShow();
		} else {
			jump_login_ll.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 获取已打完款的课程信息
	 */
	public void getHavePayedCourseListInfo() {
		// Posts with no parameters. The reply is parsed the same way as the home list but is not
		// cached.
		HttpUtil.doPostRequest(UrlsConfig.MY_BUYED_COURSELIST_URL, null,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtil.e("我的课程 数据=", responseInfo.result);
						try {
							JSONObject info_json = new JSONObject(
									responseInfo.result);
							if (info_json.optBoolean("success")) {
								// A missing or empty "res" becomes "[]", which parses to an empty
								// list and so shows the no-result layout.
								String res = info_json.optString("res", "[]");
								if (TextUtils.isEmpty(res)) {
									res = "[]";
								}
								ArrayList<CourseBean> newBeans = JsonUtil
										.json2beans(res, CourseBean.class);
								courseBeans.clear();
								courseBeans.addAll(newBeans);
								notifyDataSetChanged();
							} else {
								// A reply without success shows the server's msg, or 网络异常 when msg
								// is absent, and keeps the old list.
								showToast(info_json.optString("msg", "网络异常"));
							}
							if (flag) {
								if (unComment()) {
								}
							}
						} catch (Exception e) {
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
						Toast.makeText(myActivity, "当前没有网络", Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

	/**
	 * Starts as true and is set to false in onPause. Nothing shown sets it back.
	 */
	private boolean flag = true;

	@Override
	public void onPause() {
		super.onPause();
		flag = false;
	}

	/**
	 * 刷新数据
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

	/**
	 * 判断显示可见内容
	 */
	private void isHaveNetShow() {
		// When online, the frame's autoRefresh is posted with a 150 ms delay and runs
		// onRefreshBegin, which sends the request. When offline, the error layout and a toast are
		// shown and no request is made.
		if (NetworkUtils.isNetOpen()) {
			view_ptr_frame.postDelayed(new Runnable() {

				@Override
				public void run() {
					view_ptr_frame.autoRefresh();
				}
			}, 150);
			load_no_result_ll.setVisibility(View.GONE);
			load_error_ll.setVisibility(View.GONE);
		} else {
			load_error_ll.setVisibility(View.VISIBLE);
			showToast(getResources().getString(R.string.no_network));
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Both the prompt image and the prompt text open the code-login screen.
		case R.id.jump_login_iv:
		case R.id.jump_login_tv:
			LoginByCodeActivity.startActivity(myActivity);
			break;
		case R.id.loading_again_tv:
			// Retry rechecks the login state before the network, so a logged-out user sees the
			// login prompt again.
			autoRefresh();
			break;

		default:
			break;
		}
	}

	/**
	 * greenrobot EventBus delivers methods named onEventMainThread on the main thread, so this
	 * handler can touch views directly.
	 */
	public void onEventMainThread(LoginEvent event) {
		LogUtil.e("mycoursefragment_登录刷新");
		autoRefresh();
	}

	@SuppressWarnings("unused")
	public void onEventMainThread(String event) {
		if (event.equals("comment_success")) {
			autoRefresh();
		}
	}

	/**
	 * A payment event reloads the list so that a newly bought course appears.
	 */
	public void onEventMainThread(PayEvent event) {
		autoRefresh();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering stops the events from reaching views of a destroyed fragment.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void clickShow() {
		super.clickShow();
		if (unComment()) {
		}
	}

	/**
	 * Returns true as soon as any course's is_score contains "1", so "1" and "10" both match. Null
	 * is_score values are skipped, and an empty list gives false.
	 */
	private boolean unComment() {
		if (courseBeans != null) {
			for (CourseBean bean : courseBeans) {
				if (bean.getIs_score() != null) {
					if (bean.getIs_score().contains("1")) {
						return true;
					}
				}
			}
		}
		return false;
	}

}
