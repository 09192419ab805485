/*
 * Hosts the coupon view under a toolbar titled for coupon use and sends navigation clicks to
 * onBackPressed. The view is handed to a CouponPresenter with the live repository, a scheduler
 * provider and the live id from the intent.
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
import com.zensalio.live.data.RepositoryProxy;
import com.zensalio.live.ui.presenter.CouponPresenter;
import com.zensalio.live.ui.view.CouponView;

/**
 * 抵用券使用的页面
 */
public class CouponActivity extends AppCompatActivity {
    @BindView(R.id.toolbar_title) TextView toolbarTitle;
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.coupon_view) CouponView couponView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_coupon);
        ButterKnife.bind(this);

        toolbarTitle.setText(R.string.title_use_coupon);
        toolbar.setNavigationOnClickListener(view -> onBackPressed());

        // Falls back to 0 when the intent carries no live_id, and that 0 is passed to the
        // presenter as is.
        long liveId = getIntent().getLongExtra("live_id", 0);
        new CouponPresenter(couponView, RepositoryProxy.provideLiveRepository(this),
                RepositoryProxy.provideSchedulerProvider(), liveId);
    }
}
