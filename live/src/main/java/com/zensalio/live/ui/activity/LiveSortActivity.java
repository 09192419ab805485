/*
 * Sets up the category screen: the toolbar title, a navigation icon that acts as back, and a
 * LiveSortPresenter over the screen's LiveSortView.
 */
package com.zensalio.live.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.zensalio.live.R;
import com.zensalio.live.data.RepositoryProxy;
import com.zensalio.live.ui.contract.LiveSortContract;
import com.zensalio.live.ui.presenter.LiveSortPresenter;
import com.zensalio.live.ui.view.LiveSortView;

/**
 * 课程分类页面: the live categories, each opening its live list.
 */
public class LiveSortActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_live_sort);

        TextView toolbarTitle = findViewById(R.id.toolbar_title);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbarTitle.setText(R.string.title_live_sort);
        // The navigation icon acts like the back key.
        toolbar.setNavigationOnClickListener(view -> onBackPressed());

        LiveSortView liveSortView = findViewById(R.id.live_sort_view);
        // The fourth argument is the fixed LiveSortContract.Sort.TYPE. No intent extra is read, so
        // every launch builds the presenter with the same arguments.
        new LiveSortPresenter(liveSortView, RepositoryProxy.provideLiveRepository(this),
                RepositoryProxy.provideSchedulerProvider(), LiveSortContract.Sort.TYPE);
    }
}
