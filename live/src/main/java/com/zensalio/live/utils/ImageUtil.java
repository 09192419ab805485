package com.zensalio.live.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import io.reactivex.Flowable;
import io.reactivex.Observable;

/**
 * Picture helpers: the size of a picture file, saving a bitmap, and shrinking a picture before it
 * is uploaded (with(context).load(file).asFlowable()).
 */
public class ImageUtil {
    /** Longest side of a shrunk picture, in pixels. */
    private static final int MAX_SIDE = 1280;
    private static final int JPEG_QUALITY = 80;

    private final Context context;
    private File source;

    private ImageUtil(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static ImageUtil getInstance(Context context) {
        return new ImageUtil(context);
    }

    public static ImageUtil with(Context context) {
        return new ImageUtil(context);
    }

    /**
     * {width, height} of the picture file at path; {0, 0} when it is no readable picture (e.g. a
     * url).
     */
    public int[] getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        if (path != null) {
            BitmapFactory.decodeFile(path, options);
        }
        return new int[]{Math.max(options.outWidth, 0), Math.max(options.outHeight, 0)};
    }

    /**
     * Writes the bitmap as a JPEG to path, turned by degree (0 keeps it as it is).
     */
    public void saveBitmap(String path, Bitmap bitmap, int degree) {
        if (bitmap == null) {
            return;
        }
        Bitmap out = bitmap;
        if (degree % 360 != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            out = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        try (OutputStream stream = new FileOutputStream(path)) {
            if (!out.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, stream)) {
                throw new IOException("Could not write the picture to " + path);
            }
        } catch (IOException e) {
            e.printStackTrace();
            new File(path).delete();
        }
    }

    public ImageUtil load(File file) {
        this.source = file;
        return this;
    }

    /**
     * The loaded picture shrunk to at most MAX_SIDE pixels on its longest side and saved as a
     * JPEG in the cache; the file itself when it cannot be decoded.
     */
    public Flowable<File> asFlowable() {
        return Flowable.fromCallable(this::compress);
    }

    public Observable<File> asObservable() {
        return Observable.fromCallable(this::compress);
    }

    private File compress() {
        int[] size = getImageSize(source.getAbsolutePath());
        int sample = 1;
        while (Math.max(size[0], size[1]) / sample > MAX_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        File target = PathUtils.createImageFile(context);
        if (bitmap == null || target == null) {
            return source;
        }
        saveBitmap(target.getAbsolutePath(), bitmap, 0);
        if (!target.isFile()) {
            return source;
        }
        return target;
    }
}
