/*
 * Loads the paged list of a live session's students into a grid and opens a user card when an
 * avatar is clicked. The grid type fixed at construction picks between the listener request and
 * the buyer request. start resets to the first page, loads it and subscribes to avatar clicks, and
 * loadMoreStudents requests the following page. Both loaders share one students list: a first-page
 * result replaces it and later pages append to it. Page loads and the avatar subscription sit in
 * separate composites, so avatar clicks can be dropped on their own, while stop clears both.
 */
package com.zensalio.live.ui.presenter;

import android.support.annotation.NonNull;

import com.zensalio.live.bus.RxBus;
import com.zensalio.live.bus.event.live.UserAvatarClickEvent;
import com.zensalio.live.data.ConfigData;
import com.zensalio.live.data.api.Results;
import com.zensalio.live.data.live.LiveRepository;
import com.zensalio.live.data.live.model.LiveInfo;
import com.zensalio.live.data.user.model.UserInfo;
import com.zensalio.live.ui.contract.LiveStudentsContract;
import com.zensalio.live.utils.Preconditions;
import com.zensalio.live.utils.ToastUtil;
import com.zensalio.live.utils.schedulers.BaseSchedulerProvider;

import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

public class LiveStudentsPresenter implements LiveStudentsContract.Presenter {
    private LiveStudentsContract.GridType gridType;
    private LiveInfo liveInfo;
    private List<UserInfo> students;
    /**
     * Page last requested. start sets it to ConfigData.firstPage, and loadMoreStudents increments
     * it before requesting, so the first call after start asks for firstPage + 1.
     */
    private int pageIndex;
    @NonNull
    private final LiveRepository repository;

    @NonNull
    private final LiveStudentsContract.View view;

    @NonNull
    private final BaseSchedulerProvider schedulerProvider;

    @NonNull
    private final CompositeDisposable disposables;

    /**
     * Holds only the avatar click subscription, so unsubscribeAvatarClicks can drop it without
     * cancelling pending page loads.
     */
    @NonNull
    private final CompositeDisposable avatarDisposables;

    public LiveStudentsPresenter(@NonNull LiveStudentsContract.View view,
                                 @NonNull LiveRepository repository,
                                 @NonNull BaseSchedulerProvider schedulerProvider,
                                 @NonNull LiveInfo liveInfo,
                                 @NonNull LiveStudentsContract.GridType gridType) {
        this.view = Preconditions.checkNotNull(view);
        this.repository = Preconditions.checkNotNull(repository);
        this.schedulerProvider = Preconditions.checkNotNull(schedulerProvider);
        this.liveInfo = Preconditions.checkNotNull(liveInfo);
        this.gridType = Preconditions.checkNotNull(gridType);
        this.disposables = new CompositeDisposable();
        this.avatarDisposables = new CompositeDisposable();
        this.students = new ArrayList<>();

        this.view.setPresenter(this);
    }

    @Override
    public void start() {
        pageIndex = ConfigData.firstPage;
        loadStudents();
        subscribeAvatarClicks();
    }

    @Override
    public void stop() {
        // clear() rather than dispose() leaves both composites usable, so a later start can add
        // new subscriptions to them.
        disposables.clear();
        avatarDisposables.clear();
    }

    @Override
    public void loadMoreStudents() {
        if (gridType == LiveStudentsContract.GridType.ALL) {
            loadAllStudents(++pageIndex);
        } else {
            loadBuyStudents(++pageIndex);
        }
    }

    @Override
    public void subscribeAvatarClicks() {
        // Each call adds another subscription, so calling it twice without unsubscribing delivers
        // each click twice. The handler reads liveInfo at click time and passes its id and edit
        // flag along with the clicked user id.
        avatarDisposables.add(
                RxBus.getInstance()
                        .getFlowable(UserAvatarClickEvent.class)
                        .subscribe(event -> view.showUserCard(event.userId, liveInfo.getId(), liveInfo.isEditEnable()))
        );
    }

    @Override
    public void unsubscribeAvatarClicks() {
        avatarDisposables.clear();
    }

    public void loadStudents() {
        if (gridType == LiveStudentsContract.GridType.ALL) {
            loadAllStudents(pageIndex);
        } else {
            loadBuyStudents(pageIndex);
        }
    }

    private void loadAllStudents(int page) {
        Preconditions.checkNotNull(liveInfo, "mLiveInfo is null, You most instantiation the LiveInfo class first!");

        // cache() runs the repository request once and replays its result to both branches below.
        // The toast in doOnNext sits before cache(), so it shows once per response rather than
        // once per subscriber.
        Flowable<LiveInfo> flowable = repository
                .getLiveStudents(liveInfo.getId(), page)
                // The toast needs the main thread.
                .observeOn(schedulerProvider.mainThreadScheduler())
                .doOnNext(info -> {
                    ToastUtil.getInstance().showToast(info.message);
                })
                .cache();

        // 第一页替换列表，之后的页追加到列表
        disposables.add(flowable
                .filter(Results.getSuccessFilter())
                .filter(info -> page == ConfigData.firstPage)
                .map(info -> {
                    // Reassigns students to the returned list, so later pages are appended to this
                    // same list object.
                    return students = info.getListenStudents();
                })
                .observeOn(schedulerProvider.mainThreadScheduler())
                .subscribe(list -> view.showStudents(list), throwable -> view.refreshStudentList()));

        disposables.add(flowable
                .filter(Results.getSuccessFilter())
                .filter(info -> page != ConfigData.firstPage)
                .map(LiveInfo::getListenStudents)
                .doOnNext(list -> {
                    students.addAll(list);
                })
                .observeOn(schedulerProvider.mainThreadScheduler())
                .subscribe(list -> view.refreshStudentList(), throwable -> { }));
    }

    private void loadBuyStudents(int page) {
        Preconditions.checkNotNull(liveInfo, "mLiveInfo is null, You most instantiation the LiveInfo class first!");

        Flowable<LiveInfo> flowable = repository
                .getBuyers(liveInfo.getId(), page)
                // The toast needs the main thread.
                .observeOn(schedulerProvider.mainThreadScheduler())
                .doOnNext(info -> {
                    ToastUtil.getInstance().showToast(info.message);
                })
                .cache();

        // Unlike loadAllStudents, a first page clears and refills the existing list object instead
        // of reassigning it.
        disposables.add(flowable
                .filter(Results.getSuccessFilter())
                .filter(info -> page == ConfigData.firstPage)
                .doOnNext(info -> students.clear())
                .doOnNext(info -> {
                    students.addAll(info.getBuyStudents());
                })
                .observeOn(schedulerProvider.mainThreadScheduler())
                .subscribe(info -> view.showStudents(students)));

        disposables.add(flowable
                .filter(Results.getSuccessFilter())
                .filter(info -> page != ConfigData.firstPage)
                .map(LiveInfo::getBuyStudents)
                .doOnNext(list -> {
                    students.addAll(list);
                })
                .observeOn(schedulerProvider.mainThreadScheduler())
                .subscribe(list -> view.refreshStudentList()));
    }

}
