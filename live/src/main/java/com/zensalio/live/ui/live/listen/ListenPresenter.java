/*
 * Drives the listening screen from one LiveInfo. start() sets up the chat list, picks the visible
 * buttons from role, payment and scoring state, and listens on the event bus for a payment success
 * that unlocks the chat. stop() drops that bus subscription. start() clears old subscriptions
 * first, so calling it twice still leaves a single listener.
 */
package com.zensalio.live.ui.live.listen;

import android.support.annotation.NonNull;

import com.zensalio.live.bus.RxBus;
import com.zensalio.live.bus.event.WXPaySuccessEvent;
import com.zensalio.live.data.live.model.LiveInfo;
import com.zensalio.live.ui.live.list.ChatListType;
import com.zensalio.live.utils.Preconditions;

import io.reactivex.disposables.CompositeDisposable;

/**
 * 听课前
 */

public class ListenPresenter implements ListenContract.Presenter {

    @NonNull
    private final ListenContract.View view;

    @NonNull
    private LiveInfo liveInfo;

    @NonNull
    private final CompositeDisposable disposables;

    @NonNull
    private final CompositeDisposable subscriptions;

    /**
     * Registers itself on the view before returning, so the view holds this presenter as soon as
     * construction ends.
     */
    public ListenPresenter(@NonNull ListenContract.View view, @NonNull LiveInfo liveInfo) {
        this.view = Preconditions.checkNotNull(view);
        this.liveInfo = liveInfo;

        disposables = new CompositeDisposable();
        subscriptions = new CompositeDisposable();

        this.view.setPresenter(this);
    }

    @Override
    public void start() {
        view.initChatList(liveInfo, ChatListType.LISTEN_LIST);

        // Teachers never see the buy button, unpaid users see it, and paid users see the comment
        // button only until they have scored. In the first two branches the comment button is left
        // as it was.
        if (liveInfo.isEditEnable()) { // 直播老师
            // 隐藏购买直播按钮
            view.hideBuyButton();
        } else if (!liveInfo.isPay()) {
            // 显示购买直播按钮
            view.showBuyButton();
        } else {
            view.hideBuyButton();
            if (liveInfo.isScored()) {
                view.hideCommentButton();
            } else {
                view.showCommentButton();
            }
        }

        subscriptions.clear();
        subscriptions.add(RxBus.getInstance().getFlowable(WXPaySuccessEvent.class).subscribe(event -> {
            // 隐藏购买直播按钮
            view.hideBuyButton();
            // 激活聊天室的发送按钮
            view.setChatListEnabled(true);
        }));
    }

    @Override
    public void stop() {
        disposables.clear();
        subscriptions.clear();
    }

    @Override
    public long getLiveId() {
        return liveInfo.getId();
    }

}
