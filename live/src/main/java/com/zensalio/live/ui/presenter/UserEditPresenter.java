/*
 * Loads the signed-in user into an edit form and saves edits back. start fetches the current user
 * once and keeps it in userInfo. uploadAvatar only records a file, which saveUserInfo later sends
 * together with the edited fields through updateUserInfo. Both requests toggle the loading
 * indicator on the main thread and keep their subscriptions in one CompositeDisposable that stop
 * clears.
 */
package com.zensalio.live.ui.presenter;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.zensalio.live.data.api.Results;
import com.zensalio.live.data.user.UserRepository;
import com.zensalio.live.data.user.model.UserInfo;
import com.zensalio.live.ui.contract.UserEditContract;
import com.zensalio.live.utils.Preconditions;
import com.zensalio.live.utils.ToastUtil;
import com.zensalio.live.utils.schedulers.BaseSchedulerProvider;

import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;

import java.io.File;

public class UserEditPresenter implements UserEditContract.Presenter {

    @NonNull
    private final UserEditContract.View view;

    @NonNull
    private final UserRepository userRepository;

    @NonNull
    private final BaseSchedulerProvider provider;

    @NonNull
    private final CompositeDisposable disposables;

    private UserInfo userInfo;
    /**
     * Stays null until uploadAvatar is called, and is then passed to every later save.
     */
    private File avatarFile;

    public UserEditPresenter(@NonNull UserEditContract.View userInfo,
                             @NonNull UserRepository repository,
                             @NonNull BaseSchedulerProvider provider) {
        this.view = Preconditions.checkNotNull(userInfo);
        this.userRepository = Preconditions.checkNotNull(repository);
        this.provider = Preconditions.checkNotNull(provider);

        this.disposables = new CompositeDisposable();

        this.view.setPresenter(this);
    }

    @Override
    public void start() {
        loadUserInfo();
    }

    @Override
    public void uploadAvatar(File image) {
        // Nothing is sent here; the file waits for the next saveUserInfo call.
        this.avatarFile = Preconditions.checkNotNull(image);
    }

    @Override
    public void saveUserInfo(String nickname, String gender, String title, String intro) {
        // An empty or null nickname skips both the field updates and the request.
        if (TextUtils.isEmpty(nickname)) {
            view.showSaveSuccess();
        } else {
            // The cached userInfo is changed in place before the request, so the edits stay on it
            // whatever the server answers. This step needs loadUserInfo to have set userInfo
            // first.
            userInfo.setNickname(nickname);
            userInfo.setGender(gender);
            userInfo.setTitle(title);
            userInfo.setIntro(intro);
            view.setLoadingIndicator(true);
            // Every response, successful or not, hides the indicator and shows its message before
            // the success filter runs. An error goes to the subscriber's error handler, which
            // shows the network-error toast.
            Flowable<UserInfo> infoFlowable = userRepository.updateUserInfo(userInfo, avatarFile)
                    .observeOn(provider.mainThreadScheduler())
                    .doOnError(throwable -> {
                        view.setLoadingIndicator(false);
                    })
                    .doOnNext(userInfo -> view.setLoadingIndicator(false))
                    .doOnNext(userInfo -> view.showMessage(userInfo.message))
                    .cache();
            disposables.add(
                    infoFlowable.filter(Results.getSuccessFilter())
                            .doOnNext(userInfo -> view.showUserInfo(userInfo))
                            .subscribe(userInfo -> view.showSaveError(),
                                    throwable -> ToastUtil.getInstance().showNetError())
            );
        }
    }

    @Override
    public void stop() {
        disposables.clear();
    }

    public void loadUserInfo() {
        // Once a user has been stored, later start calls make no request.
        if (null == userInfo) {
            view.setLoadingIndicator(true);
            Flowable<UserInfo> infoFlowable = userRepository.getCurrentUser()
                    .map(userInfo -> {
                        // The field is set before observeOn, so it is written on the repository's
                        // emitting thread. It is set even when the result later fails the success
                        // filter.
                        this.userInfo = userInfo;
                        return userInfo;
                    })
                    .observeOn(provider.mainThreadScheduler())
                    .doOnError(throwable -> {
                        view.setLoadingIndicator(false);
                    })
                    .doOnNext(userInfo -> view.setLoadingIndicator(false))
                    .onErrorResumeNext(Flowable.empty())
                    .cache();

            disposables.add(
                    infoFlowable.filter(Results.getSuccessFilter())
                            .subscribe(userInfo -> view.showUserInfo(userInfo))
            );
        }

    }
}
