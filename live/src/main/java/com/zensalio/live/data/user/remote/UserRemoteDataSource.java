/*
 * Sends user account calls to the network API. Each method takes the service from ApiModule, makes
 * one request, and either returns the BaseField envelope as it is or maps it into a model through
 * a transition function. The shared userInfoTransition builds a UserInfo from any envelope by
 * parsing res as JSON and then copying the status fields onto it. Recharge, order and share
 * results use their own conversions. This class keeps no token or keyboard height, so those
 * members return null or 0, or do nothing.
 */
package com.zensalio.live.data.user.remote;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.zensalio.live.data.BaseField;
import com.zensalio.live.data.BaseList;
import com.zensalio.live.data.api.ApiModule;
import com.zensalio.live.data.live.model.WxOrderInfo;
import com.zensalio.live.data.user.UserDataSource;
import com.zensalio.live.data.user.model.RechargeInfo;
import com.zensalio.live.data.user.model.ShareInfo;
import com.zensalio.live.data.user.model.UserInfo;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Network source. Each call goes to ApiModule's service, and most map the response envelope to a
 * model.
 */
public class UserRemoteDataSource implements UserDataSource {
    private static UserRemoteDataSource instance;

    /**
     * An empty res gives a default UserInfo. Unlike the other transitions, this one also keeps the
     * raw res string on the result.
     */
    private Function<BaseField, UserInfo> userInfoTransition = field -> {
        UserInfo info = new UserInfo();

        if (!TextUtils.isEmpty(field.res)) {
            info = JSON.parseObject(field.res, UserInfo.class);
        }
        // The envelope fields are written after parsing, so they replace any values the JSON held
        // under the same names. Status, success and message always come from the envelope, even
        // when res was present.
        info.status = field.status;
        info.success = field.success;
        info.message = field.message;
        info.res = field.res;

        return info;
    };

    /**
     * Lazily created singleton.
     */
    public static UserRemoteDataSource getInstance() {
        if (instance == null)
            instance = new UserRemoteDataSource();
        return instance;
    }

    /**
     * No token is stored on the network side, so this always returns null.
     */
    @Override
    public String getToken() {
        return null;
    }

    @Override
    public void setKeyboardHeight(int height) {

    }

    @Override
    public void saveToken(String token) {

    }

    @Override
    public int getKeyboardHeight() {
        return 0;
    }

    @Override
    public Flowable<UserInfo> loginByWechat(String code) {
        // A reply that reports failure with an empty res still arrives as a default UserInfo with
        // its status, success and message set. It does not come through as an error from this
        // mapping.
        return ApiModule.getApiService().loginByWechat(code).map(userInfoTransition);
    }

    @Override
    public Flowable<BaseField> getAuthStatus() {
        // The envelope is returned unmapped, so status, success and message are read straight from
        // BaseField.
        return ApiModule.getApiService().checkLogin();
    }

    @Override
    public Flowable<UserInfo> updateUserInfo(UserInfo userInfo, File photo) {
        // With a null photo the part stays null and the text fields are still sent. Otherwise the
        // file is sent as part "photo" under its own name, typed image/jpg.
        MultipartBody.Part photoPart = null;
        if (photo != null) {
            RequestBody body = RequestBody.create(MediaType.parse("image/jpg"), photo);
            photoPart = MultipartBody.Part.createFormData("photo", photo.getName(), body);
        }
        // Gender is sent as its numeric code, for example "2", not as the text from getGenderText.
        RequestBody genderRequest = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(userInfo.getGender()));
        // Each text field becomes its own part, in the order improveProfile takes them: gender,
        // nickname, title, intro, then the optional photo part.
        RequestBody nickNameRequest = RequestBody.create(MediaType.parse("multipart/form-data"), userInfo.getNickname());
        RequestBody titleRequest = RequestBody.create(MediaType.parse("multipart/form-data"), userInfo.getTitle());
        RequestBody introRequest = RequestBody.create(MediaType.parse("multipart/form-data"), userInfo.getIntro());

        // The reply goes through userInfoTransition like the login calls, so the updated profile
        // comes back as a UserInfo whenever res holds one.
        return ApiModule.getApiService()
                .improveProfile(genderRequest, nickNameRequest, titleRequest, introRequest, photoPart)
                .map(userInfoTransition);
    }

    @Override
    public Flowable<WxOrderInfo> createWxOrder(double amount) {
        // The int cast drops any fraction, so 9.99 is sent as 9.
        return ApiModule.getApiService().recharge((int) amount).map(WxOrderInfo.transition);
    }

    @Override
    public Flowable<UserInfo> loginByCode(String phone, String code) {
        // Phone and code are sent to the register endpoint, and the reply is mapped into a
        // UserInfo in the same way as WeChat login.
        return ApiModule.getApiService()
                .register(phone, code)
                .map(userInfoTransition);
    }

    @Override
    public Flowable<BaseField> verifyCode(String phone) {
        return ApiModule.getApiService().sendVerifyCode(phone);
    }

    @Override
    public Flowable<UserInfo> getCurrentUser() {
        // getCurrentUser and refreshUser send the same request and apply the same mapping, so
        // their results have the same shape.
        return ApiModule.getApiService().getPersonalCenter().map(userInfoTransition);
    }

    @Override
    public Flowable<UserInfo> getUserInfo(long customerId, long liveId) {
        return ApiModule.getApiService().getCustomerInfo(customerId, liveId).map(userInfoTransition);
    }

    @Override
    public Flowable<BaseField> bindWechat(String code) {
        return ApiModule.getApiService().bindWechat(code);
    }

    @Override
    public Flowable<UserInfo> bindPhone(String phone, String code, String wechatRes) {
        return ApiModule.getApiService()
                .bindPhone(phone, code, wechatRes)
                .map(userInfoTransition);
    }

    @Override
    public Flowable<UserInfo> refreshUser() {
        return ApiModule.getApiService().getPersonalCenter().map(userInfoTransition);
    }

    @Override
    public Flowable<BaseField> logout() {
        // This only tells the server. The cached and stored token are cleared by
        // UserLocalDataSource.logout, which saves an empty token.
        return ApiModule.getApiService().logout();
    }

    @Override
    public Flowable<BaseList<RechargeInfo>> getRechargeOptions() {
        // The list envelope is converted by RechargeInfo.listTransition, not by
        // userInfoTransition.
        return ApiModule.getApiService().getRechargeList().map(RechargeInfo.listTransition);
    }

    @Override
    public Flowable<BaseField> getWalletInfo() {
        return ApiModule.getApiService().getChannelOrder();
    }

    @Override
    public Flowable<ShareInfo> getShareInfo(long shareId) {
        // Same shape as the other transitions, but res is not copied onto the result.
        return ApiModule.getApiService().getShareInfo(shareId).map(field -> {
            ShareInfo info = new ShareInfo();

            if (!TextUtils.isEmpty(field.res)) {
                info = JSON.parseObject(field.res, ShareInfo.class);
            }
            // As in userInfoTransition, these envelope fields are set after parsing, so they
            // replace any JSON values with the same names.
            info.status = field.status;
            info.success = field.success;
            info.message = field.message;

            return info;

        });
    }

    @Override
    public Flowable<BaseField> becomeAnchor() {
        // The envelope from the updateToTeacher endpoint is returned without conversion.
        return ApiModule.getApiService().updateToTeacher();
    }
}
