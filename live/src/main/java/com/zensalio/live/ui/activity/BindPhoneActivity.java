/*
 * Hosts the phone-binding view and wires it to a BindPhonePresenter with the user repository, a
 * scheduler provider and the id passed in the launching intent; the presenter is not kept in a
 * field here.
 */
package com.zensalio.live.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zensalio.live.R;
import com.zensalio.live.data.RepositoryProxy;
import com.zensalio.live.ui.presenter.BindPhonePresenter;
import com.zensalio.live.ui.view.BindPhoneView;

/**
 * 绑定手机号码的页面
 */
public class BindPhoneActivity extends AppCompatActivity {
    @BindView(R.id.bind_phone_view) BindPhoneView bindPhoneView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_bind_phone);
        ButterKnife.bind(this);

        // Null when the launching intent has no wechat_res extra; it is passed on unchecked.
        String openId = getIntent().getStringExtra("wechat_res");
        new BindPhonePresenter(bindPhoneView, RepositoryProxy.provideUserRepository(this),
                RepositoryProxy.provideSchedulerProvider(), openId);
    }
}
