/*
 * Glide-backed loader that turns an ImageConfig into a Glide request. Each method first picks one
 * source in a fixed order: url, then resource id, then uri, then bytes. load adds circle crop,
 * blur, placeholder, error image and view sizing, then starts the request into the config's
 * ImageView. loadFile and loadBitmap block on the request's future and use only the error image
 * and size. loadAll calls load once for each config.
 */
package com.zensalio.live.modules.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.zensalio.live.R;

import java.io.File;
import java.util.concurrent.ExecutionException;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class GlideImageLoaderStrategy implements BaseImageLoaderStrategy {

    @Override
    public void load(Context context, ImageConfig config) {
        if (context == null) {
            throw new IllegalStateException("Context is required");
        }
        if (config == null) {
            throw new IllegalStateException("ImageConfig is required");
        }
        if (config.getImageView() == null) {
            throw new IllegalStateException("ImageView is required");
        }
        // The request is tied to this context, and a view is not required until the checks above
        // pass.
        RequestManager manager = Glide.with(context);
        DrawableTypeRequest request;
        // An empty url counts as absent, so a config built with url("") falls through to resId,
        // uri or bytes.
        if (!TextUtils.isEmpty(config.getUrl())) {
             request = manager.load(config.getUrl());
        } else if (config.getResId() != 0) {
             request = manager.load(config.getResId());
        } else if (config.getUri() != null) {
             request = manager.load(config.getUri());
        } else {
             request = manager.load(config.getBytes());
        }
        //处理图片的特殊效果
        if (config.isCropCircle()){
            request.bitmapTransform(new CropCircleTransformation(context));
            request.placeholder(R.drawable.ic_default_avatar);
            request.error(R.drawable.ic_default_avatar);
        }
        if (config.isBlur()){
            // With blur and circle crop together, both transformations are passed in one call, so
            // the crop is kept alongside the blur instead of only the blur being applied.
            if (config.isCropCircle()) {
                request.bitmapTransform(new CropCircleTransformation(context), new BlurTransformation(context));
            } else {
                request.bitmapTransform(new BlurTransformation(context));
            }
        }

        // These run after the circle-crop defaults, so a nonzero id from the config wins over the
        // avatar drawable.
        if (config.getPlaceholderResId() != 0) {
            request.placeholder(config.getPlaceholderResId());
        }
        if (config.getErrorResId() != 0) {
            request.error(config.getErrorResId());
        }
        // This resizes the ImageView itself, not just the decoded image, and only when both sides
        // are positive. For example, size(120, 120) sets the view's layout width and height to 120
        // pixels, while size(120, 0) leaves the view alone.
        if (config.getWidth()>0&&config.getHeight()>0){
            ViewGroup.LayoutParams params = config.getImageView().getLayoutParams();
            params.width = config.getWidth();
            params.height = config.getHeight();
            config.getImageView().setLayoutParams(params);
        }

        // This only starts the load; the image appears in the view later.
        request.into(config.getImageView());
    }

    @Override
    public void loadAll(Context context, ImageConfig... configs) {
        // Configs are loaded in order. A null config throws at its turn, after the earlier ones
        // have already started.
        for (ImageConfig config: configs) {
            load(context, config);
        }
    }

    /**
     * This blocks on get() until the download finishes, so it must run off the main thread. Circle
     * crop, blur, placeholder and view are ignored here; only the source, the error id and the
     * size matter.
     */
    @WorkerThread
    @Override
    public File loadFile(Context context, ImageConfig config) throws ExecutionException, InterruptedException {
        if (context == null) {
            throw new IllegalStateException("Context is required");
        }
        if (config == null) {
            throw new IllegalStateException("ImageConfig is required");
        }
        RequestManager manager = Glide.with(context);
        DrawableTypeRequest request;
        if (!TextUtils.isEmpty(config.getUrl())) {
            request = manager.load(config.getUrl());
        } else if (config.getResId() != 0) {
            request = manager.load(config.getResId());
        } else if (config.getUri() != null) {
            request = manager.load(config.getUri());
        } else {
            request = manager.load(config.getBytes());
        }

        if (config.getErrorResId() != 0) {
            request.error(config.getErrorResId());
        }
        // Falls back to 500 x 500 when either dimension is 0. For example, size(300, 0) gives
        // 500 x 500.
        if (config.getWidth()!=0&&config.getHeight()!=0){
            return (File) request.downloadOnly(config.getWidth(),config.getHeight()).get();
        }
        return (File) request.downloadOnly(500, 500).get();
    }

    @Override
    public Bitmap loadBitmap(Context context, ImageConfig config) throws ExecutionException, InterruptedException {
        if (context == null) {
            throw new IllegalStateException("Context is required");
        }
        if (config == null) {
            throw new IllegalStateException("ImageConfig is required");
        }
        RequestManager manager = Glide.with(context);
        DrawableTypeRequest request;
        if (!TextUtils.isEmpty(config.getUrl())) {
            request = manager.load(config.getUrl());
        } else if (config.getResId() != 0) {
            request = manager.load(config.getResId());
        } else if (config.getUri() != null) {
            request = manager.load(config.getUri());
        } else {
            request = manager.load(config.getBytes());
        }

        if (config.getErrorResId() != 0) {
            request.error(config.getErrorResId());
        }
        // This uses the same size rule as loadFile: any pair with both sides nonzero is used,
        // otherwise the image is decoded at 500 x 500. The call blocks on get().
        if (config.getWidth()!=0&&config.getHeight()!=0){
            return (Bitmap) request.asBitmap().into(config.getWidth(),config.getHeight()).get();
        }
        return (Bitmap)request.asBitmap().into(500, 500).get();
    }
}
