/*
 * Implements BaseSchedulerProvider with RxJava and RxAndroid schedulers, handed out as one lazily
 * created shared instance.
 */
package com.zensalio.live.utils.schedulers;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 实现不同的 schedulers.
 */

public class SchedulerProvider implements BaseSchedulerProvider {

    @Nullable
    private static SchedulerProvider instance;

    private SchedulerProvider() {

    }

    public static SchedulerProvider getInstance() {
        if (instance == null) {
            instance = new SchedulerProvider();
        }
        return instance;
    }

    @Override
    @NonNull
    public Scheduler computationScheduler() {
        return Schedulers.io();
    }

    @Override
    @NonNull
    public Scheduler mainThreadScheduler() {
        // Work scheduled here runs on the Android main looper, where views may be updated.
        return AndroidSchedulers.mainThread();
    }
}
