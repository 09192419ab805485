/*
 * Home page fragment with a single RecyclerView whose MultiTypeAdapter renders the items produced
 * by its presenter. The presenter is set from outside through setPresenter, or created here after
 * a state restore; onCreateView has it register item binders before the adapter is attached. Data
 * loads only when lazyLoad runs presenter.start, while onResume and onPause subscribe to and clear
 * the presenter's subscriptions. The presenter calls back into showItems, refreshList,
 * showLoading, showGuide and the two open methods.
 */
package com.zensalio.live.ui.main.index;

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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zensalio.live.R;
import com.zensalio.live.data.RepositoryProxy;
import com.zensalio.live.ui.LazyFragment;
import com.zensalio.live.ui.activity.LiveListActivity;
import com.zensalio.live.ui.activity.LiveSortActivity;
import com.zensalio.live.ui.misc.DividerItemDecoration;
import com.zensalio.live.utils.Preconditions;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class IndexFragment extends LazyFragment implements IndexContract.View {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.list_data_null)
    LinearLayout listDataNull;
    @BindView(R.id.guide_share)
    RelativeLayout guideShare;

    Unbinder unbinder;

    private RecyclerView.LayoutManager layoutManager;
    private MultiTypeAdapter adapter;

    private IndexContract.Presenter presenter;
    private MaterialDialog loadingDialog;

    public static IndexFragment newInstance() {
        Bundle args = new Bundle();
        IndexFragment fragment = new IndexFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Called by LazyFragment when it decides to load; this is the only call to presenter.start in
     * this class.
     */
    @Override
    protected void lazyLoad() {
        presenter.start();
    }

    @Override
    public void openLiveList(int categoryId) {
        Intent intent = new Intent(getActivity(), LiveListActivity.class);
        // The category id is passed under the extra key live_sort.
        intent.putExtra("live_sort", categoryId);
        startActivity(intent);
    }

    @Override
    public void setPresenter(IndexContract.Presenter presenter) {
        this.presenter = Preconditions.checkNotNull(presenter);
    }

    @Override
    public void showItems(Items items) {
        adapter.setItems(items);
    }

    @Override
    public void showLoading(boolean loading) {
        if (loading) {
            // Each true call builds and shows a fresh dialog and overwrites the reference; false
            // dismisses only the latest one, and does nothing if true was never called.
            loadingDialog = new MaterialDialog.Builder(getContext())
                    .content(R.string.net_loading)
                    .progress(true, 0)
                    .build();
            loadingDialog.show();
        } else if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void refreshList() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void openLiveSort() {
        Intent intent = new Intent(getActivity(), LiveSortActivity.class);
        startActivity(intent);
    }

    @Override
    public void showGuide() {
        guideShare.setVisibility(View.VISIBLE);
        // A tap on the overlay hides it again.
        guideShare.setOnClickListener(v -> guideShare.setVisibility(View.GONE));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment and reused each time onCreateView rebuilds the view; a layout
        // manager serves one RecyclerView, so each view gets its own.
        adapter = new MultiTypeAdapter();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.frag_recycler_view, container, false);
        unbinder = ButterKnife.bind(this, root);

        // after a restore the presenter created by the activity is gone, so bind a new one
        if (savedInstanceState != null) {
            new IndexPresenter(IndexFragment.this,
                    RepositoryProxy.provideLiveRepository(getContext()),
                    RepositoryProxy.provideUserRepository(getContext()),
                    RepositoryProxy.provideSettingRepository(getContext()),
                    RepositoryProxy.provideSchedulerProvider());
        }

        // The top page gets no navigation icon, and swipe-to-refresh is turned off, so the refresh
        // gesture never triggers a reload.
        toolbar.setNavigationIcon(null);
        toolbarTitle.setText(R.string.app_name);
        refreshLayout.setEnabled(false);

        // Binders must be registered before items reach the adapter, since each item is matched to
        // a binder by its class.
        presenter.registerItemTypes(adapter);

        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(),
                1,
                getResources().getDimension(R.dimen.spacing_normal),
                R.color.gray_background));
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields; a second unbind on the same binder would throw.
        unbinder.unbind();
    }

    @Override
    public void onPause() {
        super.onPause();
        // stop clears every presenter subscription, which also cancels a home load still in
        // flight.
        presenter.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the event subscription is renewed here; data is not reloaded on resume.
        presenter.subscribeEvents();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Adds one entry to the saved state before the superclass writes its own.
        outState.putInt("nothing", 1);
        super.onSaveInstanceState(outState);
    }

}
