/*
 * Shows another user's profile by posting the "customer_id" extra to
 * GET_USERINFO_BY_CUSTOMERID_URL. On success it fills the avatar, nick name, title and
 * introduction from the reply's "res" object. Otherwise it shows a toast.
 */
package com.jalvovel.blackeyeclass.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.jalvovel.android.BaseActivity;
import com.jalvovel.android.CircleImageView;
import com.jalvovel.blackeyeclass.R;
import com.jalvovel.conf.UrlsConfig;
import com.jalvovel.utils.HttpUtil;
import com.jalvovel.utils.ImageLoader;
import com.jalvovel.utils.LogUtil;
import com.jalvovel.utils.NoNetReturn;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人主页: another user's profile (extra "customer_id").
 */
public class UserHomePageActivity extends BaseActivity {
    @ViewInject(R.id.user_head_civ)
    private CircleImageView user_head_civ;
    @ViewInject(R.id.user_name_tv)
    private TextView user_name_tv;
    @ViewInject(R.id.user_title_tv)
    private TextView user_title_tv;
    @ViewInject(R.id.user_introduce_tv)
    private TextView user_introduce_tv;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_home_page;
    }

    @Override
    protected void initView() {
        setTitle("个人主页");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Map<String, String> map = new HashMap<>();
        // A missing extra puts null into the request map.
        map.put("customer_id", getIntent().getStringExtra("customer_id"));
        HttpUtil.doPostRequest(UrlsConfig.GET_USERINFO_BY_CUSTOMERID_URL, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtil.e("个人主页", responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    // A reply without "success" counts as failed and goes to the toast branch.
                    if (info_json.optBoolean("success")) {
                        JSONObject res_json = info_json.optJSONObject("res");
                        // optString gives "" for a missing field, so a view is emptied rather than
                        // showing "null".
                        ImageLoader.display(UserHomePageActivity.this, res_json.optString("photo"), user_head_civ);
                        user_name_tv.setText(res_json.optString("nick_name"));
                        user_title_tv.setText(res_json.optString("title"));
                        user_introduce_tv.setText(res_json.optString("introduce"));
                    } else {
                        // Uses the server's message when there is one, else the generic network
                        // error text.
                        showToast(info_json.optString("message", "网络异常"));
                    }
                } catch (JSONException e) {
                    // A reply that isn't JSON is only logged: the views keep their layout text and
                    // no toast appears.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Every HTTP failure gets the same toast, whatever its code.
                showToast("网络异常");
            }
        }, new NoNetReturn() {
            @Override
            public void noNet() {
                // Called instead of the request when there is no network.
                showToast("当前没有网络");
            }
        });
    }
}
