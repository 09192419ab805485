/*
 * Hosts the chat message list, a RecyclerView inside a SwipeRefreshLayout, and carries out the
 * view side of ChatListContract: the presenter decides what to show, and this class renders lists,
 * dialogs, photos, video and audio, passing user choices back to it. The constructor creates the
 * layout manager, adapter and audio manager. onFinishInflate binds the child views and attaches
 * the first two to the list. setPresenter must run before the view is attached, because
 * onAttachedToWindow starts the presenter, registers its binders on the adapter and subscribes to
 * scroll-to-top events. onDetachedFromWindow stops the presenter and the audio and drops that
 * subscription. Audio play and seek start the presenter's audio timer and pause stops it, while
 * playback completion is posted as a CompletionAudioEvent on RxBus.
 */
package com.zensalio.live.ui.live.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zensalio.live.R;
import com.zensalio.live.bus.RxBus;
import com.zensalio.live.bus.event.live.CompletionAudioEvent;
import com.zensalio.live.data.ConfigData;
import com.zensalio.live.data.RepositoryProxy;
import com.zensalio.live.modules.audio.AudioManager;
import com.zensalio.live.ui.media.MediaActivity;
import com.zensalio.live.ui.misc.OwnRecyclerView;
import com.zensalio.live.ui.presenter.UserCardPresenter;
import com.zensalio.live.ui.view.UserCardView;
import com.zensalio.live.utils.Preconditions;
import com.zensalio.live.utils.PropertiesUtil;
import com.zensalio.live.utils.ToastUtil;
import com.zensalio.live.utils.rxRecycler.RxRecyclerView;
import com.tencent.smtt.sdk.TbsVideo;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class ChatListView extends RelativeLayout implements ChatListContract.View {

    @BindView(R.id.recycler_view)
    OwnRecyclerView recyclerView;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    private ChatListContract.Presenter mPresenter;
    private MultiTypeAdapter adapter;
    private AudioManager audioManager;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * User card dialog, built on first use and then reused for every later showUserInfo call.
     */
    private MaterialDialog dialog;
    /**
     * Held from attach to detach so that the scroll-to-top stream can be disposed and is not
     * stacked across reattachments.
     */
    private Disposable scrollTopSubscription;

    /**
     * In edit mode (layout preview) the audio manager, layout manager and adapter stay null, so
     * every other method that uses them is either guarded the same way or only runs on a device.
     */
    public ChatListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        if (!isInEditMode()) {
            audioManager = AudioManager.getInstance();
            layoutManager = new LinearLayoutManager(getContext());
            adapter = new MultiTypeAdapter();
        }
    }

    @Override
    public void showNoMoreData() {
        ToastUtil.getInstance().showNoMoreData();
    }

    @Override
    public void scrollToPosition(int position) {
        layoutManager.scrollToPosition(position);
    }

    @Override
    public void showUserInfo(long userId, long communityId, boolean checkState) {
        // The dialog is built once; each call then wires a new UserCardPresenter to the same card
        // view for the given ids and replaces its close listener.
        if (dialog == null) {
            dialog = new MaterialDialog.Builder(getContext())
                    .customView(R.layout.view_user_card, false)
                    .build();
        }
        UserCardView cardView = (UserCardView) dialog.getCustomView();
        if (cardView != null) {
            new UserCardPresenter(
                    cardView,
                    RepositoryProxy.provideUserRepository(getContext()),
                    RepositoryProxy.provideChatRepository(getContext()),
                    RepositoryProxy.provideSchedulerProvider(),
                    userId, communityId, checkState);
            cardView.setOnCloseListener(() -> dialog.dismiss());
        }
        dialog.show();
    }

    @Override
    public void playVideo(String url) {
        // When the TBS player is unavailable the call does nothing. A path starting with "/" gets
        // the base server URL in front, so "/v/a.mp4" becomes base + "/v/a.mp4", while a full URL
        // is passed on unchanged.
        if (TbsVideo.canUseTbsPlayer(getContext())) {
            String filePath = url.startsWith("/") ? PropertiesUtil.getBaseServerUrl() + url : url;
            Bundle bundle = new Bundle();
            // The title comes from the presenter's live info, so a presenter must already be set.
            bundle.putString("title", mPresenter.getLiveInfo().getTitle());
            bundle.putString("referer", "m.video-site.example");
            TbsVideo.openVideo(getContext(), filePath, bundle);
        }
    }

    @Override
    public void playAudio(String url, int second) {
        // The duration arrives in seconds and the audio manager takes milliseconds, so 12 becomes
        // 12000. The presenter's timer starts only after play is requested.
        audioManager.play(url, second * 1000);
        mPresenter.startAudioTimer();
    }

    @Override
    public void showPhotos(ArrayList<String> imageList, int position) {
        Intent intent = new Intent(getContext(), MediaActivity.class);
        intent.putStringArrayListExtra("media_array", imageList);
        intent.putExtra("show_position", position);
        getContext().startActivity(intent);
    }

    @Override
    public void updateList(boolean toTop) {
        // toTop reloads the first page through the presenter; otherwise the existing items are
        // simply redrawn.
        if (toTop) {
            mPresenter.loadFirstPage();
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void pauseAudio() {
        audioManager.pausePlay();
        mPresenter.stopAudioTimer();
    }

    @Override
    public void seekAudio(int second) {
        // Seeks in milliseconds (30 s becomes 30000) and restarts the presenter's timer so that it
        // tracks the new position.
        audioManager.seekTo(second * 1000);
        mPresenter.startAudioTimer();
    }

    @Override
    public void showReceiveMenu() {
        // Confirmation dialog; only the positive button calls repealMessage. The other two menus
        // reuse it as their last option.
        new MaterialDialog.Builder(getContext())
                .title(R.string.dialog_title_repeal_message)
                .positiveText(android.R.string.ok)
                .positiveColorRes(R.color.colorPrimary)
                .onPositive((dialog, which) -> mPresenter.repealMessage())
                .negativeText(android.R.string.cancel)
                .negativeColorRes(R.color.gray_font)
                .show();
    }

    @Override
    public void showListenMenu() {
        new MaterialDialog.Builder(getContext())
                .items(R.array.dialog_message_manager)
                .itemsCallback((dialog, view, which, text) -> {
                    // Indices follow the order of the entries in R.array.dialog_message_manager: 0
                    // unlocks, 1 re-edits and 2 opens the repeal confirmation. Any other index is
                    // ignored.
                    switch (which) {
                        case 0:
                            mPresenter.unlockMessage();
                            break;
                        case 1:
                            mPresenter.reeditMessage();
                            break;
                        case 2:
                            showReceiveMenu();
                            break;
                    }
                })
                .show();
    }

    @Override
    public void showSendMenu() {
        new MaterialDialog.Builder(getContext())
                .items(R.array.dialog_message_reply)
                .itemsCallback((dialog, view, which, text) -> {
                    // Index 0 of R.array.dialog_message_reply replies and index 1 opens the repeal
                    // confirmation.
                    switch (which) {
                        case 0:
                            mPresenter.replyMessage();
                            break;
                        case 1:
                            showReceiveMenu();
                            break;
                    }
                })
                .show();
    }

    @Override
    public void scrollToBottom() {
        // Targets the last adapter position; with no items the computed position is -1.
        scrollToPosition(adapter.getItemCount() - 1);
    }

    @Override
    public boolean isScrolledToBottom() {
        // The cast holds because the constructor always creates a LinearLayoutManager. With an
        // empty list both sides are -1 (NO_POSITION), so an empty list counts as scrolled to the
        // bottom.
        return adapter.getItemCount() - 1 == ((LinearLayoutManager) layoutManager)
                .findLastVisibleItemPosition();
    }

    @Override
    public void setAdapterItems(Items items) {
        // Replaces the whole item list and then redraws it in full, with no per-item diff.
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setLoadingIndicator(boolean active) {
        refreshLayout.setRefreshing(active);
    }

    public void scrollToTop() {
        scrollToPosition(0);
    }

    @Override
    protected void onAttachedToWindow() {
        // Order matters: the presenter is started and registers its binders before any events can
        // trigger loadNextPage.
        super.onAttachedToWindow();
        if (!isInEditMode()) {
            mPresenter.start();
            mPresenter.registerAdapters(adapter);
            // The listener is set on the shared AudioManager instance and posts a completion event
            // on the bus rather than calling the presenter directly.
            audioManager.setOnCompletionListener(mp -> RxBus.getInstance()
                    .post(new CompletionAudioEvent()));
            // Older pages load on reaching the top, only for SPEAK_LIST. throttleFirst keeps the
            // first top event and drops the rest for ConfigData.clickThrottleMs milliseconds.
            scrollTopSubscription = RxRecyclerView.scrollTopEvents(recyclerView)
                    .filter(state -> mPresenter.getListType() == ChatListType.SPEAK_LIST)
                    .throttleFirst(ConfigData.clickThrottleMs, TimeUnit.MILLISECONDS)
                    .subscribe(state -> mPresenter.loadNextPage());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (!isInEditMode()) {
            // The presenter is stopped, then the scroll subscription is disposed and cleared so
            // that the next attach creates a fresh one, and finally any playing audio is stopped.
            mPresenter.stop();
            if (scrollTopSubscription != null) {
                scrollTopSubscription.dispose();
                scrollTopSubscription = null;
            }
            audioManager.stopPlay();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Binding has to happen here, after the children have been inflated, and before the layout
        // manager and adapter from the constructor can be set on recyclerView.
        if (!isInEditMode()) {
            // 绑定视图
            ButterKnife.bind(this);

            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void setPresenter(ChatListContract.Presenter presenter) {
        // checkNotNull rejects a null presenter, so mPresenter is never null once this has run.
        mPresenter = Preconditions.checkNotNull(presenter);
    }
}
