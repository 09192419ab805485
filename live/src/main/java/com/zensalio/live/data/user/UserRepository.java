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

    public static UserRepository getInstance(@NonNull UserDataSource remote,
                                             @NonNull UserDataSource local) {
        if (instance == null) {
            instance = new UserRepository(remote, local);
        }
        return instance;
    }

    /**
     * Filled by the login methods, updateUserInfo and getCurrentUser. getCurrentUser returns it
     * without a network call once it is set.
     */
    @Nullable
    @VisibleForTesting
    private UserInfo cachedUser;

    @VisibleForTesting
    boolean initialized = false;

    private UserRepository(@NonNull UserDataSource remote, @NonNull UserDataSource local) {
        // Both sources are required. A null argument fails here rather than at first use.
        this.remoteSource = Preconditions.checkNotNull(remote);
        this.localSource = Preconditions.checkNotNull(local);
    }

    @Override
    public Flowable<WxOrderInfo> createWxOrder(double order_amount) {
        return remoteSource.createWxOrder(order_amount)
                .b(Schedulers.b())
                .b(Flowable.b());
    }

    @Override
    public Flowable<ShareInfo> getShareInfo(long uid) {
        return remoteSource.getShareInfo(uid)
                .b(Schedulers.b())
                .b(Flowable.b());
    }

    @Override
    public Flowable<UserInfo> getUserInfo(long userId, long me) {
        return remoteSource.getUserInfo(userId, me)
                .b(Flowable.b())
                .b(Schedulers.b());
    }

    @Override
    public Flowable<UserInfo> updateUserInfo(UserInfo user, File photo) {
        // The user is checked before the request is built. photo is passed on as-is and may be
        // null.
        Preconditions.checkNotNull(user);
        return remoteSource.updateUserInfo(user, photo)
                .b(new Consumer<UserInfo>() {
                    @Override
                    public void accept(UserInfo info) {
                        // Stores the server's answer rather than the user that was passed in.
                        cachedUser = info;
                    }
                })
                .b(Flowable.b())
                .b(Schedulers.b());
    }

    @Override
    public Flowable<UserInfo> login(String userName, String password) {
        return remoteSource.login(userName, password)
                .b(new Consumer<UserInfo>() {
                    @Override
                    public void accept(UserInfo info) {
                        // The user is cached before the token is saved. Both happen for every
                        // UserInfo the remote source emits.
                        cachedUser = info;
                    }
                })
                .b(new Consumer<UserInfo>() {
                    @Override
                    public void accept(UserInfo info) {
                        // The token is written to the local source, which is where getToken reads
                        // it from.
                        UserRepository.this.saveToken(info.getToken());
                    }
                })
                .b(Schedulers.b())
                .b(Flowable.b());
    }

    @Override
    public Flowable<UserInfo> loginWithCode(String phone, String code, String inviteCode) {
        return remoteSource.loginWithCode(phone, code, inviteCode)
                .b(new Consumer<UserInfo>() {
                    @Override
                    public void accept(UserInfo info) {
                        cachedUser = info;
                    }
                })
                .b(new Consumer<UserInfo>() {
                    @Override
                    public void accept(UserInfo info) {
                        UserRepository.this.saveToken(info.getToken());
                    }
                })
                .b(Flowable.b())
                .b(Schedulers.b());
    }

    @Override
    public String getToken() {
        return localSource.getToken();
    }

    @Override
    public void saveUserId(int userId) {
        localSource.saveUserId(userId);
    }

    @Override
    public void saveToken(String token) {
        localSource.saveToken(token);
    }

    @Override
    public int getUserId() {
        return localSource.getUserId();
    }

    @Override
    public Flowable<UserInfo> loginByPhone(String phone) {
        return remoteSource.loginByPhone(phone)
                .b(new Consumer<UserInfo>() {
                    @Override
                    public void accept(UserInfo info) {
                        cachedUser = info;
                    }
                })
                .b(new Consumer<UserInfo>() {
                    @Override
                    public void accept(UserInfo info) {
                        UserRepository.this.saveToken(info.getToken());
                    }
                })
                .b(Flowable.b())
                .b(Schedulers.b());
    }

    @Override
    public Flowable<BaseField> getAuthStatus() {
        return remoteSource.getAuthStatus()
                .b(Schedulers.b())
                .b(Flowable.b());
    }

    @Override
    public Flowable<BaseField> bindPhone(String phone) {
        return remoteSource.bindPhone(phone)
                .b(Flowable.b())
                .b(Schedulers.b());
    }

    @Override
    public Flowable<UserInfo> getCurrentUser() {
        // Once a user is cached, this call never reaches the remote source again.
        if (cachedUser != null) {
            return Flowable.b(cachedUser);
        }
        return remoteSource.getCurrentUser()
                .b(new Consumer<UserInfo>() {
                    @Override
                    public void accept(UserInfo info) {
                        cachedUser = info;
                    }
                })
                .b(Flowable.b())
                .b(Schedulers.b());
    }

    @Override
    public Flowable<BaseField> verifyCode(String currentPhone) {
        return remoteSource.verifyCode(currentPhone)
                .b(Flowable.b())
                .b(Schedulers.b());
    }

    @Override
    public Flowable<UserInfo> refreshUser() {
        // Unlike getCurrentUser, the result is not stored in cachedUser.
        return remoteSource.refreshUser()
                .b(Flowable.b())
                .b(Schedulers.b());
    }

    @Override
    public Flowable<BaseField> logout() {
        return remoteSource.logout()
                .b(new Consumer<BaseField>() {
                    @Override
                    public void accept(BaseField info) {
                        // Local state is cleared only when the remote logout emits a value.
                        localSource.logout();
                    }
                })
                .b(Schedulers.b())
                .b(Flowable.b());
    }

    @Override
    public Flowable<BaseList<RechargeInfo>> getRechargeHistory() {
        return remoteSource.getRechargeHistory()
                .b(Schedulers.b())
                .b(Flowable.b());
    }

    @Override
    public Flowable<BaseField> getWalletInfo() {
        return remoteSource.getWalletInfo()
                .b(Schedulers.b())
                .b(Flowable.b());
    }

    @Override
    public Flowable<BaseField> becomeAnchor() {
        // The same flowable is both subscribed here and returned to the caller, so the role update
        // happens regardless of what the caller does with the result.
        Flowable<BaseField> flowable = remoteSource.becomeAnchor()
                .b(Schedulers.b())
                .b(Flowable.b())
                .i();
        // Only envelopes that pass the success filter update the cached user.
        flowable.a(Results.<BaseField>getSuccessFilter())
                .c(new Consumer<BaseField>() {
                    @Override
                    public void accept(BaseField baseField) {
                        if (cachedUser != null) {
                            // Applies only when a user is cached. Otherwise the new role appears
                            // on the next fetch.
                            cachedUser.setRole(2);
                        }
                    }
                });
        return flowable;
    }
}
