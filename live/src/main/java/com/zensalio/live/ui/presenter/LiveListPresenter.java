/*
 * Shows a paged list of lives filtered by an optional type and grade, replacing the list on the
 * first page and appending on later ones. loadList resets the page counter and loadMoreList
 * advances it; both go through loadPage. loadPage issues one cached request that is read by two
 * subscribers, one for the first page and one for later pages. Only the subscriber whose page test
 * matches reaches pageHandler, so each response updates the shared items list once. The adapter
 * wraps that same list, and stop disposes pending requests.
 */
package com.zensalio.live.ui.presenter;

import android.support.annotation.NonNull;

import com.zensalio.live.data.BaseList;
import com.zensalio.live.data.ConfigData;
import com.zensalio.live.data.api.Results;
import com.zensalio.live.data.live.LiveRepository;
import com.zensalio.live.data.live.model.LiveInfo;
import com.zensalio.live.ui.adapter.LiveListAdapter;
import com.zensalio.live.ui.contract.NormalListContract;
import com.zensalio.live.utils.Preconditions;
import com.zensalio.live.utils.ToastUtil;
import com.zensalio.live.utils.schedulers.BaseSchedulerProvider;

import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class LiveListPresenter implements NormalListContract.Presenter {

    @NonNull
    private final LiveRepository repository;

    @NonNull
    private final BaseSchedulerProvider schedulerProvider;

    @NonNull
    private final NormalListContract.View view;

    @NonNull
    private final CompositeDisposable disposables;

    private List<LiveInfo> items;

    private LiveListAdapter adapter;

    private Integer typeId;

    private Integer gradeId;

    private int page = 1;

    public LiveListPresenter(@NonNull NormalListContract.View view,
                             @NonNull LiveRepository repository,
                             @NonNull BaseSchedulerProvider schedulerProvider,
                             int typeId, int gradeId) {
        this.view = Preconditions.checkNotNull(view);
        this.repository = Preconditions.checkNotNull(repository);
        this.schedulerProvider = Preconditions.checkNotNull(schedulerProvider);
        disposables = new CompositeDisposable();
        items = new ArrayList<>();
        adapter = new LiveListAdapter(items);

        // A zero id is stored as null, so the repository receives null rather than 0 for that
        // filter.
        this.typeId = typeId == 0 ? null : typeId;
        this.gradeId = gradeId == 0 ? null : gradeId;
        this.view.setPresenter(this);
    }

    @Override
    public void start() {
        view.setListAdapter(adapter);
        loadList();
    }

    @Override
    public void stop() {
        disposables.clear();
    }

    @Override
    public void loadList() {
        page = ConfigData.firstPage;
        loadPage(page);
    }

    @Override
    public void loadMoreList() {
        // Pre-increment stores the new number in the field before loadPage runs, so pageHandler,
        // which reads the field, sees the same page as the request.
        loadPage(++page);
    }

    private void loadPage(int page) {
        view.setLoadingIndicator(true);
        // Inside loadPage the parameter page shadows the field, so the page filters below test the
        // requested page even if the field changes before the response arrives. An error hides the
        // indicator and ends the stream empty, so neither subscriber receives anything.
        Flowable<BaseList<LiveInfo>> flowable = repository.getLivesBySort(typeId, page, gradeId)
                .subscribeOn(schedulerProvider.computationScheduler())
                .observeOn(schedulerProvider.mainThreadScheduler())
                .doOnError(t -> view.setLoadingIndicator(false))
                .onErrorResumeNext(Flowable.empty())
                .doOnNext(item -> view.setLoadingIndicator(false))
                .cache();

        // First page: show the empty state when nothing was loaded
        disposables.add(flowable
                .filter(Results.getSuccessFilter())
                .filter(item -> page == ConfigData.firstPage)
                .map(pageHandler)
                .filter(list -> items.size() <= 0)
                .subscribe(list -> view.showListError()));

        // Following pages: tell the user when no more items came back
        disposables.add(flowable
                .filter(Results.getSuccessFilter())
                .filter(item -> page > ConfigData.firstPage)
                .map(pageHandler)
                .filter(list -> list.size() <= 0)
                .subscribe(item -> ToastUtil.getInstance().showNoMoreData()));
    }

    // Replaces the items on the first page, appends them otherwise
    private Function<BaseList<LiveInfo>, List<LiveInfo>> pageHandler = list -> {
        if (page == ConfigData.firstPage) {
            items.clear();
        }
        items.addAll(list.getItems());
        adapter.notifyDataSetChanged();
        // Returns only this response's items, so the later-page subscriber can detect an empty
        // page, while the first-page subscriber tests the whole list. For example, an empty first
        // page clears the list and leaves it at size 0, which leads to showListError.
        return list.getItems();
    };
}
