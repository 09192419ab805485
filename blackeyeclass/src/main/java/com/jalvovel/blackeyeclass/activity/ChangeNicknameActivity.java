/*
 * Plugs the nickname editor into the shared ChangeClassActivity flow by giving it the layout, the
 * input and button views and the key "nick_name". The static launcher fills in the current
 * nickname.
 */
package com.jalvovel.blackeyeclass.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.jalvovel.blackeyeclass.Bean.UserInfo;
import com.jalvovel.blackeyeclass.MyApplication;
import com.jalvovel.blackeyeclass.R;
import com.jalvovel.utils.PublicUtils;

/**
 * 修改昵称: edits the user's "nick_name" and saves it to the profile.
 */
public class ChangeNicknameActivity extends ChangeClassActivity {

    public static void startActivity(Activity context) {
        // If no user is loaded, "value" is sent as an empty string rather than null.
        UserInfo user = MyApplication.getInstance().getUserInfo();
        PublicUtils.startActivity(context, new Intent(context, ChangeNicknameActivity.class)
                .putExtra("title", "修改昵称")
                .putExtra("hint", "请输入昵称")
                .putExtra("value", user == null ? "" : user.getNick_name()));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_nickname;
    }

    @Override
    protected void findViews() {
        // The inherited content and save fields are bound here. The ids must belong to
        // activity_change_nickname.
        content = (EditText) findViewById(R.id.nickname_et);
        save = findViewById(R.id.save_bt);
    }

    @Override
    protected void save(String value) {
        // "nick_name" must match the profile field name exactly, underscore included.
        saveUserInfo("nick_name", value);
    }
}
