/*
 * Shows a live's detail view with its title in the toolbar and a share panel that starts hidden. A
 * toolbar menu click reveals the panel and creates a ShareLivePresenter for the live id, and the
 * panel's close listener hides it again. The detail view itself is driven by a LiveDetailPresenter
 * built from the passed LiveInfo.
 */
package com.zensalio.live.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zensalio.live.R;
import com.zensalio.live.data.RepositoryProxy;
import com.zensalio.live.data.live.model.LiveInfo;
import com.zensalio.live.ui.presenter.LiveDetailPresenter;
import com.zensalio.live.ui.presenter.ShareLivePresenter;
import com.zensalio.live.ui.view.LiveDetailView;
import com.zensalio.live.ui.view.ShareView;

/**
 * 观看视频广播
 */
public class LiveDetailActivity extends AppCompatActivity {
    @BindView(R.id.toolbar_title) TextView toolbarTitle;
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.live_detail_view) LiveDetailView liveDetailView;
    @BindView(R.id.share_view) ShareView shareView;

    /**
     * Each call builds a new ShareLivePresenter, so opening the panel twice creates two.
     */
    private void showSharePanel(final long liveId) {
        shareView.setVisibility(View.VISIBLE);
        new ShareLivePresenter(shareView,
                RepositoryProxy.provideUserRepository(this), RepositoryProxy.provideSchedulerProvider(), liveId);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_live_detail);
        ButterKnife.bind(this);

        // Read under the upper-case key LIVE_INFO and dereferenced at once for the title, so a
        // launch without it throws.
        LiveInfo liveInfo = (LiveInfo) getIntent().getSerializableExtra("LIVE_INFO");
        toolbarTitle.setText(liveInfo.getTitle());
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        toolbar.inflateMenu(R.menu.share_menu);
        // Any menu item opens the panel; returning false leaves the click unconsumed.
        toolbar.setOnMenuItemClickListener(item -> {
            showSharePanel(liveInfo.getId());
            return false;
        });
        shareView.setVisibility(View.GONE);
        shareView.setOnCloseListener(v -> shareView.setVisibility(View.GONE));

        new LiveDetailPresenter(liveDetailView, RepositoryProxy.provideLiveRepository(this),
                RepositoryProxy.provideSchedulerProvider(), liveInfo);
    }
}
