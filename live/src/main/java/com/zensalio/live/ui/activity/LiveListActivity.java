/*
 * Shows a list of lives in NormalListView under a fixed toolbar title, loaded by a
 * LiveListPresenter that takes a sort value and a list type. Both values come from the intent,
 * default to 0, and are saved across recreation in onSaveInstanceState.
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
import com.zensalio.live.ui.presenter.LiveListPresenter;
import com.zensalio.live.ui.view.NormalListView;

/**
 * 视频列表页
 */
public class LiveListActivity extends AppCompatActivity {
    @BindView(R.id.toolbar_title) TextView toolbarTitle;
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.normal_list_view) NormalListView normalListView;

    private int liveSort;
    private int listType;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_live_list);
        ButterKnife.bind(this);

        liveSort = getIntent().getIntExtra("live_sort", 0);
        listType = getIntent().getIntExtra("list_type", 0);
        // On recreation the saved values replace the intent's; both paths use the same keys,
        // live_sort and list_type.
        if (savedInstanceState != null) {
            liveSort = savedInstanceState.getInt("live_sort");
            listType = savedInstanceState.getInt("list_type");
        }
        toolbarTitle.setText(R.string.title_live_list);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        new LiveListPresenter(normalListView, RepositoryProxy.provideLiveRepository(this),
                RepositoryProxy.provideSchedulerProvider(), liveSort, listType);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Writes the current values under the keys that onCreate reads back.
        outState.putInt("live_sort", liveSort);
        outState.putInt("list_type", listType);
        super.onSaveInstanceState(outState);
    }
}
