/*
 * Shows one topic's detail page as a two-row list: the topic header, then a row holding its lives.
 * start registers the item binders and hands the adapter to the view. loadList then fetches the
 * topic and its lives by topic id, zips them once both succeed, and replaces the adapter's items
 * on the main thread. Errors are swallowed after the loading indicator is hidden, and stop clears
 * the request. loadMoreList does nothing.
 */
package com.zensalio.live.ui.presenter;

import android.support.annotation.NonNull;

import com.zensalio.live.data.api.Results;
import com.zensalio.live.data.live.LiveRepository;
import com.zensalio.live.data.live.model.ItemLiveList;
import com.zensalio.live.data.live.model.TopicInfo;
import com.zensalio.live.ui.adapter.TopicDetailAdapter;
import com.zensalio.live.ui.adapter.TopicLiveListAdapter;
import com.zensalio.live.ui.contract.NormalListContract;
import com.zensalio.live.utils.Preconditions;
import com.zensalio.live.utils.schedulers.BaseSchedulerProvider;

import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class TopicDetailPresenter implements NormalListContract.Presenter {

    @NonNull
    private final NormalListContract.View view;

    @NonNull
    private final LiveRepository liveRepository;

    @NonNull
    private final BaseSchedulerProvider provider;

    /**
     * Supplies only the topic id for both requests; the header row shows the freshly fetched topic
     * instead.
     */
    @NonNull
    private final TopicInfo topicInfo;

    @NonNull
    private final CompositeDisposable disposables;

    private MultiTypeAdapter adapter;
    /**
     * Backing list given to the adapter at construction. Each load swaps in a new list through
     * setItems, so after the first load this field is no longer the list on screen.
     */
    private Items items;

    public TopicDetailPresenter(@NonNull NormalListContract.View liveList,
                            @NonNull LiveRepository liveRepository, @NonNull BaseSchedulerProvider provider,
                            @NonNull TopicInfo topicInfo) {
        this.view = Preconditions.checkNotNull(liveList);
        this.liveRepository = Preconditions.checkNotNull(liveRepository);
        this.provider = Preconditions.checkNotNull(provider);
        this.topicInfo = Preconditions.checkNotNull(topicInfo);

        this.disposables = new CompositeDisposable();

        items = new Items();
        adapter = new MultiTypeAdapter(items);

        this.view.setPresenter(this);
    }

    @Override
    public void start() {
        // The binders must be registered before loadList delivers TopicInfo and ItemLiveList rows,
        // because the adapter maps each row class to its binder.
        registerAdapters();
        loadList();
    }

    @Override
    public void stop() {
        disposables.clear();
    }

    @Override
    public void loadList() {
        // zip emits only when both sides have passed the filter. For example, if the topic
        // succeeds but the live list comes back failed, nothing is emitted, and if the sources
        // then complete, doOnComplete hides the indicator.
        view.setLoadingIndicator(true);
        // Combine the topic header and its live list into a single item list
        disposables.add(Flowable.zip(
                liveRepository.getTopic(topicInfo.getTopicId())
                        .filter(Results.getSuccessFilter()),
                liveRepository.getTopicLives(topicInfo.getTopicId())
                        .filter(Results.getSuccessFilter()),
                (topicInfo, innerList) -> {
                    // A new list each time keeps reloads from appending, so the list always holds
                    // the header at index 0 and the live list at index 1. The lambda's topicInfo
                    // parameter is the fetched value and shadows the field. Only results that pass
                    // the success filter reach here, and both requests use the topic id.
                    Items topicItems = new Items();
                    topicItems.add(topicInfo);
                    topicItems.add(new ItemLiveList(innerList.getItems()));
                    return topicItems;
                })
                .observeOn(provider.mainThreadScheduler())
                .doOnNext(adapter::setItems)
                .doOnNext(items1 -> adapter.notifyDataSetChanged())
                .doOnComplete(() -> view.setLoadingIndicator(false))
                .doOnError(throwable -> {
                    view.setLoadingIndicator(false);
                })
                .onErrorResumeNext(Flowable.empty())
                .subscribe(items1 -> view.setLoadingIndicator(false))
        );
    }

    @Override
    public void loadMoreList() {

    }

    public void registerAdapters() {
        adapter.register(TopicInfo.class, new TopicDetailAdapter());
        adapter.register(ItemLiveList.class, new TopicLiveListAdapter());
        // The view gets the adapter only after both binders are registered.
        view.setListAdapter(adapter);
    }
}
