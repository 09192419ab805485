/*
 * Null checks that fail fast with NullPointerException or else return the argument unchanged, so a
 * check can wrap an expression inline. The two-argument form puts String.valueOf(message) into the
 * exception, which gives the text "null" for a null message.
 */
package com.zensalio.live.utils;

import android.support.annotation.Nullable;

public final class Preconditions {

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        } else {
            return reference;
        }
    }

    public static <T> T checkNotNull(T reference, @Nullable Object message) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(message));
        } else {
            return reference;
        }
    }
}
