/*
 * Sets up the teacher's-lives screen: the toolbar title, a navigation icon that acts as back, and
 * a LiveGridPresenter over the screen's NormalListView.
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
import com.zensalio.live.ui.presenter.LiveGridPresenter;
import com.zensalio.live.ui.view.NormalListView;

/**
 * Ta的课程页面: the other lives of the teacher of the live under "live_info".
 */
public class TeacherLiveActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_teacher_live);

        TextView toolbarTitle = findViewById(R.id.toolbar_title);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbarTitle.setText(R.string.title_teacher_live);
        // The navigation icon acts like the back key.
        toolbar.setNavigationOnClickListener(view -> onBackPressed());

        // Read as a whole LiveInfo rather than an id. The cast is unchecked, and an absent extra
        // gives null.
        LiveInfo liveInfo = (LiveInfo) getIntent().getSerializableExtra("live_info");
        NormalListView normalListView = findViewById(R.id.normal_list_view);
        // The presenter gets the live repository, the scheduler provider and that LiveInfo, null
        // included. No click subscription is managed here, unlike the paid-students page.
        new LiveGridPresenter(normalListView, RepositoryProxy.provideLiveRepository(this),
                RepositoryProxy.provideSchedulerProvider(), liveInfo);
    }
}
