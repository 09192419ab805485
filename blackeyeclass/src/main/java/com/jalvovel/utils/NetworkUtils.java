/*
 * Reports whether the application's connectivity service has a connected active network.
 */
package com.jalvovel.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jalvovel.blackeyeclass.MyApplication;

/**
 * 网络状态
 */
public class NetworkUtils {

    /** True when a network is connected. */
    public static boolean isNetOpen() {
        ConnectivityManager manager = (ConnectivityManager) MyApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and a missing active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
