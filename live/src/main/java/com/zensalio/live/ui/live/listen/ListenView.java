/*
 * Hosts the chat list and the buy, comment and scroll buttons of the listening screen, and carries
 * out what ListenPresenter decides. Its presenter is set from the presenter's constructor. The
 * chat list gets its own ChatListPresenter when initChatList runs during start(). Until then
 * chatPresenter is null, so sendGlobalMsg, setChatListEnabled and setEnable must wait. Taps are
 * wired when the view attaches and the presenter is stopped when it detaches; both steps are
 * skipped in the layout editor.
 */
package com.zensalio.live.ui.live.listen;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zensalio.live.R;
import com.zensalio.live.data.ConfigData;
import com.zensalio.live.data.RepositoryProxy;
import com.zensalio.live.data.chat.model.GlobalMsg;
import com.zensalio.live.data.live.model.LiveInfo;
import com.zensalio.live.ui.activity.LiveOrderActivity;
import com.zensalio.live.ui.activity.LiveScoreActivity;
import com.zensalio.live.ui.live.list.ChatListContract;
import com.zensalio.live.ui.live.list.ChatListPresenter;
import com.zensalio.live.ui.live.list.ChatListType;
import com.zensalio.live.ui.live.list.ChatListView;
import com.zensalio.live.utils.Preconditions;
import com.jakewharton.rxbinding2.view.RxView;

import java.util.concurrent.TimeUnit;

/**
 * 听课前
 */

public class ListenView extends RelativeLayout implements ListenContract.View {

    @BindView(R.id.chat_list)
    ChatListView chatList;
    @BindView(R.id.buy_live)
    ImageButton buyLive;
    @BindView(R.id.comment)
    ImageButton comment;
    @BindView(R.id.scroll_to_top)
    ImageView scrollToTop;
    @BindView(R.id.scroll_to_bottom)
    ImageView scrollToBottom;

    private ListenContract.Presenter presenter;
    private ChatListContract.Presenter chatPresenter;

    public ListenView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void showBuyButton() {
        buyLive.setVisibility(View.VISIBLE);
    }

    public void sendGlobalMsg(GlobalMsg globalMsg) {
        chatPresenter.addMessage(globalMsg, true);
    }

    @Override
    public void initChatList(LiveInfo liveInfo, ChatListType type) {
        // Each call builds a fresh ChatListPresenter bound to the chatList child, with
        // repositories from RepositoryProxy and the given live and list type. A second call
        // replaces the earlier reference.
        chatPresenter = new ChatListPresenter(chatList,
                RepositoryProxy.provideChatRepository(getContext()),
                RepositoryProxy.provideUserRepository(getContext()),
                RepositoryProxy.provideSchedulerProvider(),
                liveInfo,
                type);
    }

    @Override
    public void setChatListEnabled(boolean allowSend) {
        // ListenPresenter calls this with allowSend true when a payment success event arrives.
        chatList.updateList(allowSend);
        chatPresenter.reloadGlobalMessages();
    }

    @Override
    public void hideBuyButton() {
        buyLive.setVisibility(View.GONE);
    }

    @Override
    public void showCommentButton() {
        comment.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideCommentButton() {
        comment.setVisibility(View.GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // In the layout editor no presenter is set, so the click streams that read it are not
        // wired.
        if (!isInEditMode()) {
            // throttleFirst drops repeat taps within the ConfigData.clickThrottleMs window, in
            // milliseconds, so a double tap cannot open two order screens.
            RxView.clicks(buyLive)
                    .throttleFirst(ConfigData.clickThrottleMs, TimeUnit.MILLISECONDS)
                    .subscribe(o -> {
                        // Both the order and score screens receive the live id under the "live_id"
                        // extra, read from the presenter at tap time.
                        Intent intent = new Intent(getContext(), LiveOrderActivity.class);
                        intent.putExtra("live_id", presenter.getLiveId());
                        getContext().startActivity(intent);
                    });

            RxView.clicks(comment)
                    .throttleFirst(ConfigData.clickThrottleMs, TimeUnit.MILLISECONDS)
                    .subscribe(o -> {
                        Intent intent = new Intent(getContext(), LiveScoreActivity.class);
                        intent.putExtra("live_id", presenter.getLiveId());
                        getContext().startActivity(intent);
                    });

            // The scroll buttons act on the chat list directly, without going through a presenter.
            RxView.clicks(scrollToTop)
                    .throttleFirst(ConfigData.clickThrottleMs, TimeUnit.MILLISECONDS)
                    .subscribe(o -> chatList.scrollToTop());

            RxView.clicks(scrollToBottom)
                    .throttleFirst(ConfigData.clickThrottleMs, TimeUnit.MILLISECONDS)
                    .subscribe(o -> chatList.scrollToBottom());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (!isInEditMode()) {
            // Stopping the presenter removes its payment-event subscription when the view leaves
            // the window.
            presenter.stop();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Fills the @BindView fields. They are null until inflation finishes, so nothing may touch
        // them before this.
        ButterKnife.bind(this);
    }

    /**
     * 启动或停止接收消息
     *
     * @param enable true, 启动, false, 停止
     */
    public void setEnable(boolean enable) {
        // Pauses or resumes chat events through the chat presenter, which requires initChatList to
        // have run.
        if (enable) {
            chatPresenter.subscribeEvents();
        } else {
            chatPresenter.unsubscribeEvents();
        }
    }

    @Override
    public void setPresenter(ListenContract.Presenter presenter) {
        // In edit mode the presenter is ignored; otherwise a null presenter fails the check at
        // once.
        if (!isInEditMode()) {
            this.presenter = Preconditions.checkNotNull(presenter);
        }
    }
}
