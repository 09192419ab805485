/*
 * Supplies the view with a list of sort options: either live types fetched from the repository or
 * a fixed set of grades, depending on the Sort value given at construction. start runs the load
 * once. Only the fetched branch is asynchronous, and stop disposes it if it is still pending.
 */
package com.zensalio.live.ui.presenter;

import android.support.annotation.NonNull;

import com.annimon.stream.Collectors;
import com.annimon.stream.IntStream;
import com.annimon.stream.function.IntFunction;
import com.zensalio.live.data.BaseList;
import com.zensalio.live.data.api.Results;
import com.zensalio.live.data.live.LiveRepository;
import com.zensalio.live.data.live.model.LiveSortInfo;
import com.zensalio.live.ui.contract.LiveSortContract;
import com.zensalio.live.utils.Preconditions;
import com.zensalio.live.utils.schedulers.BaseSchedulerProvider;

import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

public class LiveSortPresenter implements LiveSortContract.Presenter {

    @NonNull
    private final LiveRepository repository;

    @NonNull
    private final BaseSchedulerProvider schedulerProvider;

    @NonNull
    private final LiveSortContract.View view;

    @NonNull
    private final CompositeDisposable disposables;

    private LiveSortContract.Sort sort;

    public LiveSortPresenter(@NonNull LiveSortContract.View view,
                             @NonNull LiveRepository repository,
                             @NonNull BaseSchedulerProvider schedulerProvider,
                             LiveSortContract.Sort sort) {
        this.view = Preconditions.checkNotNull(view);
        this.repository = Preconditions.checkNotNull(repository);
        this.schedulerProvider = Preconditions.checkNotNull(schedulerProvider);
        // After this non-null check, any value other than TYPE takes the fixed-grade branch in
        // loadSortTypes.
        this.sort = Preconditions.checkNotNull(sort);
        disposables = new CompositeDisposable();
        this.view.setPresenter(this);
    }

    @Override
    public void start() {
        loadSortTypes();
    }

    @Override
    public void stop() {
        disposables.clear();
    }

    public void loadSortTypes() {
        if (sort == LiveSortContract.Sort.TYPE) {
            // Failed results are dropped before the thread switch and errors end the stream empty,
            // so in either case showSortList is not called for this load.
            disposables.add(repository.getLiveSorts()
                    .filter(Results.getSuccessFilter())
                    .observeOn(schedulerProvider.mainThreadScheduler())
                    .onErrorResumeNext(Flowable.empty())
                    .map(BaseList::getItems)
                    .subscribe(view::showSortList));
        } else {
            // Grades are fixed locally
            List<LiveSortInfo> grades = IntStream.of(1, 2, 3)
                    .mapToObj(i -> {
                        // Positions 1, 2 and 3 map to grades with ids 2, 3 and 4, in that order.
                        if (i == 1) {
                            return new LiveSortInfo(2, "初级基础阶段");
                        } else if (i == 2) {
                            return new LiveSortInfo(3, "晋级阶段");
                        } else {
                            return new LiveSortInfo(4, "高级阶段");
                        }
                    })
                    .collect(Collectors.toList());
            // The grade list is built and delivered synchronously on the calling thread, with no
            // request and nothing added to disposables.
            view.showSortList(grades);
        }
    }
}
