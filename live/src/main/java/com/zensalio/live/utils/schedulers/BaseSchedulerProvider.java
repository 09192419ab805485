/*
 * Lets callers get their RxJava schedulers through an interface, so a different implementation can
 * be passed where one is expected.
 */
package com.zensalio.live.utils.schedulers;

import android.support.annotation.NonNull;

import io.reactivex.Scheduler;

/**
 * 为使用的 RxJava {@link Scheduler}s 提供一个通用的接口.
 *
 */

public interface BaseSchedulerProvider {

    @NonNull
    Scheduler computationScheduler();

    @NonNull
    Scheduler mainThreadScheduler();
}
