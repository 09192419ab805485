/*
 * Single-method callback that passes one result of type T to its receiver.
 */
package com.jalvovel.android;

public interface Callback<T> {
    public void call(T t);
}
