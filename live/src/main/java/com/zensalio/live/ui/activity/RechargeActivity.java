/*
 * Sets up the recharge screen: the toolbar title, a navigation icon that acts as back, and a
 * RechargePresenter built from the RechargeView, the user repository and the scheduler provider.
 */
package com.zensalio.live.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.zensalio.live.R;
import com.zensalio.live.data.RepositoryProxy;
import com.zensalio.live.ui.presenter.RechargePresenter;
import com.zensalio.live.ui.view.RechargeView;

/**
 * 充值页面: hosts RechargeView and its presenter; the view finishes this screen once paid.
 */
public class RechargeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_recharge);

        TextView toolbarTitle = findViewById(R.id.toolbar_title);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbarTitle.setText(R.string.title_recharge);
        // The navigation icon acts like the back key.
        toolbar.setNavigationOnClickListener(view -> onBackPressed());

        RechargeView rechargeView = findViewById(R.id.recharge_view);
        // Recharge goes through the user repository rather than the live repository. Nothing from
        // the intent is passed in, and the presenter is not kept in a field.
        new RechargePresenter(rechargeView, RepositoryProxy.provideUserRepository(this),
                RepositoryProxy.provideSchedulerProvider());
    }
}
