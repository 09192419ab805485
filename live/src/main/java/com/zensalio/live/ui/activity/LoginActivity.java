/*
 * Inflates the login layout and builds a LoginPresenter around the LoginView found in it, with the
 * user repository and the scheduler provider.
 */
package com.zensalio.live.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.zensalio.live.R;
import com.zensalio.live.data.RepositoryProxy;
import com.zensalio.live.ui.presenter.LoginPresenter;
import com.zensalio.live.ui.view.LoginView;

/**
 * 登录页面: hosts LoginView and its presenter.
 */
public class LoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_login);

        LoginView loginView = findViewById(R.id.login_view);
        // This page sets up no toolbar and reads nothing from the intent; the presenter works
        // through the user repository.
        new LoginPresenter(loginView, RepositoryProxy.provideUserRepository(this),
                RepositoryProxy.provideSchedulerProvider());
    }
}
