/*
 * Called by the HttpUtil request methods, in place of sending, when the network is off.
 */
package com.jalvovel.utils;

public interface NoNetReturn {
    void noNet();
}
