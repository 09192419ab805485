package com.zensalio.live.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Where the app keeps its files. Audio and video files are named after their source (a file name
 * or a url's last segment), so the same source always maps to the same file and a file already
 * there serves as the downloaded copy.
 */
public class PathUtils {

    private PathUtils() {
    }

    /**
     * The external cache folder when storage is mounted, else the internal one.
     */
    public static File getDiskCacheDir(Context context) {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalCacheDir();
        }
        return dir != null ? dir : context.getCacheDir();
    }

    public static File createAudioFile(Context context, String name) {
        return fileIn(context, "audio", name);
    }

    /**
     * Null when the video folder cannot be made.
     */
    public static File createVideoFile(Context context, String name) {
        return fileIn(context, "video", name);
    }

    /**
     * A new file name in the image folder, e.g. for a crop or a thumbnail to write.
     */
    public static File createImageFile(Context context) {
        return fileIn(context, "image", "IMG_" + System.currentTimeMillis() + ".jpg");
    }

    /**
     * A file in the shared pictures folder (the gallery), named after the source.
     */
    public static File getPictureFile(Context context, String name) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                context.getPackageName());
        return dir.exists() || dir.mkdirs() ? new File(dir, lastSegment(name)) : null;
    }

    /**
     * The file path behind a picked uri. A content uri without a readable path is copied into the
     * cache first; null when nothing can be read.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        String path = null;
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                path = column < 0 ? null : cursor.getString(column);
            }
        } catch (RuntimeException e) {
            path = null;
        }
        if (path != null && new File(path).canRead()) {
            return path;
        }
        File copy = fileIn(context, "picked", System.currentTimeMillis() + "_" + lastSegment(uri.getPath()));
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return in != null && copy != null && FileUtil.writeStreamToFile(copy, in) ? copy.getAbsolutePath() : null;
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    private static File fileIn(Context context, String folder, String name) {
        File dir = new File(getDiskCacheDir(context), folder);
        return dir.exists() || dir.mkdirs() ? new File(dir, lastSegment(name)) : null;
    }

    private static String lastSegment(String name) {
        String segment = name == null ? "" : name;
        int query = segment.indexOf('?');
        if (query >= 0) {
            segment = segment.substring(0, query);
        }
        segment = segment.substring(segment.lastIndexOf('/') + 1);
        return segment.isEmpty() ? String.valueOf(System.currentTimeMillis()) : segment;
    }
}
