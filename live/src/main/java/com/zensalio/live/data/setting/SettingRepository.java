/*
 * Stores app settings in a private SharedPreferences file through RxSharedPreferences, as a single
 * enum instance. init must run before any other method, because it sets the static preferences
 * field the others read.
 */
package com.zensalio.live.data.setting;

import android.content.Context;

import com.f2prateek.rx.preferences2.RxSharedPreferences;

import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

public enum SettingRepository implements SettingDataSource {

    INSTANCE;

    private static final String shareGuideKey = "share_guide";

    private static RxSharedPreferences preferences;

    public SettingRepository init(Context context) {
        preferences = RxSharedPreferences.create(context.getSharedPreferences("black_eye_live",
                Context.MODE_PRIVATE));
        return INSTANCE;
    }


    public boolean isShareGuideShown() {
        // Returns true while no value has been stored under the key.
        return preferences.getBoolean(shareGuideKey, true).get();
    }

    public void resetShareGuide() {
        // Writes false on an io-scheduler thread, so the stored value may not yet have changed
        // when this returns.
        Flowable.just(false)
                .observeOn(Schedulers.io())
                .subscribe(preferences.getBoolean(shareGuideKey, false).asConsumer());
    }

}
