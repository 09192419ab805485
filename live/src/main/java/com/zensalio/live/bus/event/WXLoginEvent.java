package com.zensalio.live.bus.event;

/**
 * WeChat's answer to a sign-in request: the code to hand to the server, and the state the request
 * was sent with ("wx_login" to sign in, "wx_connection" to bind), read back as the type.
 */
public class WXLoginEvent {
    private final String code;
    private final String type;

    public WXLoginEvent(String code, String type) {
        this.code = code;
        this.type = type;
    }

    public String getCode() {
        return code;
    }

    public String getType() {
        return type;
    }
}
