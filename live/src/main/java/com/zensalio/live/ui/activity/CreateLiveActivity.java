/*
 * Shows CreateLiveView as a fragment in the common content frame and connects it to a
 * CreateLivePresenter using the live repository and a scheduler provider.
 */
package com.zensalio.live.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.zensalio.live.R;
import com.zensalio.live.data.RepositoryProxy;
import com.zensalio.live.ui.presenter.CreateLivePresenter;
import com.zensalio.live.ui.view.CreateLiveView;
import com.zensalio.live.utils.ActivityUtil;

/**
 * 创建视频直播的页面
 */
public class CreateLiveActivity extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_common);
        ButterKnife.bind(this);

        CreateLiveView fragment = (CreateLiveView) getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // After recreation the fragment manager already holds the fragment, so a new one is added
        // only on first creation; the presenter is built on every onCreate for whichever instance
        // is current.
        if (fragment == null) {
            fragment = CreateLiveView.newInstance();
            ActivityUtil.addFragment(getSupportFragmentManager(), fragment, R.id.content_frame);
        }
        new CreateLivePresenter(fragment, RepositoryProxy.provideLiveRepository(this),
                RepositoryProxy.provideSchedulerProvider());
    }
}
