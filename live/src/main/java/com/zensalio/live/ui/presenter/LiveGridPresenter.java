/*
 * Loads the other lives of the teacher of one given live and shows them in a grid as a single
 * titled section. The constructor binds a MultiTypeAdapter to a shared Items list and registers
 * itself with the view. start registers the section binder, hands the adapter to the view and then
 * loads. Each successful response empties the list and adds one ItemLiveList, so the adapter holds
 * at most one entry. stop disposes any request still running.
 */
package com.zensalio.live.ui.presenter;

import android.support.annotation.NonNull;

import com.zensalio.live.R;
import com.zensalio.live.data.BaseList;
import com.zensalio.live.data.api.Results;
import com.zensalio.live.data.live.LiveRepository;
import com.zensalio.live.data.live.model.ItemLiveList;
import com.zensalio.live.data.live.model.LiveInfo;
import com.zensalio.live.ui.contract.NormalListContract;
import com.zensalio.live.ui.main.index.adapter.LiveGridAdapter;
import com.zensalio.live.utils.Preconditions;
import com.zensalio.live.utils.schedulers.BaseSchedulerProvider;

import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class LiveGridPresenter implements NormalListContract.Presenter {

    @NonNull
    private final LiveRepository repository;

    @NonNull
    private final BaseSchedulerProvider schedulerProvider;

    @NonNull
    private final NormalListContract.View view;

    @NonNull
    private final LiveInfo liveInfo;

    @NonNull
    private final CompositeDisposable disposables;

    private Items items;

    private MultiTypeAdapter adapter;

    public LiveGridPresenter(@NonNull NormalListContract.View view,
                             @NonNull LiveRepository repository,
                             @NonNull BaseSchedulerProvider schedulerProvider,
                             @NonNull LiveInfo liveInfo) {
        this.view = Preconditions.checkNotNull(view);
        this.repository = Preconditions.checkNotNull(repository);
        this.schedulerProvider = schedulerProvider;
        this.liveInfo = Preconditions.checkNotNull(liveInfo);

        disposables = new CompositeDisposable();
        items = new Items();
        // The adapter reads the same Items instance that loadList mutates, so changes appear only
        // after notifyDataSetChanged.
        adapter = new MultiTypeAdapter(items);
        this.view.setPresenter(this);
    }

    @Override
    public void start() {
        setupAdapter();
        loadList();
    }

    @Override
    public void stop() {
        disposables.clear();
    }

    @Override
    public void loadList() {
        view.setLoadingIndicator(true);
        // The indicator is hidden for every response, failed ones included, because this doOnNext
        // runs before the success filter below; cache makes the request run once for whichever
        // subscribers attach.
        Flowable<BaseList<LiveInfo>> flowable = repository.getTeacherOtherLives(liveInfo.getTeacherId(), 0L)
                .observeOn(schedulerProvider.mainThreadScheduler())
                .doOnNext(item -> view.setLoadingIndicator(false))
                .cache();
        disposables.add(flowable
                .filter(Results.getSuccessFilter())
                .doOnNext(item -> {
                    // Clearing first makes a repeated loadList replace the section instead of
                    // adding a second one.
                    items.clear();
                })
                .doOnNext(list -> items.add(new ItemLiveList("Ta的课程列表", R.drawable.ic_index_hot, list.getItems())))
                .subscribe(item -> {
                    adapter.notifyDataSetChanged();
                }));
    }

    @Override
    public void loadMoreList() {

    }

    public void setupAdapter() {
        // MultiTypeAdapter cannot bind an ItemLiveList without a registered binder, so
        // registration comes before the view receives the adapter.
        adapter.register(ItemLiveList.class, new LiveGridAdapter());
        view.setListAdapter(adapter);
    }
}
