/*
 * Combines a remote and a local user data source behind one shared instance and keeps the last
 * known user in memory. Remote calls are subscribed on the io scheduler, while token and
 * keyboard-height settings go straight to the local source. Login, phone binding, profile updates
 * and getCurrentUser store the returned user in cachedUser; login and phone binding also save its
 * token locally. getCurrentUser answers from that cache when set, and logout clears it. Many calls
 * turn errors into an empty completion, but the login, binding and update calls let errors reach
 * the subscriber.
 */
package com.zensalio.live.data.user;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.zensalio.live.data.BaseField;
import com.zensalio.live.data.BaseList;
import com.zensalio.live.data.api.Results;
import com.zensalio.live.data.live.model.WxOrderInfo;
import com.zensalio.live.data.user.model.RechargeInfo;
import com.zensalio.live.data.user.model.ShareInfo;
import com.zensalio.live.data.user.model.UserInfo;
import com.zensalio.live.utils.Preconditions;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class UserRepository implements UserDataSource {
    @Nullable
    private static UserRepository instance = null;

    @NonNull
    private final UserDataSource remoteSource;

    @NonNull
    private final UserDataSource localSource;

    /**
     * Only the sources given on the first call are used; later calls return the existing instance
     * and ignore their arguments.
     */
    public static UserRepository getInstance(@NonNull UserDataSource remote,
                                             @NonNull UserDataSource local) {
        if (instance == null) {
            instance = new UserRepository(remote, local);
        }
        return instance;
    }

    /**
     * Null means the next getCurrentUser goes to the remote source; any non-null value is returned
     * as is until replaced or cleared.
     */
    @Nullable
    @VisibleForTesting
    private UserInfo cachedUser;

    @VisibleForTesting
    boolean initialized = false;

    private UserRepository(@NonNull UserDataSource remote, @NonNull UserDataSource local) {
        this.remoteSource = Preconditions.checkNotNull(remote);
        this.localSource = Preconditions.checkNotNull(local);
    }

    @Override
    public Flowable<WxOrderInfo> createWxOrder(double order_amount) {
        // A failed request completes without emitting anything, so subscribers see neither an
        // order nor an error.
        return remoteSource.createWxOrder(order_amount)
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(Flowable.empty());
    }

    @Override
    public Flowable<ShareInfo> getShareInfo(long uid) {
        return remoteSource.getShareInfo(uid)
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(Flowable.empty());
    }

    @Override
    public Flowable<UserInfo> getUserInfo(long customerId, long liveId) {
        // Putting onErrorResumeNext before subscribeOn, unlike createWxOrder, gives the same
        // result: a failure still becomes an empty completion.
        return remoteSource.getUserInfo(customerId, liveId)
                .onErrorResumeNext(Flowable.empty())
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Flowable<UserInfo> updateUserInfo(UserInfo user, File photo) {
        Preconditions.checkNotNull(user);
        // No error handler is attached, so a failed update reaches the subscriber and leaves
        // cachedUser unchanged.
        return remoteSource.updateUserInfo(user, photo)
                .doOnNext(new Consumer<UserInfo>() {
                    @Override
                    public void accept(UserInfo info) {
                        cachedUser = info;
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Flowable<UserInfo> loginByCode(String phone, String code) {
        // For each emitted user the two doOnNext steps run in order: it is cached first, then its
        // token is saved through the local source. A login failure reaches the subscriber, and
        // neither step runs.
        return remoteSource.loginByCode(phone, code)
                .doOnNext(new Consumer<UserInfo>() {
                    @Override
                    public void accept(UserInfo info) {
                        cachedUser = info;
                    }
                })
                .doOnNext(new Consumer<UserInfo>() {
                    @Override
                    public void accept(UserInfo info) {
                        UserRepository.this.saveToken(info.getToken());
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Flowable<UserInfo> bindPhone(String phone, String code, String wechatRes) {
        // Same caching and token-saving sequence as loginByCode, with errors likewise passed on.
        return remoteSource.bindPhone(phone, code, wechatRes)
                .doOnNext(new Consumer<UserInfo>() {
                    @Override
                    public void accept(UserInfo info) {
                        cachedUser = info;
                    }
                })
                .doOnNext(new Consumer<UserInfo>() {
                    @Override
                    public void accept(UserInfo info) {
                        UserRepository.this.saveToken(info.getToken());
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    @Override
    public String getToken() {
        // The token and keyboard-height methods call the local source synchronously on the
        // caller's thread, with no scheduler applied.
        return localSource.getToken();
    }

    @Override
    public void setKeyboardHeight(int height) {
        localSource.setKeyboardHeight(height);
    }

    @Override
    public void saveToken(String token) {
        localSource.saveToken(token);
    }

    @Override
    public int getKeyboardHeight() {
        return localSource.getKeyboardHeight();
    }

    @Override
    public Flowable<UserInfo> loginByWechat(String code) {
        // Same caching and token-saving sequence as loginByCode.
        return remoteSource.loginByWechat(code)
                .doOnNext(new Consumer<UserInfo>() {
                    @Override
                    public void accept(UserInfo info) {
                        cachedUser = info;
                    }
                })
                .doOnNext(new Consumer<UserInfo>() {
                    @Override
                    public void accept(UserInfo info) {
                        UserRepository.this.saveToken(info.getToken());
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Flowable<BaseField> getAuthStatus() {
        return remoteSource.getAuthStatus()
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(Flowable.empty());
    }

    @Override
    public Flowable<BaseField> bindWechat(String code) {
        return remoteSource.bindWechat(code)
                .onErrorResumeNext(Flowable.empty())
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Flowable<UserInfo> getCurrentUser() {
        // A cached user is returned at once without a request, so server-side changes are not seen
        // until the cache is replaced or cleared.
        if (cachedUser != null) {
            return Flowable.just(cachedUser);
        }
        // On a cache miss the remote user is stored before being emitted; a failure completes
        // empty and leaves the cache null.
        return remoteSource.getCurrentUser()
                .doOnNext(new Consumer<UserInfo>() {
                    @Override
                    public void accept(UserInfo info) {
                        cachedUser = info;
                    }
                })
                .onErrorResumeNext(Flowable.empty())
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Flowable<BaseField> verifyCode(String currentPhone) {
        return remoteSource.verifyCode(currentPhone)
                .onErrorResumeNext(Flowable.empty())
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Flowable<UserInfo> refreshUser() {
        // Unlike getCurrentUser, this result is not written to cachedUser.
        return remoteSource.refreshUser()
                .onErrorResumeNext(Flowable.empty())
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Flowable<BaseField> logout() {
        return remoteSource.logout()
                .doOnNext(new Consumer<BaseField>() {
                    @Override
                    public void accept(BaseField info) {
                        // Local logout and clearing the cache happen only when the remote call
                        // emits a response; if it fails, the error is swallowed and local state is
                        // kept.
                        localSource.logout();
                        cachedUser = null;
                    }
                })
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(Flowable.empty());
    }

    @Override
    public Flowable<BaseList<RechargeInfo>> getRechargeOptions() {
        return remoteSource.getRechargeOptions()
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(Flowable.empty());
    }

    @Override
    public Flowable<BaseField> getWalletInfo() {
        return remoteSource.getWalletInfo()
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(Flowable.empty());
    }

    @Override
    public Flowable<BaseField> becomeAnchor() {
        // cache() lets the subscription below and the caller's subscription share one upstream
        // request instead of sending two.
        Flowable<BaseField> flowable = remoteSource.becomeAnchor()
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(Flowable.empty())
                .cache();
        // Subscribing here starts the request at once, before the caller subscribes. Because
        // errors were already turned into an empty completion, this subscribe needs no error
        // handler. Only a result the success filter accepts sets the cached user's role to 2; with
        // no cached user nothing changes.
        flowable.filter(Results.<BaseField>getSuccessFilter())
                .subscribe(new Consumer<BaseField>() {
                    @Override
                    public void accept(BaseField baseField) {
                        if (cachedUser != null) {
                            cachedUser.setRole(2);
                        }
                    }
                });
        return flowable;
    }
}
