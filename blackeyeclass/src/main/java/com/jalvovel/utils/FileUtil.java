package com.jalvovel.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import com.jalvovel.blackeyeclass.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The app's files: SDPATH is its folder (head pictures, uploads), TOTAl the cache that settings
 * measures and cleans.
 */
public class FileUtil {
    public static String SDPATH = rootPath() + "/blackeyeclass/";
    public static String TOTAl = SDPATH;
    /** Pictures larger than this are shrunk before upload. */
    private static final long MAX_PIC_SIZE = 2 * 1024 * 1024;

    private static String rootPath() {
        File root = MyApplication.getInstance().getExternalFilesDir(null);
        if (root == null) {
            root = MyApplication.getInstance().getFilesDir();
        }
        return root.getAbsolutePath();
    }

    public static boolean isSDcardExist() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * The file at path (taken under SDPATH unless it already is), made with its folders when
     * missing.
     */
    public static File getOrCreateFile(String path) {
        File file = new File(path.startsWith(SDPATH) ? path : SDPATH + path);
        try {
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /** The folder pictures are saved into, ending in "/". */
    public static String getSaveFilesRootPath() {
        File folder = new File(SDPATH + "images/");
        folder.mkdirs();
        return folder.getAbsolutePath() + "/";
    }

    public static Uri file2Uri(Context context, String path) {
        return Uri.fromFile(new File(path));
    }

    /**
     * A picture of at most about 2 MB: the file itself when small enough, otherwise a scaled-down
     * JPEG copy under SDPATH; null when it cannot be read.
     */
    public static File changePicT02m(File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        if (file.length() <= MAX_PIC_SIZE) {
            return file;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (file.length() / (options.inSampleSize * options.inSampleSize) > MAX_PIC_SIZE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null) {
            return null;
        }
        File small = getOrCreateFile("upload" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(small);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            bitmap.recycle();
        }
        return small;
    }
}
