/*
 * Holds a helper that inverts an RxJava predicate, for example turning the success filter from
 * Results into a failure filter.
 */
package com.zensalio.live.data.api;

import io.reactivex.functions.Predicate;

public final class FuncS {

    private FuncS() {
        throw new AssertionError("No instances.");
    }

    public static <T> io.reactivex.functions.Predicate<T> negate(final io.reactivex.functions.Predicate<T> predicate) {
        return t -> !predicate.test(t);
    }
}
