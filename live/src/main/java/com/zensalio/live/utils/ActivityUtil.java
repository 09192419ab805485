package com.zensalio.live.utils;

import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * Helpers for activities that host one fragment.
 */
public class ActivityUtil {

    private ActivityUtil() {
    }

    /**
     * Adds the fragment into the container with the given id and commits at once.
     */
    public static void addFragment(@NonNull FragmentManager fragmentManager,
                                   @NonNull Fragment fragment, @IdRes int frameId) {
        Preconditions.checkNotNull(fragmentManager);
        Preconditions.checkNotNull(fragment);
        fragmentManager.beginTransaction().add(frameId, fragment).commit();
    }
}
