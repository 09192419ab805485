/*
 * Lists the lives returned by CreatePresenter in a pull-to-refresh RecyclerView and opens
 * CreateLiveActivity from a throttled button. The presenter attaches itself through setPresenter.
 * onResume calls its start, which reloads the list, and onPause calls stop, which clears its
 * subscriptions. The view callbacks showLives, showLoading, showEmpty and showNetError drive the
 * empty placeholder, the refresh spinner and a toast. The toolbar in the frag_live layout is
 * hidden here.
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
import com.zensalio.live.ui.activity.CreateLiveActivity;
import com.zensalio.live.utils.Preconditions;
import com.zensalio.live.utils.ToastUtil;
import com.jakewharton.rxbinding2.view.RxView;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class CreateFragment extends LazyFragment implements CreateContract.View {

    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.create_live)
    ImageButton createLive;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.list_data_null)
    LinearLayout listDataNull;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Set only through setPresenter and bindPresenter; onCreateView, onResume and onPause
     * dereference it, so a presenter must be bound before the view is built.
     */
    private CreateContract.Presenter presenter;
    private RecyclerView.LayoutManager layoutManager;
    private CreateListAdapter adapter;

    /**
     * Builds the fragment with an empty arguments bundle; the fragment reads no arguments.
     */
    public static CreateFragment newInstance() {
        Bundle args = new Bundle();
        CreateFragment fragment = new CreateFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void openCreateLive() {
        Intent intent = new Intent(getActivity(), CreateLiveActivity.class);
        startActivity(intent);
    }

    @Override
    protected void lazyLoad() {

    }

    /**
     * Preconditions.checkNotNull rejects null; an earlier presenter is replaced.
     */
    public void bindPresenter(CreateContract.Presenter presenter) {
        this.presenter = Preconditions.checkNotNull(presenter);
    }

    @Override
    public void showLives(List<LiveInfo> lives) {
        // The placeholder is hidden first, so a later showEmpty call overrides it. The presenter
        // makes that call after showLives when the list is empty.
        listDataNull.setVisibility(View.GONE);
        adapter.setLives(lives);
    }

    @Override
    public void showLoading(boolean active) {
        refreshLayout.setRefreshing(active);
    }


    @Override
    public void showNetError() {
        ToastUtil.getInstance().showNetError();
    }

    @Override
    public void showEmpty() {
        listDataNull.setVisibility(View.VISIBLE);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is created once per fragment instance and is reused when the view is
        // recreated; a layout manager serves one RecyclerView, so each view gets its own.
        adapter = new CreateListAdapter();
    }

    @Nullable
    @SuppressWarnings({"ConstantConditions"})
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.frag_live, container, false);
        ButterKnife.bind(this, root);
        // The presenter is built here only when state is being restored. Its constructor calls
        // setPresenter on this fragment, so presenter is assigned before the refresh listener
        // below reads it.
        if (savedInstanceState != null) {
            new CreatePresenter(
                    this,
                    RepositoryProxy.provideLiveRepository(getContext()),
                    RepositoryProxy.provideSchedulerProvider());
        }
        toolbar.setVisibility(View.GONE);
        // Pulling the list down calls presenter.refresh, which reloads from the first page.
        refreshLayout.setOnRefreshListener(presenter::refresh);
        recyclerView.setAdapter(adapter);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // throttleFirst lets through only the first emission in each window of
        // ConfigData.clickThrottleMs milliseconds.
        RxView.clicks(createLive)
                .throttleFirst(ConfigData.clickThrottleMs, TimeUnit.MILLISECONDS)
                .subscribe((obj) -> openCreateLive());
        return root;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping in onPause disposes pending loads so their results do not reach a paused view;
        // onResume then starts a fresh load.
        presenter.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.start();
    }

    @SuppressWarnings("NullableProblems")
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("noting", 1);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void setPresenter(CreateContract.Presenter presenter) {
        bindPresenter(presenter);
    }
}
