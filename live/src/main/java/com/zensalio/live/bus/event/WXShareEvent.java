/*
 * Its flag is true for an OK non-login WeChat reply and false for a user cancel.
 */
package com.zensalio.live.bus.event;

public class WXShareEvent {
    public boolean success;

    public WXShareEvent(boolean success) {
        this.success = success;
    }
}
