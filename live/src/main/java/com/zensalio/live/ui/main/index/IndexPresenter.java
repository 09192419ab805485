/*
 * Builds the home page list and reacts to list clicks. start fires five repository requests, zips
 * their successful results into one shared Items list in a fixed order, and passes it to the view
 * on the main thread, with the loading dialog opened before and closed after; it then shows the
 * share guide if the setting asks for it. Every subscription, the load and the click events alike,
 * goes into one CompositeDisposable that stop clears. registerItemTypes maps each item class to
 * the adapter that draws it.
 */
package com.zensalio.live.ui.main.index;

import android.support.annotation.NonNull;

import com.zensalio.live.R;
import com.zensalio.live.bus.RxBus;
import com.zensalio.live.bus.event.index.LiveListClickEvent;
import com.zensalio.live.data.api.Results;
import com.zensalio.live.data.live.LiveRepository;
import com.zensalio.live.data.live.model.ItemBannerList;
import com.zensalio.live.data.live.model.ItemLiveList;
import com.zensalio.live.data.live.model.ItemTopicList;
import com.zensalio.live.data.setting.SettingRepository;
import com.zensalio.live.data.user.UserRepository;
import com.zensalio.live.data.user.model.UserInfo;
import com.zensalio.live.ui.main.index.adapter.BannerAdapter;
import com.zensalio.live.ui.main.index.adapter.ButtonAdapter;
import com.zensalio.live.ui.main.index.adapter.EarningsAdapter;
import com.zensalio.live.ui.main.index.adapter.LiveGridAdapter;
import com.zensalio.live.ui.main.index.adapter.TopicAdapter;
import com.zensalio.live.utils.Preconditions;
import com.zensalio.live.utils.schedulers.BaseSchedulerProvider;

import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class IndexPresenter implements IndexContract.Presenter {

    @NonNull
    private final IndexContract.View view;

    @NonNull
    private final LiveRepository liveRepository;

    @NonNull
    private final UserRepository userRepository;

    @NonNull
    private final SettingRepository settingRepository;

    @NonNull
    private final BaseSchedulerProvider schedulerProvider;

    @NonNull
    private final CompositeDisposable disposables;

    /**
     * One list reused across loads: each zip result clears and refills it, and that same instance
     * is handed to the view.
     */
    private final Items items;

    public IndexPresenter(@NonNull IndexContract.View view,
                          @NonNull LiveRepository liveRepository,
                          @NonNull UserRepository userRepository,
                          @NonNull SettingRepository settingRepository,
                          @NonNull BaseSchedulerProvider schedulerProvider) {
        this.view = Preconditions.checkNotNull(view);
        this.liveRepository = Preconditions.checkNotNull(liveRepository);
        this.userRepository = Preconditions.checkNotNull(userRepository);
        this.settingRepository = Preconditions.checkNotNull(settingRepository);
        this.schedulerProvider = Preconditions.checkNotNull(schedulerProvider);

        disposables = new CompositeDisposable();
        items = new Items();

        // bind it to view
        view.setPresenter(this);
    }

    /**
     * Shows the guide only when the setting flag is set, then resets it so a later start does not
     * show it again unless the flag is set anew.
     */
    private void showGuideIfNeeded() {
        if (settingRepository.isShareGuideShown()) {
            view.showGuide();
            settingRepository.resetShareGuide();
        }
    }

    private void loadHomeData() {
        // Shown before the requests start. The error, result and completion handlers below
        // pass false to close it.
        view.showLoading(true);
        // zip pairs the nth item of every source, so a combined list appears only when all five
        // requests yield a success; if any is filtered out and its source completes, zip completes
        // with nothing and the list stays as it was.
        Flowable flowable = Flowable.zip(
                // 请求轮播图
                liveRepository.getBanners().filter(Results.getSuccessFilter()),
                // 用户信息
                userRepository.refreshUser().filter(Results.getSuccessFilter()),
                // 热门课程
                liveRepository.getLives().filter(Results.getSuccessFilter()),
                // 新开课程
                liveRepository.getRecommendedLives().filter(Results.getSuccessFilter()),
                // 专题推荐
                liveRepository.getTopics().filter(Results.getSuccessFilter()),
                (banners, userInfo1, hotLives, recommendedLives, topics) -> {
                    // 开始添加资源
                    items.clear();
                    items.add(new ItemBannerList(banners.getItems()));
                    items.add(userInfo1);
                    // This String item is drawn by ButtonAdapter, per registerItemTypes, and sits
                    // between the user info and the live lists.
                    items.add("Hello");
                    items.add(new ItemLiveList("热门课程", R.drawable.ic_index_hot, hotLives.getItems()));
                    items.add(new ItemLiveList("最新课程", R.drawable.ic_index_new, recommendedLives.getItems()));
                    items.add(new ItemTopicList("— 专 题 推 荐—", topics.getItems()));
                    return items;
                })
                .observeOn(schedulerProvider.mainThreadScheduler())
                .doOnError(t -> view.showLoading(false))
                .onErrorResumeNext(Flowable.empty())
                .doOnNext((Consumer<Items>) result -> view.showLoading(false))
                .doOnComplete(() -> view.showLoading(false))
                .cache();

        // showItems sets the list on the adapter first, then refreshList redraws it.
        disposables.add(flowable
                .doOnNext(result -> view.showItems((Items) result))
                .subscribe((Consumer<Items>) items1 -> {
                    view.refreshList();
                }));
    }

    @Override
    public void start() {
        loadHomeData();
        // Runs right after the load starts, without waiting for it to finish.
        showGuideIfNeeded();
    }

    @Override
    public void registerItemTypes(MultiTypeAdapter adapter) {
        adapter.register(ItemBannerList.class, new BannerAdapter());
        adapter.register(UserInfo.class, new EarningsAdapter());
        adapter.register(ItemLiveList.class, new LiveGridAdapter());
        adapter.register(String.class, new ButtonAdapter());
        adapter.register(ItemTopicList.class, new TopicAdapter());
    }

    @Override
    public void stop() {
        // clear disposes current subscriptions but leaves the container usable, so subscribeEvents
        // can add again after stop.
        disposables.clear();
    }

    @Override
    public void subscribeEvents() {
        disposables.add(RxBus.getInstance().getFlowable(LiveListClickEvent.class)
                .subscribe(liveListClickEvent -> {
                    // Position 0 opens the sort screen; any other position is passed on as the
                    // category id, so a click at position 3 opens the list for 3.
                    if (liveListClickEvent.position == 0) {
                        view.openLiveSort();
                        return;
                    }
                    view.openLiveList(liveListClickEvent.position);
                }));
    }
}
