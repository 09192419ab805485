/*
 * Reads settings from the config.properties asset through the application context from AppLike.
 * Each getter builds a fresh Properties, loads the whole file and returns one key. Nothing is
 * cached, so every call rereads the asset. On an IOException the stack trace is printed and the
 * getter returns an empty string, and a key missing from the file yields null.
 */
package com.zensalio.live.utils;

import com.zensalio.live.AppLike;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 读取配置文件工具类
 */

public class PropertiesUtil {

    private static void loadConfig(Properties properties) throws IOException {
        // try-with-resources closes the asset stream after loading, including when load throws.
        try (InputStream in = AppLike.getContext().getAssets().open("config.properties")) {
            properties.load(in);
        }
    }

    public static String getBaseServerUrl() {

        String out = "";

        try {

            Properties properties = new Properties();
            loadConfig(properties);

            out = properties.getProperty("baseServerUrl");
        } catch (IOException e) {
            e.printStackTrace();
        }

        return out;
    }

    /**
     * 直播详情地址
     */
    public static String getLiveDetailUrl(long liveId){
        // Joins the base URL, the liveDetail path and the id as text. For example, base "srv/"
        // with path "live/" and id 42 gives "srv/live/42". A key missing from the file appears as
        // the text "null" in the result.
        return getBaseServerUrl()+ PropertiesUtil.getConfig("liveDetail")+liveId;
    }

    public static String getConfig(String key) {

        String out = "";
        try {

            Properties properties = new Properties();
            loadConfig(properties);

            out = properties.getProperty(key);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return out;
    }

    public static String getChatServer() {

        String out = "";

        try {

            Properties properties = new Properties();
            loadConfig(properties);

            out = properties.getProperty("chatServer");
        } catch (IOException e) {
            e.printStackTrace();
        }

        return out;
    }


    public static String getWeixin() {

        String out = "";

        try {

            Properties properties = new Properties();
            properties.load(AppLike.getContext().getAssets().open("config.properties"));

            out = properties.getProperty("weixin");
        } catch (IOException e) {
            e.printStackTrace();
        }

        return out;
    }

    public static String getBuglyId() {

        String out = "";

        try {

            Properties properties = new Properties();
            properties.load(AppLike.getContext().getAssets().open("config.properties"));

            out = properties.getProperty("buglyId");
        } catch (IOException e) {
            e.printStackTrace();
        }

        return out;
    }

}
