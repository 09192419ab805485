/*
 * Shows the activity_replace_message layout and nothing else; initView and initData are empty, so
 * no data or listeners are bound.
 */
package com.jalvovel.blackeyeclass.activity;

import android.os.Bundle;

import com.jalvovel.android.BaseActivity;
import com.jalvovel.blackeyeclass.R;

/**
 * 消息界面
 *
 */
public class ReplaceMessageActivity extends BaseActivity{

    @Override
    protected int getLayoutId() {
        return R.layout.activity_replace_message;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData(Bundle bundle) {
    }


}
