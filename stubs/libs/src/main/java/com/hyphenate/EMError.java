/*
 * Stand-in for the EaseMob (Hyphenate) chat client, which no registry serves. Accounts, rooms and
 * messages go over HTTP to the backend stand-in's chat relay (see EMClient).
 */
package com.hyphenate;

/** Error codes handed to the callbacks; the relay answers with the same codes. */
public class EMError {
    public static final int NETWORK_ERROR = 2;
    public static final int USER_NOT_FOUND = 204;

    private EMError() {
    }
}
