/*
 * Reads device and app facts for the UI and settings: screen size in pixels, status bar height,
 * the app's version name and code, and the size of the disk cache directory supplied by PathUtils,
 * which it can also empty. Screen figures come from the context's display metrics. Version figures
 * come from PackageManager, with fixed fallbacks when the lookup throws. Cache sizing and clearing
 * walk the directory tree recursively.
 */
package com.zensalio.live.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import java.io.File;

/**
 * 相关的电话信息
 */

public class PhoneUtils {

    /**
     * 获取屏幕高度（单位px）
     *
     * @return 屏幕高度
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 获取屏幕宽度（单位px）
     *
     * @return 屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }


    /**
     * 获取当前可见的屏幕高度（单位px）
     *
     * @return 可见的屏幕高度
     */
    public static int getVisibleHeight(Context context) {
        // Subtracts the status bar height from the full screen height. For example, a 1920 px
        // screen with a 72 px status bar gives 1848 px. If the status bar dimension is not found,
        // the result equals the full height.
        return getScreenHeight(context) - getStatusBarHeight(context);
    }


    /**
     * 获取状态栏高度
     *
     * @return 状态栏高度（单位px）
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // Looks up the platform's status_bar_height dimension by name. getIdentifier returns 0
        // when no such resource exists, so the guard below yields 0 instead of reading an invalid
        // id.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return (resourceId > 0) ? resources.getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * 获取版本名称
     *
     * @return 当前应用的版本名称
     */
    public static String getVersionName(Context context) {
        // This default is returned when the package lookup throws, because any exception is
        // swallowed below.
        String versionName = "1.0";

        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packInfo.versionName;
        } catch (Exception ex) {
        }

        return versionName;
    }

    /**
     * 获取版本号
     *
     * @return 当前应用的版本号
     */
    public static int getVersionCode(Context context) {
        // Same fallback pattern as the version name: 1 is returned if the lookup throws.
        int versionCode = 1;

        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionCode = packInfo.versionCode;
        } catch (Exception ex) {
        }

        return versionCode;
    }


    /**
     * 获取缓存大小
     */
    public static long getCacheSize(Context context) {
        // A plain file at the cache path is measured by its own length, and a null or missing path
        // gives 0.
        File cache = PathUtils.getDiskCacheDir(context);

        long size = 0;

        if (cache != null && cache.exists()) {

            if (cache.isDirectory()) {
                size = getDirectorySize(cache, size);
            } else {
                size = cache.length();
            }
        }

        return size;
    }

    /**
     * 获取文件夹的大小
     */
    private static long getDirectorySize(File dir, long currentSize) {
        // currentSize is threaded through the recursion as a running total. Each nested directory
        // call receives the total and returns it with that directory's files added. For example,
        // 100 bytes so far plus a subfolder holding 30 and 20 returns 150.
        File[] files = dir.listFiles();

        for (File file : files) {

            if (file.isDirectory()) {
                currentSize = getDirectorySize(file, currentSize);
            } else {
                currentSize += file.length();
            }
        }

        return currentSize;
    }


    /**
     * 清空缓存文件夹
     */
    public static void clearCache(Context context) {
        File cache = PathUtils.getDiskCacheDir(context);

        // Acts only when the cache path is an existing directory, so a plain file at that path is
        // left alone.
        if (cache != null && cache.exists() && cache.isDirectory()) {
            clearDirectory(cache);
        }
    }

    /**
     * 清空文件夹
     */
    private static void clearDirectory(File dir) {
        File[] files = dir.listFiles();

        // Deletes each regular file at any depth, while the directories themselves stay. The
        // result of delete is not checked.
        for (File file : files) {
            if (file.isDirectory()) {
                clearDirectory(file);
            } else {
                file.delete();
            }
        }
    }

}
