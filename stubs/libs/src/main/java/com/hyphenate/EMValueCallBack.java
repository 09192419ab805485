/*
 * Stand-in for the EaseMob (Hyphenate) chat client, which no registry serves. Accounts, rooms and
 * messages go over HTTP to the backend stand-in's chat relay (see EMClient).
 */
package com.hyphenate;

/** Answer to an asynchronous call that yields a value, such as joining a chat room. */
public interface EMValueCallBack<T> {
    void onSuccess(T value);

    void onError(int code, String error);
}
