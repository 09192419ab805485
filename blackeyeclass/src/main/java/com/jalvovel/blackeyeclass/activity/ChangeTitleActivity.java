/*
 * Configures the shared ChangeClassActivity editor for the user's title by supplying its layout,
 * its view ids and the key "title". The launcher passes the stored title as the starting value.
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
 * 修改头衔: edits the user's "title" and saves it to the profile.
 */
public class ChangeTitleActivity extends ChangeClassActivity {

    public static void startActivity(Activity context) {
        // If no user is loaded, the editor receives "" instead of null.
        UserInfo user = MyApplication.getInstance().getUserInfo();
        PublicUtils.startActivity(context, new Intent(context, ChangeTitleActivity.class)
                .putExtra("title", "修改头衔")
                .putExtra("hint", "请输入头衔")
                .putExtra("value", user == null ? "" : user.getTitle()));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_title;
    }

    @Override
    protected void findViews() {
        // The inherited content and save views come from activity_change_title's own ids.
        content = (EditText) findViewById(R.id.title_et);
        save = findViewById(R.id.save_bt);
    }

    @Override
    protected void save(String value) {
        // "title" here is the profile key and is unrelated to the "title" Intent extra.
        saveUserInfo("title", value);
    }
}
