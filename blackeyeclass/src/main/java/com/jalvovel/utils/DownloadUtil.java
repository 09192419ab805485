/*
 * Maps remote audio or video URLs to local file names under PathUtil's voice directory, and checks
 * whether a local file has content.
 */
package com.jalvovel.utils;

import android.text.TextUtils;

import com.jalvovel.blackeyeclass.activity.groupchat.PathUtil;

import java.io.File;

/**
 * 下载工具
 */
public class DownloadUtil {
    /**
     * 根据下载路径得到音频文件本地路径
     * @param audioUlr
     * @return
     */
    public static String getAudioFilePath(String audioUlr){
        if (TextUtils.isEmpty(audioUlr)){
            return "";
        }
        // Slashes are removed, which flattens the URL into one file name: "a/b.mp3" becomes
        // "ab.mp3".
        return PathUtil.getInstance().getVoicePath().getAbsolutePath() + "/" + audioUlr.replace("/", "");
    }

    /**
     * 根据下载路径得到视频文件本地路径
     * @param videoUlr
     * @return
     */
    public static String getVideoFilePath(String videoUlr){
        if (TextUtils.isEmpty(videoUlr)){
            return "";
        }
        return PathUtil.getInstance().getVoicePath().getAbsolutePath() + "/" + videoUlr.replace("/", "");
    }

    /**
     * 判断文件是否存在
     * @param fileUlr 文件地址
     * @return
     */
    public static boolean isFileExist(String fileUlr){
        if (TextUtils.isEmpty(fileUlr)){
            return false;
        }
        File file = new File(fileUlr);
        // File.length() returns 0 both for a missing file and an empty one, so both count as
        // absent.
        if (file == null || file.length() == 0){
            return false;
        }
        return true;
    }
}
