/*
 * Declares the user operations that UserRepository splits between two sources: it sends the token
 * and keyboard-height calls to the local one and the rest to the remote one.
 */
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

    /**
     * UserRepository calls this for each UserInfo that loginByCode, bindPhone or loginByWechat
     * emits, passing that user's token.
     */
    void saveToken(String token);

    int getKeyboardHeight();

    Flowable<UserInfo> loginByCode(String phone, String code);

    Flowable<UserInfo> bindPhone(String phone, String code, String wechatRes);

    Flowable<UserInfo> loginByWechat(String code);

    Flowable<BaseField> getAuthStatus();

    Flowable<BaseField> bindWechat(String code);

    /**
     * UserRepository answers this from its cached user once one is set, with no remote call.
     */
    Flowable<UserInfo> getCurrentUser();

    Flowable<BaseField> verifyCode(String currentPhone);

    Flowable<UserInfo> refreshUser();

    /**
     * In UserRepository, the local logout runs and the cached user is cleared only after the
     * remote logout emits a value.
     */
    Flowable<BaseField> logout();

    Flowable<BaseList<RechargeInfo>> getRechargeOptions();

    Flowable<BaseField> getWalletInfo();

    Flowable<BaseField> becomeAnchor();

    Flowable<UserInfo> getUserInfo(long customerId, long liveId);

    Flowable<UserInfo> updateUserInfo(UserInfo user, File photo);

    Flowable<WxOrderInfo> createWxOrder(double order_amount);

    Flowable<ShareInfo> getShareInfo(long uid);
}
