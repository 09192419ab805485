/*
 * Shows one text field filled from the launching intent; on save, the text is trimmed and passed
 * to save. The default save returns it with RESULT_OK. Subclasses can override findViews to use
 * another layout, or override save. They can also call saveUserInfo, which posts one profile
 * field, refreshes the cached UserInfo from the reply, posts a UserInfoEvent and closes.
 */
package com.jalvovel.blackeyeclass.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.jalvovel.android.BaseActivity;
import com.jalvovel.blackeyeclass.Bean.UserInfo;
import com.jalvovel.blackeyeclass.MyApplication;
import com.jalvovel.blackeyeclass.R;
import com.jalvovel.conf.UrlsConfig;
import com.jalvovel.utils.HttpUtil;
import com.jalvovel.utils.LogUtil;
import com.jalvovel.utils.NoNetReturn;
import com.jalvovel.utils.event.UserInfoEvent;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑文字: edits the text given as extra "value" (title "title", hint "hint") and gives it back as
 * result extra "value". Subclasses save it elsewhere.
 */
public class ChangeClassActivity extends BaseActivity {
    /**
     * Protected so a subclass's findViews can bind them to its own views; both must be set before
     * initData, which uses them at once.
     */
    protected EditText content;
    protected View save;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_class;
    }

    @Override
    protected void initView() {
        // Runs from BaseActivity.onCreate after setContentView and before initData, so the views
        // exist when initData fills them.
        findViews();
        setTitle(getIntent().getStringExtra("title"));
    }

    /** Finds the text field and the save button of the layout. */
    protected void findViews() {
        content = (EditText) findViewById(R.id.content_et);
        save = findViewById(R.id.save_bt);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        content.setHint(getIntent().getStringExtra("hint"));
        CharSequence value = getIntent().getCharSequenceExtra("value");
        if (value != null) {
            content.setText(value);
            // Puts the cursor after the text: a five-character value gets selection 5.
            content.setSelection(content.length());
        }
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming turns "  abc " into "abc". Text made only of spaces becomes empty; the
                // default save returns it as is, while saveUserInfo rejects it.
                save(content.getText().toString().trim());
            }
        });
    }

    protected void save(String value) {
        setResult(RESULT_OK, new Intent().putExtra("value", value));
        finish();
    }

    /**
     * Saves one field of the user's profile; the server's profile then replaces the cached one and
     * a UserInfoEvent is posted.
     */
    protected void saveUserInfo(String key, String value) {
        // Empty or null text stops here with a toast, and no request is sent.
        if (TextUtils.isEmpty(value)) {
            showToast("内容不能为空");
            return;
        }
        showProgressBar(true);
        Map<String, String> params = new HashMap<>();
        params.put(key, value);
        // Sent as an upload with an empty file map, so it carries only the one key and value.
        HttpUtil.uploadFile(UrlsConfig.CHANGE_USERINFO_URL, params, new HashMap<String, File>(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("更改用户信息返回信息", responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    if (info_json.optBoolean("success")) {
                        JSONObject res_json = info_json.optJSONObject("res");
                        // Only the six fields read from res overwrite those of the cached user;
                        // setUserInfo then stores the result.
                        UserInfo userInfo = MyApplication.getInstance().getUserInfo();
                        userInfo.setRole(res_json.optString("role"));
                        userInfo.setGender(res_json.optString("gender"));
                        userInfo.setIntroduce(res_json.optString("introduce"));
                        userInfo.setNick_name(res_json.optString("nick_name"));
                        userInfo.setPhoto(res_json.optString("photo"));
                        userInfo.setTitle(res_json.optString("title"));
                        MyApplication.getInstance().setUserInfo(userInfo);
                        // Posted after setUserInfo, so subscribers that read the cached user get
                        // the new values.
                        EventBus.getDefault().post(new UserInfoEvent());
                        showToast("修改成功");
                        // Finishes without setResult, so a caller started for a result receives
                        // RESULT_CANCELED.
                        finish();
                    } else {
                        showToast(info_json.optString("message", "网络异常"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that is not JSON shows the generic error and keeps the screen open so
                    // the user can try again.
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
