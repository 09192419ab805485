/*
 * Shows the settings layout under a toolbar carrying the setting title; the activity itself adds
 * nothing beyond the toolbar.
 */
package com.zensalio.live.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.zensalio.live.R;

/**
 * 设置页面: hosts SettingView, which works without a presenter and finishes this screen after logout.
 */
public class SettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The toolbar views below are looked up only after the layout is set, since findViewById
        // finds nothing before that.
        setContentView(R.layout.act_setting);

        TextView toolbarTitle = findViewById(R.id.toolbar_title);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbarTitle.setText(R.string.title_setting);
        toolbar.setNavigationOnClickListener(view -> onBackPressed());

    }
}
