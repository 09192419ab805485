/*
 * Shows the detail screen for one topic. It reads a serialized TopicInfo from the launching intent
 * under "topic_info" and puts its title in the toolbar. It then hands the bound list view, the
 * live repository, a scheduler provider and the topic to a new TopicDetailPresenter. The layout
 * must be set and bound before any bound field is touched.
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
import com.zensalio.live.data.live.model.TopicInfo;
import com.zensalio.live.ui.presenter.TopicDetailPresenter;
import com.zensalio.live.ui.view.NormalListView;

public class TopicDetailActivity extends AppCompatActivity {

    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.normal_list_view)
    NormalListView normalListView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_topic_detail);
        ButterKnife.bind(this);
        // The extra is expected to be present, because getTitle is called on the result directly.
        TopicInfo topicInfo = (TopicInfo) getIntent().getSerializableExtra("topic_info");
        toolbarTitle.setText(topicInfo.getTitle());
        toolbar.setNavigationOnClickListener((view) -> onBackPressed());
        // The activity keeps no reference to the presenter it builds here.
        new TopicDetailPresenter(normalListView, RepositoryProxy.provideLiveRepository(this),
                RepositoryProxy.provideSchedulerProvider(),topicInfo);
    }
}
