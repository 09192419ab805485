/*
 * Shows the text-and-image info of a live under a fixed toolbar title and drives it with a
 * LiveInfoPresenter built from the LiveInfo passed as live_info. Avatar click handling on the view
 * is switched on in onResume and off in onPause, so clicks are observed only while the activity is
 * in the foreground.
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
import com.zensalio.live.data.live.model.LiveInfo;
import com.zensalio.live.ui.presenter.LiveInfoPresenter;
import com.zensalio.live.ui.view.LiveInfoView;

/**
 * 观看视频广播的图文混编页
 */
public class LiveInfoActivity extends AppCompatActivity {
    @BindView(R.id.toolbar_title) TextView toolbarTitle;
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.live_info_view) LiveInfoView liveInfoView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_live_info);
        ButterKnife.bind(this);

        // Null when the extra is absent; it is passed on without a check.
        LiveInfo liveInfo = (LiveInfo) getIntent().getSerializableExtra("live_info");
        toolbarTitle.setText(R.string.title_live_info);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        new LiveInfoPresenter(liveInfoView, RepositoryProxy.provideLiveRepository(this),
                RepositoryProxy.provideSchedulerProvider(), liveInfo);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Every pause calls unsubscribeAvatarClicks and every resume calls subscribeAvatarClicks,
        // including the first resume after onCreate.
        if (liveInfoView != null) {
            liveInfoView.unsubscribeAvatarClicks();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // By the time of any resume, onCreate has already bound this field, so the guard only
        // matters if binding left it null.
        if (liveInfoView != null) {
            liveInfoView.subscribeAvatarClicks();
        }
    }
}
