/*
 * Shows a user's profile page. It reads the user id and nickname from the intent and shows the
 * nickname as the toolbar title. It then asks the bound UserIndexView to load that user's info,
 * and the back arrow calls onBackPressed.
 */
package com.zensalio.live.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zensalio.live.R;
import com.zensalio.live.ui.view.UserIndexView;

public class UserIndexActivity extends AppCompatActivity {

    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.user_index_view)
    UserIndexView userIndexView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_user_index);
        ButterKnife.bind(this);
        // With no "user_id" extra the id defaults to 0, and that value is still passed to
        // loadUserInfo.
        long userId = getIntent().getLongExtra("user_id", 0);
        String userNickname = getIntent().getStringExtra("user_nickname");
        toolbarTitle.setText(userNickname);
        toolbar.setNavigationOnClickListener((view) -> onBackPressed());
        userIndexView.loadUserInfo(userId);
    }
}
