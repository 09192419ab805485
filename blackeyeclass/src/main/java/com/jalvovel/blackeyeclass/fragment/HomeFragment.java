/*
 * Shows the home course list, using a cached copy first. initData shows any list stored under
 * "HomeCourse" in MyApplication.sp, or starts a pull-to-refresh when there is none, and then
 * always requests the list from the server. getHomeCourseInfo caches each successful reply and
 * refills courseBeans, which HomeCourseAdapter reads. notifyDataSetChanged then switches between
 * the list and the empty-result layout. Pull-to-refresh and the retry text both lead back to the
 * same request, and the layout's views are bound through xUtils @ViewInject fields.
 */
package com.jalvovel.blackeyeclass.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvovel.android.BaseAdapter;
import com.jalvovel.android.BaseFragment;
import com.jalvovel.blackeyeclass.Bean.CourseBean;
import com.jalvovel.blackeyeclass.MyApplication;
import com.jalvovel.blackeyeclass.R;
import com.jalvovel.blackeyeclass.adapter.HomeCourseAdapter;
import com.jalvovel.conf.UrlsConfig;
import com.jalvovel.utils.HttpUtil;
import com.jalvovel.utils.JsonUtil;
import com.jalvovel.utils.LogUtil;
import com.jalvovel.utils.NetworkUtils;
import com.jalvovel.utils.NoNetReturn;
import com.jalvovel.utils.PublicUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class HomeFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * 显示课程列表的listview
	 */
	@ViewInject(R.id.listview_lv)
	private ListView listview_lv;

	private View view;

	JSONArray array;
	private BaseAdapter baseAdapter;
	/**
	 * Set in getLayoutId and used as the context for the adapter, the no-network toast, the
	 * refresh header and the footer inflation.
	 */
	private Activity myActivity;

	/**
	 * 课程的列表信息集合bean
	 */
	private HomeCourseAdapter adapter;
	/**
	 * Shared with HomeCourseAdapter. It is cleared and refilled in place rather than replaced, so
	 * the adapter keeps seeing the current items.
	 */
	private ArrayList<CourseBean> courseBeans = new ArrayList<CourseBean>();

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

	public HomeFragment() {
	}

	@Override
	protected int getLayoutId() {
		myActivity = getActivity();
		return R.layout.fragment_home;
	}

	@Override
	protected void initView(View view) {
		initTopBarForOnlyTitle(getResources().getString(R.string.title_fg_home));
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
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
				getHomeCourseInfo();
				// The request is asynchronous, so the header closes right away instead of when the
				// reply arrives.
				view_ptr_frame.refreshComplete();
			}
		});
		adapter = new HomeCourseAdapter(myActivity, courseBeans);
		if (view == null) {// 防止多次添加
			view = LayoutInflater.from(getActivity()).inflate(
					R.layout.footet_layout, null);
		}
		// The footer is added before setAdapter, because Android releases before 4.4 throw when a
		// footer is added after the adapter is set.
		listview_lv.addFooterView(view);
		listview_lv.setAdapter(adapter);
		// With no cache, initOnceData starts an automatic refresh whose onRefreshBegin sends a
		// second request, in addition to the one on the next line.
		initOnceData();// 判断初始显示的数据
		getHomeCourseInfo();
	}

	private void initOnceData() {
		String homeCourse = MyApplication.sp.getString("HomeCourse", "[]");
		// An empty string or "[]" counts as no cache, so a stored empty list still triggers a
		// refresh.
		if (!TextUtils.isEmpty(homeCourse) && !homeCourse.equals("[]")) {
			// If the cached JSON fails to parse, the exception is printed and no refresh is
			// started. The list keeps its previous items, and the request from initData still
			// follows.
			try {
				ArrayList<CourseBean> newBeans = JsonUtil.json2beans(
						homeCourse, CourseBean.class);
				courseBeans.clear();
				courseBeans.addAll(newBeans);
				notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {// 缓存没有的时候执行下拉刷新
			autoRefresh();
		}
	}

	/**
	 * 获取首页课程列表信息
	 */
	public void getHomeCourseInfo() {
		HttpUtil.doPostRequest(UrlsConfig.HOME_CLASS_LIST_URL, null,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtil.e("Home 数据=", responseInfo.result);
						try {
							JSONObject info_json = new JSONObject(
									responseInfo.result);
							if (info_json.optBoolean("success")) {
								String res = info_json.optString("res", "[]");
								if (TextUtils.isEmpty(res)) {
									res = "[]";
								}
								// The reply is cached before it is parsed, so a reply that fails
								// to parse below is also what initOnceData reads on the next
								// start. An empty reply is stored as "[]".
								MyApplication.sp.edit()
										.putString("HomeCourse", res).commit();
								// 返回正确的数据
								ArrayList<CourseBean> newBeans = JsonUtil
										.json2beans(res, CourseBean.class);
								courseBeans.clear();// 清空集合
								courseBeans.addAll(newBeans);
								notifyDataSetChanged();
							} else {
								// A reply without success shows the server's msg, or 网络异常 when msg
								// is absent. The list is left unchanged.
								showToast(info_json.optString("msg", "网络异常"));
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
	 * 刷新数据
	 */
	public void notifyDataSetChanged() {
		adapter.notifyDataSetChanged();
		// An empty list hides the whole refresh frame, so the list cannot be pulled to refresh
		// while it is empty.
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
	private void autoRefresh() {
		// When online, the frame's own autoRefresh is posted with a 150 ms delay; it runs the
		// handler's onRefreshBegin, which sends the request, and both placeholders are hidden
		// meanwhile. When offline, only the error layout and a toast are shown, and no request is
		// made.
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
		// The retry text repeats the network check and the refresh.
		case R.id.loading_again_tv:
			autoRefresh();
			break;

		default:
			break;
		}
	}
}
