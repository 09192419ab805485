/*
 * Sets up the paid-students screen and ties avatar taps to the time it is visible. onCreate builds
 * a LiveStudentsPresenter from the LiveStudentsView, the live repository, the scheduler provider,
 * the LiveInfo taken from the intent and the PAID grid type. onResume and onPause then switch the
 * presenter's avatar-click subscription on and off.
 */
package com.zensalio.live.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.zensalio.live.R;
import com.zensalio.live.data.RepositoryProxy;
import com.zensalio.live.data.live.model.LiveInfo;
import com.zensalio.live.ui.contract.LiveStudentsContract;
import com.zensalio.live.ui.presenter.LiveStudentsPresenter;
import com.zensalio.live.ui.view.LiveStudentsView;

/**
 * 已购学员页面: the students who paid for the live under "live_info".
 */
public class PaidStudentsActivity extends AppCompatActivity {
    /**
     * Kept in a field because onResume and onPause call the presenter after onCreate has returned.
     */
    private LiveStudentsPresenter studentsPresenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_paid_students);

        TextView toolbarTitle = findViewById(R.id.toolbar_title);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbarTitle.setText(R.string.title_paid_students);
        // The navigation icon acts like the back key.
        toolbar.setNavigationOnClickListener(view -> onBackPressed());

        // The cast is unchecked. A missing extra gives null, and that null reaches the presenter.
        LiveInfo liveInfo = (LiveInfo) getIntent().getSerializableExtra("live_info");
        LiveStudentsView liveStudentsView = findViewById(R.id.live_students_view);
        studentsPresenter = new LiveStudentsPresenter(liveStudentsView,
                RepositoryProxy.provideLiveRepository(this), RepositoryProxy.provideSchedulerProvider(),
                liveInfo, LiveStudentsContract.GridType.PAID);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // As in LiveInfoActivity: avatar taps open a student's card only while this screen shows.
        studentsPresenter.subscribeAvatarClicks();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with subscribeAvatarClicks in onResume, so each resume is matched by one release
        // on pause.
        studentsPresenter.unsubscribeAvatarClicks();
    }
}
