/*
 * Hosts the live screen: reads a LiveInfo from the launching Intent, finds or adds a LiveFragment
 * in the content frame, and builds a LivePresenter from it, chat and user repositories, a
 * scheduler provider and the LiveInfo. A LivePaySuccessEvent on RxBus finishes the activity.
 */
package com.zensalio.live.ui.live;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.zensalio.live.R;
import com.zensalio.live.bus.RxBus;
import com.zensalio.live.bus.event.live.LivePaySuccessEvent;
import com.zensalio.live.data.RepositoryProxy;
import com.zensalio.live.data.live.model.LiveInfo;
import com.zensalio.live.utils.ActivityUtil;
import com.zensalio.live.utils.ToastUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class LiveActivity extends AppCompatActivity {
    private Disposable mPaySuccessDisposable;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_common);
        ButterKnife.bind(this);

        // getSerializableExtra gives null when the "live_info" extra is missing, so the check
        // covers that case too.
        LiveInfo liveInfo = (LiveInfo) getIntent().getSerializableExtra("live_info");
        if (liveInfo == null) {
            ToastUtil.getInstance().showToast(R.string.tip_live_null);
            finish();
            // Returning early skips the RxBus subscription, leaving mPaySuccessDisposable null for
            // the check in onDestroy.
            return;
        }

        LiveFragment liveFragment = (LiveFragment) getSupportFragmentManager()
                .findFragmentById(R.id.content_frame);
        // After recreation the fragment manager restores the fragment, so one is added only when
        // none exists; the presenter is built anew each time.
        if (liveFragment == null) {
            liveFragment = LiveFragment.newInstance();
            ActivityUtil.addFragment(getSupportFragmentManager(), liveFragment, R.id.content_frame);
        }
        new LivePresenter(liveFragment,
                RepositoryProxy.provideChatRepository(this),
                RepositoryProxy.provideUserRepository(this),
                RepositoryProxy.provideSchedulerProvider(),
                liveInfo);

        mPaySuccessDisposable = RxBus.getInstance().getFlowable(LivePaySuccessEvent.class).subscribe((Consumer<LivePaySuccessEvent>) event -> {
            finish();
        });
    }

    @Override
    protected void onDestroy() {
        if (mPaySuccessDisposable != null) {
            mPaySuccessDisposable.dispose();
        }
        super.onDestroy();
    }
}
