/*
 * Sets up the order screen for one live: inflates the layout, titles the toolbar and makes its
 * icon act as back, then builds a presenter from the order view, the live repository, the
 * scheduler provider and the live id; the view's pay-success callback finishes the screen.
 */
package com.zensalio.live.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.zensalio.live.R;
import com.zensalio.live.data.RepositoryProxy;
import com.zensalio.live.ui.presenter.LiveOrderPresenter;
import com.zensalio.live.ui.view.LiveOrderView;

/**
 * 确认订单页面: the order for the live under "live_id"; closes once it is paid.
 */
public class LiveOrderActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_live_order);

        TextView toolbarTitle = findViewById(R.id.toolbar_title);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbarTitle.setText(R.string.title_live_order);
        toolbar.setNavigationOnClickListener(view -> onBackPressed());

        LiveOrderView liveOrderView = findViewById(R.id.live_order_view);
        liveOrderView.setOnPaySuccessListener(this::finish);
        // An intent without "live_id" yields 0 here, and that 0 is still handed to the presenter.
        long liveId = getIntent().getLongExtra("live_id", 0);
        new LiveOrderPresenter(liveOrderView, RepositoryProxy.provideLiveRepository(this),
                RepositoryProxy.provideSchedulerProvider(), liveId);
    }
}
