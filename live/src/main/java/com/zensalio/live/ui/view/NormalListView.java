/*
 * Shows a presenter-fed vertical list with pull-to-refresh, load-more at the bottom, and a
 * placeholder that both marks an error and reloads on tap. The presenter chooses the adapter
 * through setListAdapter, drives the refresh spinner through setLoadingIndicator and reveals the
 * placeholder through showListError. setPresenter must come before attach, which starts the
 * presenter and wires swipe, tap and scroll events to it. Detach stops the presenter and disposes
 * the scroll subscription.
 */
package com.zensalio.live.ui.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zensalio.live.R;
import com.zensalio.live.data.ConfigData;
import com.zensalio.live.ui.contract.NormalListContract;
import com.zensalio.live.utils.Preconditions;
import com.zensalio.live.utils.rxRecycler.RxRecyclerView;
import com.jakewharton.rxbinding2.view.RxView;

import java.util.concurrent.TimeUnit;

import io.reactivex.disposables.Disposable;

import me.drakeet.multitype.MultiTypeAdapter;

public class NormalListView extends RelativeLayout implements NormalListContract.View {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.list_data_null)
    LinearLayout listDataNull;

    private NormalListContract.Presenter presenter;
    private Disposable scrollDisposable;

    public NormalListView(Context context) {
        super(context);
    }


    public NormalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NormalListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void showListError() {
        listDataNull.setVisibility(VISIBLE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isInEditMode()) {
            presenter.start();
            // A swipe-down refresh calls loadList on the presenter held at attach time.
            refreshLayout.setOnRefreshListener(presenter::loadList);
            // Tapping the placeholder reloads, and scrolling to the bottom loads more; each passes
            // only the first event per ConfigData.clickThrottleMs millisecond window.
            RxView.clicks(listDataNull).throttleFirst(ConfigData.clickThrottleMs, TimeUnit.MILLISECONDS)
                    .subscribe(o -> presenter.loadList());
            scrollDisposable = RxRecyclerView.scrollBottomEvents(recyclerView)
                    .throttleFirst(ConfigData.clickThrottleMs, TimeUnit.MILLISECONDS)
                    .subscribe(intent -> presenter.loadMoreList());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (!isInEditMode()) {
            presenter.stop();
            scrollDisposable.dispose();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
        // A LinearLayoutManager built from a context alone lays items out vertically; no adapter
        // is set until the presenter supplies one.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void setListAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
        // Setting any adapter hides the placeholder, so a later failure must call showListError
        // again to reveal it.
        listDataNull.setVisibility(GONE);
    }

    /**
     * A MultiTypeAdapter argument resolves to this overload because it is the more specific type;
     * it behaves the same as the general overload.
     */
    @Override
    public void setListAdapter(MultiTypeAdapter adapter) {
        recyclerView.setAdapter(adapter);
        listDataNull.setVisibility(GONE);
    }

    @Override
    public void setLoadingIndicator(boolean active) {
        // The swipe layout's own spinner serves as the loading indicator, with no separate dialog.
        refreshLayout.setRefreshing(active);
    }

    @Override
    public void setPresenter(NormalListContract.Presenter presenter) {
        if (!isInEditMode()) {
            this.presenter = Preconditions.checkNotNull(presenter);
        }
    }

    /**
     * Wraps a presenter as an OnRefreshListener whose onRefresh calls loadList, the same action
     * the method reference on attach performs. create is the only way to build one from outside
     * this class.
     */
    private static final class PresenterRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
        private final NormalListContract.Presenter presenter;

        private PresenterRefreshListener(NormalListContract.Presenter presenter) {
            this.presenter = presenter;
        }

        static SwipeRefreshLayout.OnRefreshListener create(NormalListContract.Presenter presenter) {
            return new PresenterRefreshListener(presenter);
        }

        @Override
        public void onRefresh() {
            this.presenter.loadList();
        }
    }
}
