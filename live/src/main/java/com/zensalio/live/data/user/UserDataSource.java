package com.zensalio.live.data.user;

import com.zensalio.live.data.BaseField;
import com.zensalio.live.data.BaseList;
import com.zensalio.live.data.live.model.WxOrderInfo;
import com.zensalio.live.data.user.model.RechargeInfo;
import com.zensalio.live.data.user.model.ShareInfo;
import com.zensalio.live.data.user.model.UserInfo;

import io.reactivex.Flowable;

import java.io.File;

/**
 * Implemented by the remote source, the local source and UserRepository. The token and
 * keyboard-height methods are synchronous, and the rest return Flowables.
 */
public interface UserDataSource {

    String getToken();

    void setKeyboardHeight(int height);

    void saveToken(String token);

    int getKeyboardHeight();

    Flowable<UserInfo> login(String userName, String password);

    Flowable<UserInfo> loginWithCode(String phone, String code, String inviteCode);

    Flowable<UserInfo> loginByPhone(String phone);

    Flowable<BaseField> getAuthStatus();

    Flowable<BaseField> bindPhone(String phone);

    Flowable<UserInfo> getCurrentUser();

    Flowable<BaseField> verifyCode(String currentPhone);

    Flowable<UserInfo> refreshUser();

    Flowable<BaseField> logout();

    Flowable<BaseList<RechargeInfo>> getRechargeHistory();

    Flowable<BaseField> getWalletInfo();

    Flowable<BaseField> becomeAnchor();

    Flowable<UserInfo> getUserInfo(long userId, long me);

    Flowable<UserInfo> updateUserInfo(UserInfo user, File photo);

    Flowable<WxOrderInfo> createWxOrder(double order_amount);

    Flowable<ShareInfo> getShareInfo(long uid);
}
