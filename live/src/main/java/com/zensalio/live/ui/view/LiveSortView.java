/*
 * Shows sort categories as a two-column grid, passing list data from a presenter to a
 * LiveSortAdapter. Inflation binds the RecyclerView and installs the layout manager, divider and
 * adapter. setPresenter must then be called before the view is attached, because attach starts the
 * presenter and detach stops it. In the layout editor the presenter is never stored or started.
 */
package com.zensalio.live.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zensalio.live.R;
import com.zensalio.live.data.live.model.LiveSortInfo;
import com.zensalio.live.ui.adapter.LiveSortAdapter;
import com.zensalio.live.ui.contract.LiveSortContract;
import com.zensalio.live.ui.misc.DividerItemDecoration;
import com.zensalio.live.utils.Preconditions;

import java.util.List;

public class LiveSortView extends LinearLayout implements LiveSortContract.View {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    private LiveSortContract.Presenter presenter;

    private LiveSortAdapter adapter;


    public LiveSortView(Context context) {
        super(context);
    }


    public LiveSortView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveSortView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Needs onFinishInflate to have run, since the adapter is created there; the list is handed
     * straight to the adapter.
     */
    @Override
    public void showSortList(List<LiveSortInfo> sortInfos) {
        adapter.setSortInfos(sortInfos);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isInEditMode()) {
            presenter.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (!isInEditMode()) {
            presenter.stop();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding must come first, because recyclerView stays null until ButterKnife.bind fills it
        // and every following line uses it.
        ButterKnife.bind(this);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        adapter = new LiveSortAdapter();
        recyclerView.setLayoutManager(layoutManager);
        // The divider is white, sized from spacing_larger, and is given the same count of 2 as the
        // grid's span count.
        recyclerView.addItemDecoration(new DividerItemDecoration(Color.WHITE, getResources().getDimension(R.dimen.spacing_larger), 2));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void setPresenter(LiveSortContract.Presenter presenter) {
        if (!isInEditMode()) {
            this.presenter = Preconditions.checkNotNull(presenter);
        }
    }
}
