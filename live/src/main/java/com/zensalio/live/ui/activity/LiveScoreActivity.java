/*
 * Sets up the rating screen: the toolbar title, a navigation icon that acts as back, and a
 * LiveScorePresenter built from the screen's LiveScoreView, the live repository, the scheduler
 * provider and the live id taken from the intent.
 */
package com.zensalio.live.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.zensalio.live.R;
import com.zensalio.live.data.RepositoryProxy;
import com.zensalio.live.ui.presenter.LiveScorePresenter;
import com.zensalio.live.ui.view.LiveScoreView;

/**
 * 评价课程页面: rates the live under "live_id"; closes once the rating is shared.
 */
public class LiveScoreActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_live_score);

        TextView toolbarTitle = findViewById(R.id.toolbar_title);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbarTitle.setText(R.string.title_live_score);
        // The navigation icon acts like the back key.
        toolbar.setNavigationOnClickListener(view -> onBackPressed());

        LiveScoreView liveScoreView = findViewById(R.id.live_score_view);
        // The view's score-success callback finishes this activity, which returns the user to the
        // screen that opened it.
        liveScoreView.setOnScoreSuccessListener(this::finish);
        // A missing live_id extra yields 0, and the presenter receives it unchanged.
        long liveId = getIntent().getLongExtra("live_id", 0);
        // The activity keeps no reference to the presenter after onCreate.
        new LiveScorePresenter(liveScoreView, RepositoryProxy.provideLiveRepository(this),
                RepositoryProxy.provideSchedulerProvider(), liveId);
    }
}
