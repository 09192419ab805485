/*
 * Supplies shared RxJava predicates over BaseField responses for filtering streams: one on the
 * success flag, one on a non-zero status, and one on any status other than 10007. Each is a single
 * stateless instance, so callers can reuse it and invert it with FuncS.negate.
 */
package com.zensalio.live.data.api;

import com.zensalio.live.data.BaseField;

import io.reactivex.functions.Predicate;

public final class Results {

    private static final io.reactivex.functions.Predicate<BaseField> successFilter = field -> field.success;
    private static final io.reactivex.functions.Predicate<BaseField> nonZeroStatusFilter = field -> field.status != 0;
    private static final io.reactivex.functions.Predicate<BaseField> notExpiredFilter = field -> field.status != 10007;

    private Results() {
        throw new AssertionError("No instances");
    }

    public static io.reactivex.functions.Predicate<BaseField> getSuccessFilter() {
        return successFilter;
    }

    public static io.reactivex.functions.Predicate<BaseField> getNonZeroStatusFilter() { return nonZeroStatusFilter;}

    public static io.reactivex.functions.Predicate<BaseField> getNotExpiredFilter() { return notExpiredFilter;}
}
