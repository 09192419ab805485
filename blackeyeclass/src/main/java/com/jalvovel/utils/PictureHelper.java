package com.jalvovel.utils;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;

/**
 * 图片帮助类
 */
public class PictureHelper {

    /**
     * 获取视频首帧图
     * @param path
     * @param kind
     * @return
     */
    public static Bitmap getVideoThumbnail(String path,int kind){
        // kind is a MediaStore thumbnail kind. The result is null when no frame can be extracted.
        return ThumbnailUtils.createVideoThumbnail(path, kind);
    }
}
