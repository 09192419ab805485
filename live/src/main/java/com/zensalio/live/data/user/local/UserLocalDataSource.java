/*
 * Keeps the login token and the soft keyboard height in app-private shared preferences, with an
 * in-memory copy of each in the singleton. Writes update the cached field at once, then store the
 * value on an RxJava io thread, the token after passing through DESEncoder.encrypt. Reads return
 * the cached value and fall back to preferences only while it is unset. logout clears the token.
 */
package com.zensalio.live.data.user.local;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.f2prateek.rx.preferences2.Preference;
import com.f2prateek.rx.preferences2.RxSharedPreferences;
import com.zensalio.live.AppLike;
import com.zensalio.live.data.BaseField;
import com.zensalio.live.data.BaseList;
import com.zensalio.live.data.live.model.WxOrderInfo;
import com.zensalio.live.data.user.UserDataSource;
import com.zensalio.live.data.user.model.RechargeInfo;
import com.zensalio.live.data.user.model.ShareInfo;
import com.zensalio.live.data.user.model.UserInfo;
import com.zensalio.live.utils.DESEncoder;

import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class UserLocalDataSource implements UserDataSource {
    @Nullable
    private static UserLocalDataSource instance;
    /**
     * Static and created together with the first instance inside getInstance, so every other
     * method depends on getInstance having run first.
     */
    private static RxSharedPreferences preferences;
    /**
     * Zero means not loaded yet, so getKeyboardHeight reads preferences again while it stays zero.
     */
    private Integer keyboardHeight = 0;
    /**
     * Plain text copy; only the stored preference holds the encrypted form.
     */
    private String token;

    public static UserLocalDataSource getInstance() {
        if (instance == null) {
            instance = new UserLocalDataSource();
            preferences = RxSharedPreferences.create(AppLike.getContext().getSharedPreferences("black_eye_live", Context.MODE_PRIVATE));
        }

        return instance;
    }

    @Override
    public Flowable<UserInfo> loginByCode(String phone, String code) {
        return null;
    }

    @Override
    public Flowable<UserInfo> bindPhone(String phone, String code, String wechatRes) {
        return null;
    }

    @Override
    public String getToken() {
        // A token not loaded yet (null) is filled from the "token" key through DESEncoder.decrypt.
        // A loaded token, even an empty one, is returned without touching storage.
        Preference<String> preference = preferences.getString("token");
        if (token == null)
            token = DESEncoder.decrypt(preference.get());
        return token;
    }

    @Override
    public void setKeyboardHeight(int height) {
        keyboardHeight = height;
        // The field is set before the asynchronous write, so a read right after this call returns
        // the new height even if the preference is not yet stored.
        Flowable.just(keyboardHeight).observeOn(Schedulers.io()).subscribe(preferences.getInteger("keyboard_height").asConsumer());
    }

    @Override
    public void saveToken(String token) {
        this.token = token;
        // Encryption and the preference write both run on the io scheduler; the plain value is
        // cached first, so getToken sees it immediately.
        Flowable.just(this.token).observeOn(Schedulers.io()).map(DESEncoder::encrypt).subscribe(preferences.getString("token").asConsumer());
    }

    @Override
    public int getKeyboardHeight() {
        Preference<Integer> preference = preferences.getInteger("keyboard_height", 0);
        // The stored default is 0, so a height never saved keeps the cache at 0 and every call
        // goes back to preferences; once 120 is saved and read, later calls return 120 from
        // memory.
        if (keyboardHeight == 0)
            keyboardHeight = preference.get();
        // Guards the Integer field against a null from the preference, returning 0 instead.
        return keyboardHeight == null ? 0 : keyboardHeight;
    }

    @Override
    public Flowable<UserInfo> loginByWechat(String code) {
        return null;
    }

    @Override
    public Flowable<BaseField> getAuthStatus() {
        return null;
    }

    @Override
    public Flowable<UserInfo> updateUserInfo(UserInfo userInfo, File photo) {
        return null;
    }

    @Override
    public Flowable<WxOrderInfo> createWxOrder(double amount) {
        return null;
    }

    @Override
    public Flowable<UserInfo> getUserInfo(long customerId, long liveId) {
        return null;
    }

    @Override
    public Flowable<BaseField> verifyCode(String phone) {
        return null;
    }

    @Override
    public Flowable<UserInfo> getCurrentUser() {
        return null;
    }

    @Override
    public Flowable<BaseField> bindWechat(String code) {
        return null;
    }

    @Override
    public Flowable<UserInfo> refreshUser() {
        return null;
    }

    @Override
    public Flowable<BaseField> logout() {
        // Setting an empty token clears both the cached and the stored copy.
        saveToken("");
        return null;
    }

    @Override
    public Flowable<BaseList<RechargeInfo>> getRechargeOptions() {
        return null;
    }

    @Override
    public Flowable<BaseField> getWalletInfo() {
        return null;
    }

    @Override
    public Flowable<ShareInfo> getShareInfo(long id) {
        return null;
    }

    @Override
    public Flowable<BaseField> becomeAnchor() {
        return null;
    }
}
