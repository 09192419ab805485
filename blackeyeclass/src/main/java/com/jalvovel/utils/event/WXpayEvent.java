package com.jalvovel.utils.event;

/**
 * The WeChat Pay result: its errCode (0 paid, -1 failed, -2 cancelled).
 */
public class WXpayEvent {
    private int code;

    public WXpayEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
