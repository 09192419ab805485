package com.jalvovel.utils.event;

/**
 * The WeChat authorization result: its errCode (0 granted, -2 cancelled, -4 denied).
 */
public class AuthEvent {
    private int code;

    public AuthEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
