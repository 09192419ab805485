/*
 * Reuses the ChangeClassActivity editor as a feedback form. Its save step does not store a profile
 * value. Instead it posts the text as "content" to FEEDBACK_URL and closes the screen only when
 * the server reports success.
 */
package com.jalvovel.blackeyeclass.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;

import com.jalvovel.blackeyeclass.R;
import com.jalvovel.conf.UrlsConfig;
import com.jalvovel.utils.HttpUtil;
import com.jalvovel.utils.LogUtil;
import com.jalvovel.utils.NoNetReturn;
import com.jalvovel.utils.PublicUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈: sends the text written to FEEDBACK_URL.
 */
public class FeedBackActivity extends ChangeClassActivity {

    public static void startActivity(Activity context) {
        // No "value" extra is passed here, unlike the profile editors, which prefill theirs.
        PublicUtils.startActivity(context, new Intent(context, FeedBackActivity.class)
                .putExtra("title", "意见反馈")
                .putExtra("hint", "请留下您的意见或建议"));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feed_back;
    }

    @Override
    protected void findViews() {
        content = (EditText) findViewById(R.id.feedback_et);
        save = findViewById(R.id.submit_bt);
    }

    @Override
    protected void save(String value) {
        // Only a null or zero-length string is rejected. Whitespace-only text passes this check.
        if (TextUtils.isEmpty(value)) {
            showToast("内容不能为空");
            return;
        }
        // Each of the three callbacks hides the progress bar again.
        showProgressBar(true);
        Map<String, String> map = new HashMap<>();
        map.put("content", value);
        HttpUtil.doPostRequest(UrlsConfig.FEEDBACK_URL, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("意见反馈", responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    if (info_json.optBoolean("success")) {
                        showToast("感谢您的反馈");
                        // The screen closes only on success. Otherwise it stays open with the text
                        // intact, so the user can send it again.
                        finish();
                    } else {
                        showToast(info_json.optString("message", "网络异常"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("网络异常");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                showProgressBar(false);
                showToast("网络异常");
            }
        }, new NoNetReturn() {
            @Override
            public void noNet() {
                showProgressBar(false);
                showToast("当前没有网络");
            }
        });
    }
}
