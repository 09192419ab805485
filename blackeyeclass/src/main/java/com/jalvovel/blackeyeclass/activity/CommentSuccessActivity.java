/*
 * Confirms that a course rating was accepted, with one button that closes the screen.
 */
package com.jalvovel.blackeyeclass.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.jalvovel.android.BaseActivity;
import com.jalvovel.blackeyeclass.R;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 评价成功: thanks the user once the rating of a course was accepted.
 */
public class CommentSuccessActivity extends BaseActivity {
    @ViewInject(R.id.ok_bt)
    private Button ok_bt;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_comment_success;
    }

    @Override
    protected void initView() {
        setTitle("评价成功");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The OK button simply closes this screen and passes no result back to the caller.
        ok_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
