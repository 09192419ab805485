/*
 * Loads and shows the detail page of one live session. loadDetail fetches the session once and
 * shares it through a cached stream to decide which buttons to show. It then fetches the first
 * page of buyers, the first page of comments and the teacher's other sessions together, and hands
 * the combined list to a multi-type adapter. start registers the item adapters before loading and
 * listens on the event bus for the show-all-comments and more-lives events.
 */
package com.zensalio.live.ui.presenter;

import android.support.annotation.NonNull;

import com.zensalio.live.R;
import com.zensalio.live.bus.RxBus;
import com.zensalio.live.bus.event.live.MoreLiveClickEvent;
import com.zensalio.live.bus.event.live.ShowAllCommentEvent;
import com.zensalio.live.data.ConfigData;
import com.zensalio.live.data.api.FuncS;
import com.zensalio.live.data.api.Results;
import com.zensalio.live.data.live.LiveRepository;
import com.zensalio.live.data.live.model.ItemCommentList;
import com.zensalio.live.data.live.model.ItemLiveList;
import com.zensalio.live.data.live.model.ItemPayerList;
import com.zensalio.live.data.live.model.LiveInfo;
import com.zensalio.live.ui.adapter.LiveDetailAdapter;
import com.zensalio.live.ui.adapter.LiveDetailCommentAdapter;
import com.zensalio.live.ui.adapter.LiveDetailPayerAdapter;
import com.zensalio.live.ui.adapter.LiveHorizontalAdapter;
import com.zensalio.live.ui.contract.LiveDetailContract;
import com.zensalio.live.utils.Preconditions;
import com.zensalio.live.utils.schedulers.BaseSchedulerProvider;

import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import org.reactivestreams.Publisher;

/**
 * 直播详情界面控制器
 */
public class LiveDetailPresenter implements LiveDetailContract.Presenter {
    @NonNull
    private final LiveRepository repository;

    @NonNull
    private final BaseSchedulerProvider schedulerProvider;

    @NonNull
    private final CompositeDisposable disposables;

    @NonNull
    private final LiveDetailContract.View view;

    /**
     * Starts as the info passed to the constructor and is replaced by the fetched record when
     * loadDetail succeeds, so getLiveInfo and the bus handlers see the newest copy.
     */
    private LiveInfo liveInfo;

    private MultiTypeAdapter adapter;
    private Items items;

    public LiveDetailPresenter(@NonNull LiveDetailContract.View view,
                               @NonNull LiveRepository repository,
                               @NonNull BaseSchedulerProvider provider,
                               @NonNull LiveInfo info) {
        this.view = Preconditions.checkNotNull(view);
        this.repository = Preconditions.checkNotNull(repository);
        this.schedulerProvider = Preconditions.checkNotNull(provider);
        this.liveInfo = Preconditions.checkNotNull(info);
        this.disposables = new CompositeDisposable();
        this.adapter = new MultiTypeAdapter();
        this.items = new Items();
        this.view.setPresenter(this);
    }

    private void loadDetail() {
        view.setLoadingIndicator(true);

        // cache() runs the request once, for the first subscriber, and replays its result to the
        // later subscribers below, so they all share a single call.
        Flowable<LiveInfo> infoFlowable = repository.getLive(liveInfo.getId())
                .filter(Results.getSuccessFilter())
                .doOnNext((Consumer<LiveInfo>) info -> liveInfo = info)
                .observeOn(schedulerProvider.mainThreadScheduler())
                .cache();

        // The three branches are independent. An editable session shows the teach button and a
        // paid one shows the followed state, so both can apply at once. Only a session that is
        // neither shows the detail error, and errors in these branches are ignored.
        disposables.add(infoFlowable
                .filter((Predicate<LiveInfo>) LiveInfo::isEditEnable)
                .subscribe((Consumer<LiveInfo>) info -> view.showTeachButton(), (Consumer<Throwable>) __ -> { }));

        disposables.add(infoFlowable
                .filter((Predicate<LiveInfo>) LiveInfo::isPay)
                .subscribe((Consumer<LiveInfo>) info -> view.showFollowed(), (Consumer<Throwable>) __ -> { }));

        disposables.add(infoFlowable
                .filter(FuncS.negate(LiveInfo::isPay))
                .filter(FuncS.negate(LiveInfo::isEditEnable))
                .subscribe((Consumer<LiveInfo>) info -> view.showDetailError(), (Consumer<Throwable>) __ -> { }));


        // zip waits for one successful result from each of the three requests; if any of them
        // fails the success filter, nothing is emitted and the page is not filled.
        Flowable<Items> liveDetailFlowable = infoFlowable
                .filter(Results.getSuccessFilter())
                .flatMap((Function) (Function<LiveInfo, Publisher>) info -> Flowable.zip(
                        repository.getBuyers(info.getId(), ConfigData.firstPage).filter(Results.getSuccessFilter()),
                        repository.getComments(info.getId(), ConfigData.firstPage).filter(Results.getSuccessFilter()),
                        repository.getTeacherOtherLives(info.getTeacherId(), info.getId()).filter(Results.getSuccessFilter()),
                        (info2, list, list1) -> {

                            // The item order sets the page layout: the session header, then buyers
                            // with the total payer count, then comments with the comment count,
                            // then the related-sessions row with its title and icon.
                            Items detailItems = new Items();
                            detailItems.add(info);
                            detailItems.add(new ItemPayerList(info.getTotalPayer(), info2.getBuyStudents()));
                            detailItems.add(new ItemCommentList(info.getCommentCount(), list.getItems()));
                            detailItems.add(new ItemLiveList("相关课程", R.drawable.ic_about_red_16dp, list1.getItems()));

                            return detailItems;
                        }));

        // The indicator is cleared on success or error. An error is replaced by an empty stream,
        // so setAdapter runs only after setItems has received a full list.
        disposables.add(liveDetailFlowable
                .observeOn(schedulerProvider.mainThreadScheduler())
                .doOnNext((Consumer<Items>) adapter::setItems)
                .doOnError((Consumer<Throwable>) __ -> view.setLoadingIndicator(false))
                .onErrorResumeNext(Flowable.empty())
                .doOnNext((Consumer<Items>) __ -> view.setLoadingIndicator(false))
                .subscribe((Consumer<Items>) __ -> view.setAdapter(adapter))
        );
    }

    @Override
    public void start() {
        // Adapters are registered first, so every item type in the list already has a binder when
        // items arrive.
        registerAdapters();
        loadDetail();

        // The handlers read liveInfo when the event fires, not when they subscribe, so they use
        // the latest fetched record.
        disposables.add(RxBus.getInstance().getFlowable(ShowAllCommentEvent.class)
                .subscribe((Consumer<ShowAllCommentEvent>) __ -> view.openAllComments(liveInfo.getId()))
        );

        disposables.add(RxBus.getInstance().getFlowable(MoreLiveClickEvent.class)
                .subscribe((Consumer<MoreLiveClickEvent>) __ -> view.openTeacherLives(liveInfo))
        );
    }

    @Override
    public void stop() {
        disposables.clear();
    }

    @Override
    public LiveInfo getLiveInfo() {
        return liveInfo;
    }

    /**
     * Registers one binder per item class, matching the four classes that loadDetail adds to the
     * list.
     */
    public void registerAdapters() {
        adapter.register(LiveInfo.class, new LiveDetailAdapter());
        adapter.register(ItemPayerList.class, new LiveDetailPayerAdapter());
        adapter.register(ItemCommentList.class, new LiveDetailCommentAdapter());
        adapter.register(ItemLiveList.class, new LiveHorizontalAdapter());
    }
}
