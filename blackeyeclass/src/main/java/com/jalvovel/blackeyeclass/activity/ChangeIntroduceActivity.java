/*
 * Supplies the layout, the input and button views and the profile key "introduce" to the shared
 * ChangeClassActivity editing flow. The static launcher seeds the editor with the stored introduce
 * text.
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
 * 修改简介: edits the user's "introduce" and saves it to the profile.
 */
public class ChangeIntroduceActivity extends ChangeClassActivity {

    public static void startActivity(Activity context) {
        // The user may not be loaded yet. In that case the editor is given an empty string instead
        // of null.
        UserInfo user = MyApplication.getInstance().getUserInfo();
        PublicUtils.startActivity(context, new Intent(context, ChangeIntroduceActivity.class)
                .putExtra("title", "修改简介")
                .putExtra("hint", "请输入个人简介")
                .putExtra("value", user == null ? "" : user.getIntroduce()));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_introduce;
    }

    @Override
    protected void findViews() {
        // content and save are inherited fields. Both ids must exist in activity_change_introduce
        // for the editor to work.
        content = (EditText) findViewById(R.id.introduce_et);
        save = findViewById(R.id.save_bt);
    }

    @Override
    protected void save(String value) {
        // The key names the profile field that the edited text replaces.
        saveUserInfo("introduce", value);
    }
}
