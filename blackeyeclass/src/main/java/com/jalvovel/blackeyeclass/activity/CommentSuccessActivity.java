package com.jalvovel.blackeyeclass.activity;

import android.os.Bundle;

import com.jalvovel.android.BaseActivity;
import com.jalvovel.blackeyeclass.R;

/**
 * 评价成功: thanks the user once the rating of a course was accepted.
 */
public class CommentSuccessActivity extends BaseActivity {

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
    }
}
