/*
 * Declares what an image-loading backend must offer: loading into a view from one config or
 * several, and blocking calls that fetch the image as a file or a bitmap.
 */
package com.zensalio.live.modules.image;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.util.concurrent.ExecutionException;

public interface BaseImageLoaderStrategy {
    /**
     * 加载图片
     */
    void load(Context context, ImageConfig config);
    /**
     * 加载集合图片
     */
    void loadAll(Context context, ImageConfig... configs);

    File loadFile(Context context, ImageConfig config) throws ExecutionException, InterruptedException;

    Bitmap loadBitmap(Context context,ImageConfig config) throws ExecutionException, InterruptedException;
}
