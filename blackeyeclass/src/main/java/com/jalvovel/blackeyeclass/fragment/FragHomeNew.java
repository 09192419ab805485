/*
 * Loads the home course list once, when the fragment's activity is created. onCreateView inflates
 * the layout, and onActivityCreated injects the @ViewInject fields into it and then calls
 * getHomeCourseInfo. That method posts to the home list URL and, on a successful reply, wraps the
 * "res" JSON array in a BaseAdapter bound to the pull-to-refresh list. Failures are only logged,
 * and a reply without "success" true leaves the list as it was.
 */
package com.jalvovel.blackeyeclass.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvovel.android.BaseAdapter;
import com.jalvovel.blackeyeclass.R;
import com.jalvovel.conf.UrlsConfig;
import com.jalvovel.utils.HttpUtil;
import com.jalvovel.utils.LogUtil;
import com.jalvovel.utils.NoNetReturn;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class FragHomeNew extends Fragment {

	@ViewInject(R.id.listview_lv)
	private PullToRefreshListView listview_lv;

	/**
	 * Kept from onCreateView so that onActivityCreated can inject the annotated views from it.
	 */
	private View contentView;
	private BaseAdapter baseAdapter;
	private JSONArray array;

	public FragHomeNew() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.fragment_home, container, false);
		return contentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Injection has to happen before the request, because the success callback writes to
		// listview_lv.
		ViewUtils.inject(this, contentView);
		getHomeCourseInfo();
	}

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
								// A missing "res" yields "[]" through the default, and an empty
								// one is replaced below, so the array parse gets an empty list
								// instead of failing.
								String res = info_json.optString("res", "[]");
								if (TextUtils.isEmpty(res)) {
									res = "[]";
								}
								array = new JSONArray(res);
								// Each successful reply builds a new adapter over the new array
								// and replaces the previous adapter on the list.
								baseAdapter = new BaseAdapter(FragHomeNew.this, R.layout.item_home_class_layout_new, array);
								listview_lv.setAdapter(baseAdapter);
							}
						} catch (Exception e) {
							// A malformed reply is only logged, and the list keeps its previous
							// adapter.
							LogUtil.debug(e);
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						LogUtil.e("code=" + e.getExceptionCode());
					}
				}, new NoNetReturn() {
					// With no network, nothing is shown and nothing is retried.
					@Override
					public void noNet() {
					}
				});
	}

}
