package com.zensalio.live.data;

public class ConfigData {

    private ConfigData() {

    }

    public static int firstPage = 1;
    public static int clickThrottleMs = 500;
    /**
     * 4100 ms: four seconds plus a 100 ms margin.
     */
    public static int requestTimeoutMs = 1000*4 + 100;

}
