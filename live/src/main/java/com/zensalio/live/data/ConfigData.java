package com.zensalio.live.data;

public class ConfigData {

    private ConfigData() {

    }

    public static int firstPage = 1;
    public static int clickThrottleMs = 500;
    /**
     * Request code of the crop activity.
     */
    public static int cropRequestCode = 1000*4 + 100;

}
