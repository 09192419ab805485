/*
 * Shows the recharge history in a pull-to-refresh list. Each refresh posts to CHARGEHISTORY_URL,
 * rebuilds the shared records list from the response and redraws the adapter. Loading starts
 * through loading_again, which checks the network and then calls autoRefresh. That call reaches
 * onRefreshBegin, so the first load and later manual pulls follow the same request path. Separate
 * layouts for an error and for an empty result are shown or hidden according to how the request
 * ends.
 */
package com.jalvovel.blackeyeclass.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.jalvovel.android.BaseActivity;
import com.jalvovel.blackeyeclass.R;
import com.jalvovel.conf.UrlsConfig;
import com.jalvovel.utils.HttpUtil;
import com.jalvovel.utils.LogUtil;
import com.jalvovel.utils.NetworkUtils;
import com.jalvovel.utils.NoNetReturn;
import com.jalvovel.utils.PublicUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 充值记录: the user's recharges (CHARGEHISTORY_URL), each with its amount (in fen, shown in
 * yuan) and time.
 */
public class ChargeHistoryListActivity extends BaseActivity {
    @ViewInject(R.id.view_ptr_frame)
    private PtrClassicFrameLayout view_ptr_frame;
    @ViewInject(R.id.listview_lv)
    private ListView listview_lv;
    @ViewInject(R.id.load_error_ll)
    private LinearLayout load_error_ll;
    @ViewInject(R.id.load_no_result_ll)
    private LinearLayout load_no_result_ll;

    /**
     * This is the adapter's backing list. It is cleared and refilled in place, never replaced, so
     * notifyDataSetChanged sees the new rows.
     */
    private ArrayList<Map<String, String>> records = new ArrayList<>();
    private SimpleAdapter adapter;

    public static void startActivity(Activity context) {
        PublicUtils.startActivity(context, new Intent(context, ChargeHistoryListActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_charge_history_list;
    }

    @Override
    protected void initView() {
        setTitle("充值记录");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        PublicUtils.setPtrFrameHead(this, view_ptr_frame);
        // The refresh header stays visible for at least 1000 ms, even when the response arrives
        // sooner.
        view_ptr_frame.setLoadingMinTime(1000);
        // Each pull, and each autoRefresh from loading_again, starts a new request.
        view_ptr_frame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getChargeHistory();
            }
        });
        // The keys "time" and "money" of each row map, in order, to the time and money TextViews
        // of item_charge_history.
        adapter = new SimpleAdapter(this, records, R.layout.item_charge_history,
                new String[]{"time", "money"}, new int[]{R.id.charge_time_tv, R.id.charge_money_tv});
        listview_lv.setAdapter(adapter);
        // A null View is passed because loading_again does not use it. It also serves as a retry
        // handler.
        loading_again(null);
    }

    private void getChargeHistory() {
        // The request sends no parameters.
        HttpUtil.doPostRequest(UrlsConfig.CHARGEHISTORY_URL, null, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Each of the three callbacks ends the refresh first, so the header closes
                // whatever the outcome.
                view_ptr_frame.refreshComplete();
                LogUtil.e("充值记录=", responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    if (info_json.optBoolean("success")) {
                        // If "res" is missing, the default "[]" gives an empty array, which leads
                        // to the no-result view.
                        JSONArray res = new JSONArray(info_json.optString("res", "[]"));
                        // The old rows are dropped only after a successful response, so a failed
                        // refresh keeps the previous list.
                        records.clear();
                        for (int i = 0; i < res.length(); i++) {
                            JSONObject record = res.getJSONObject(i);
                            Map<String, String> row = new HashMap<>();
                            row.put("time", record.optString("create_time"));
                            // money is in fen, and dividing by 100.0 gives yuan as a double. For
                            // example, 1050 becomes "10.5元" and 100 becomes "1.0元".
                            row.put("money", record.optInt("money") / 100.0 + "元");
                            records.add(row);
                        }
                        adapter.notifyDataSetChanged();
                        load_no_result_ll.setVisibility(records.isEmpty() ? View.VISIBLE : View.GONE);
                    } else {
                        // When success is false, the list and the empty-state view stay unchanged.
                        showToast(info_json.optString("message", "网络异常"));
                    }
                } catch (Exception e) {
                    // A malformed body is only logged. The user sees no toast, and the list keeps
                    // its earlier rows.
                    LogUtil.debug(e);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                view_ptr_frame.refreshComplete();
                // Only a request failure shows the error layout. The no-network callback shows
                // just a toast.
                load_error_ll.setVisibility(View.VISIBLE);
                showToast("网络异常");
            }
        }, new NoNetReturn() {
            @Override
            public void noNet() {
                view_ptr_frame.refreshComplete();
                showToast("当前没有网络");
            }
        });
    }

    @Override
    public void loading_again(View v) {
        // The network is checked before any request. Offline, the error layout appears and no
        // refresh starts.
        if (NetworkUtils.isNetOpen()) {
            load_error_ll.setVisibility(View.GONE);
            load_no_result_ll.setVisibility(View.GONE);
            view_ptr_frame.autoRefresh();
        } else {
            load_error_ll.setVisibility(View.VISIBLE);
            showToast(getResources().getString(R.string.no_network));
        }
    }
}
