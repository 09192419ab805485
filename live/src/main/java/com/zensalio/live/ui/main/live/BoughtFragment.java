/*
 * Shows a list of lives in a swipe-refreshable list driven by a BoughtContract.Presenter. The
 * presenter arrives through setPresenter, is started in onResume and stopped in onPause, and calls
 * back into showLives, showEmptyView, setRefreshing, showNetError and setCreateLiveVisible. The
 * list adapter is made once in onCreate and reattached to each new view in onCreateView. That
 * method also hides the toolbar, wires swipe refresh to presenter.refresh and makes the
 * create-live button open the agreement web page.
 */
package com.zensalio.live.ui.main.live;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zensalio.live.R;
import com.zensalio.live.data.ConfigData;
import com.zensalio.live.data.RepositoryProxy;
import com.zensalio.live.data.live.model.LiveInfo;
import com.zensalio.live.ui.LazyFragment;
import com.zensalio.live.ui.misc.WebActivity;
import com.zensalio.live.utils.Preconditions;
import com.zensalio.live.utils.PropertiesUtil;
import com.zensalio.live.utils.ToastUtil;
import com.jakewharton.rxbinding2.view.RxView;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class BoughtFragment extends LazyFragment implements BoughtContract.View {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.list_data_null)
    LinearLayout listDataNull;
    @BindView(R.id.create_live)
    ImageButton createLive;

    /**
     * Set only through setPresenter; it must be non-null before onCreateView wires the refresh
     * listener and before onResume.
     */
    private BoughtContract.Presenter presenter;

    private BoughtListAdapter listAdapter;
    private RecyclerView.LayoutManager layoutManager;

    public static BoughtFragment newInstance() {
        // An empty arguments bundle; the fragment takes no parameters.
        Bundle args = new Bundle();
        BoughtFragment fragment = new BoughtFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Does nothing; data loading starts from presenter.start in onResume instead.
     */
    @Override
    protected void lazyLoad() {
    }

    public void bindPresenter(BoughtContract.Presenter presenter) {
        this.presenter = Preconditions.checkNotNull(presenter);
    }

    @Override
    public void showLives(List<LiveInfo> liveInfos) {
        // Hides the empty-state view first; a null list leaves the adapter showing its previous
        // items.
        listDataNull.setVisibility(View.GONE);
        listAdapter.setItems(liveInfos);
    }

    @Override
    public void setRefreshing(boolean show) {
        refreshLayout.setRefreshing(show);
    }

    @Override
    public void showNetError() {
        ToastUtil.getInstance().showNetError();
    }

    @Override
    public void setCreateLiveVisible(boolean show) {
        if (show) {
            createLive.setVisibility(View.VISIBLE);
            // Each show also sets the button background to R.mipmap.ic_be_teacher.
            createLive.setBackgroundResource(R.mipmap.ic_be_teacher);
        } else {
            createLive.setVisibility(View.GONE);

        }
    }

    @Override
    public void showEmptyView() {
        // Only shows the empty view; the list itself is left unchanged.
        listDataNull.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter lives as long as the fragment, so a recreated view reuses it and keeps its
        // items; a layout manager serves one RecyclerView, so each view gets its own.
        listAdapter = new BoughtListAdapter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_live, container, false);
        ButterKnife.bind(this, rootView);
        // Only a restored fragment, whose saved state is non-null, builds a presenter here; the
        // field itself is filled only through setPresenter.
        if (savedInstanceState != null) {
            // recreate the presenter when the fragment is restored
            new BoughtPresenter(this, RepositoryProxy.provideLiveRepository(getContext()),
                    RepositoryProxy.provideUserRepository(getContext()), RepositoryProxy.provideSchedulerProvider());
        }
        // The toolbar is always hidden in this fragment.
        toolbar.setVisibility(View.GONE);
        // A bound method reference evaluates presenter now, so a null presenter throws a
        // NullPointerException at this point rather than on the first swipe.
        refreshLayout.setOnRefreshListener(presenter::refresh);
        recyclerView.setAdapter(listAdapter);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // Hidden until the presenter calls setCreateLiveVisible(true).
        createLive.setVisibility(View.GONE);
        // Repeat clicks within ConfigData.clickThrottleMs milliseconds are ignored. The page URL is
        // the base server URL joined with the "agreement" config value.
        RxView.clicks(createLive).throttleFirst(ConfigData.clickThrottleMs, TimeUnit.MILLISECONDS)
                .subscribe(aVoid -> {
                    Intent intent = new Intent(getContext(), WebActivity.class);
                    intent.putExtra("url", PropertiesUtil.getBaseServerUrl() + PropertiesUtil.getConfig("agreement"));
                    startActivity(intent);
                });
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with start in onResume, so the presenter runs only while the fragment is resumed.
        presenter.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.start();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // keeps the saved state non-empty so the restored fragment can tell it was recreated
        outState.putInt("nothing", 1);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void setPresenter(BoughtContract.Presenter presenter) {
        // Delegates to bindPresenter, which passes the presenter through
        // Preconditions.checkNotNull before storing it.
        bindPresenter(presenter);
    }

    /**
     * Forwards each swipe-to-refresh to the presenter it was created with; create is its factory.
     */
    private static final class PresenterRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
        private final BoughtContract.Presenter presenter;

        private PresenterRefreshListener(BoughtContract.Presenter presenter) {
            this.presenter = presenter;
        }

        static SwipeRefreshLayout.OnRefreshListener create(BoughtContract.Presenter presenter) {
            return new PresenterRefreshListener(presenter);
        }

        @Override
        public void onRefresh() {
            this.presenter.refresh();
        }
    }
}
