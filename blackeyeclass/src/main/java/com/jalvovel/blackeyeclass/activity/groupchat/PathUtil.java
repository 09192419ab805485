package com.jalvovel.blackeyeclass.activity.groupchat;

import android.content.Context;

import java.io.File;

/**
 * The app's media folders: voice and video files of the chats, under the app's external files
 * folder (its internal one when there is no external storage).
 */
public class PathUtil {
    private static PathUtil instance;
    private File voicePath;
    private File videoPath;

    private PathUtil() {
    }

    public static PathUtil getInstance() {
        if (instance == null) {
            instance = new PathUtil();
        }
        return instance;
    }

    /**
     * Makes root/[appKey/]user/voice and .../video.
     */
    public void initDirs(String appKey, String user, Context context) {
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        if (appKey != null) {
            root = new File(root, appKey);
        }
        File base = new File(root, user);
        voicePath = new File(base, "voice");
        videoPath = new File(base, "video");
        voicePath.mkdirs();
        videoPath.mkdirs();
    }

    public File getVoicePath() {
        return voicePath;
    }

    public File getVideoPath() {
        return videoPath;
    }
}
