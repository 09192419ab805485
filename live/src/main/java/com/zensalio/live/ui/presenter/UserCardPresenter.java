/*
 * Drives a user card that shows one target user as seen by the current user. start loads the
 * target's info once, caches it in userInfo and routes the response to either show or close.
 * toggleSpeak flips the target's speaking permission through the chat repository and redraws the
 * card from the cached userInfo. openUserPage compares the signed-in user with currentUserId to
 * choose the edit page or the user's index page. All subscriptions live in one CompositeDisposable
 * that stop clears.
 */
package com.zensalio.live.ui.presenter;

import android.support.annotation.NonNull;

import com.zensalio.live.data.BaseField;
import com.zensalio.live.data.api.FuncS;
import com.zensalio.live.data.api.Results;
import com.zensalio.live.data.chat.ChatRepository;
import com.zensalio.live.data.user.UserRepository;
import com.zensalio.live.data.user.model.UserInfo;
import com.zensalio.live.ui.contract.UserCardContract;
import com.zensalio.live.utils.Preconditions;
import com.zensalio.live.utils.ToastUtil;
import com.zensalio.live.utils.schedulers.BaseSchedulerProvider;

import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;

public class UserCardPresenter implements UserCardContract.Presenter {

    @NonNull
    private final UserCardContract.View view;

    @NonNull
    private final UserRepository userRepository;

    @NonNull
    private final ChatRepository chatRepository;

    @NonNull
    private final BaseSchedulerProvider provider;

    @NonNull
    private final CompositeDisposable disposables;

    /**
     * Holds the last response from loadUserInfo, successful or not. toggleSpeak and openUserPage
     * read it, so they need a load to have delivered first.
     */
    private UserInfo userInfo;

    private long currentUserId;

    private long targetUserId;

    /**
     * Passed unchanged to every showUserInfo call.
     */
    private boolean isEditable;

    public UserCardPresenter(@NonNull UserCardContract.View view, @NonNull UserRepository userRepository,
                             @NonNull ChatRepository chatRepository, @NonNull BaseSchedulerProvider provider,
                             long currentUserId, long targetUserId, boolean isEditable) {
        this.view = Preconditions.checkNotNull(view);
        this.userRepository = Preconditions.checkNotNull(userRepository);
        this.chatRepository = Preconditions.checkNotNull(chatRepository);
        this.provider = Preconditions.checkNotNull(provider);

        this.currentUserId = currentUserId;
        this.targetUserId = targetUserId;
        this.isEditable = isEditable;

        this.disposables = new CompositeDisposable();

        this.view.setPresenter(this);
    }

    /**
     * doOnError sits before onErrorResumeNext, so a failed request hides the indicator and closes
     * the view, and the stream then completes empty. That is why the two subscribers below need no
     * error handler.
     */
    private void loadUserInfo() {
        view.setLoadingIndicator(true);
        // The steps before the split run for every response, successful or not: cache userInfo,
        // hide the indicator, and toast the server message. Afterwards, successes go to
        // showUserInfo and the rest to close.
        Flowable<UserInfo> userUserField = userRepository.getUserInfo(currentUserId, targetUserId)
                .observeOn(provider.mainThreadScheduler())
                .doOnNext(userInfo -> this.userInfo = userInfo)
                .doOnNext(userInfo -> view.setLoadingIndicator(false))
                .doOnNext(userInfo -> ToastUtil.getInstance().showToast(userInfo.message))
                .doOnError(throwable -> {
                    view.setLoadingIndicator(false);
                    view.close();
                })
                .onErrorResumeNext(Flowable.empty())
                .doOnComplete(() -> view.setLoadingIndicator(false))
                .cache();
        // cache makes this subscriber and the next share one request. Their filters are
        // complements, so each response reaches exactly one of them.
        disposables.add(userUserField
                .filter(Results.getSuccessFilter())
                .subscribe(userInfo -> view.showUserInfo(userInfo, isEditable))
        );
        disposables.add(userUserField
                .filter(FuncS.negate(Results.getSuccessFilter()))
                .subscribe(userInfo -> view.close())
        );
    }

    @Override
    public void start() {
        loadUserInfo();
    }

    @Override
    public void stop() {
        disposables.clear();
    }

    @Override
    public void toggleSpeak() {
        view.setLoadingIndicator(true);
        // Requests the opposite of the current state: a user whose speech is disabled gets
        // ENABLE_SPEAK, and any other user gets DISABLE_SPEAK.
        int speakStatus = userInfo.isDisableSpeak() ? UserInfo.ENABLE_SPEAK : UserInfo.DISABLE_SPEAK;

        // onErrorResumeNext comes before doOnComplete, so an error also ends in completion and
        // hides the indicator. The toast shows the server message for every response.
        Flowable<BaseField> baseFieldFlowable = chatRepository.setSpeech(targetUserId, currentUserId, speakStatus)
                .observeOn(provider.mainThreadScheduler())
                .doOnNext(field -> ToastUtil.getInstance().showToast(field.message))
                .onErrorResumeNext(Flowable.empty())
                .doOnComplete(() -> view.setLoadingIndicator(false))
                .cache();

        // Local state changes only after the server reports success, so a failed toggle leaves the
        // cached userInfo and the card as they were.
        disposables.add(baseFieldFlowable
                        .filter(Results.getSuccessFilter())
                        .doOnNext(field -> userInfo.setSpeakStatus(speakStatus))
                        .doOnNext(field -> view.setLoadingIndicator(false))
                        .subscribe(field -> view.showUserInfo(userInfo, isEditable))
        );
    }

    @Override
    public void openUserPage() {

        // The two predicates are complementary, so each emitted user triggers exactly one branch.
        // A match with currentUserId gives openUserEdit, and anything else shows the card's
        // cached userInfo.
        Flowable<UserInfo> userInfoFlowable = userRepository.getCurrentUser().cache();

        disposables.add(userInfoFlowable
                .filter(user -> user.getUserId() == currentUserId)
                .subscribe(user -> view.openUserEdit())
        );

        disposables.add(userInfoFlowable
                .filter(user -> user.getUserId() != currentUserId)
                .subscribe(user -> view.openUserIndex(userInfo))
        );
    }
}
