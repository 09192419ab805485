/*
 * Reuses the create-live fragment to edit an existing live. The LiveInfo passed as the live_info
 * extra goes to an EditLivePresenter together with the live repository and a scheduler provider.
 */
package com.zensalio.live.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.zensalio.live.R;
import com.zensalio.live.data.RepositoryProxy;
import com.zensalio.live.data.live.model.LiveInfo;
import com.zensalio.live.ui.presenter.EditLivePresenter;
import com.zensalio.live.ui.view.CreateLiveView;
import com.zensalio.live.utils.ActivityUtil;

/**
 * 编辑视频直播的页面
 */
public class EditLiveActivity extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_common);
        ButterKnife.bind(this);

        // Null if the extra is absent; it is handed to the presenter without a check.
        LiveInfo liveInfo = (LiveInfo) getIntent().getSerializableExtra("live_info");
        CreateLiveView fragment = (CreateLiveView) getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // Adding a fragment only when none exists keeps a single fragment after recreation.
        if (fragment == null) {
            fragment = CreateLiveView.newInstance();
            ActivityUtil.addFragment(getSupportFragmentManager(), fragment, R.id.content_frame);
        }
        new EditLivePresenter(fragment, RepositoryProxy.provideLiveRepository(this),
                RepositoryProxy.provideSchedulerProvider(), liveInfo);
    }
}
