/*
 * Process-wide entry point for image loading that hands each call to a pluggable strategy. The
 * single instance is created lazily through a holder class. init must be called once with a
 * strategy before any load method. Until then every method throws IllegalStateException.
 */
package com.zensalio.live.modules.image;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.util.concurrent.ExecutionException;

/**
 * 外观模式
 * 将图片加载方式封装起来统一处理
 */
public class ImageLoader {
    /**
     * Stays null until init is called, and every load method refuses to run until then.
     */
    private BaseImageLoaderStrategy strategy;
    private ImageLoader(){}

    /**
     * The JVM creates INSTANCE when this nested class is first touched, which happens in
     * getInstance. That makes creation lazy, and class initialization makes it happen only once.
     */
    private static class ImageLoaderHolder{
       private static final ImageLoader INSTANCE = new ImageLoader();
    }

    public static ImageLoader getInstance(){
        return ImageLoaderHolder.INSTANCE;
    }

    /**
     * 设置图片加载方式
     */
    private void setStrategy(BaseImageLoaderStrategy strategy){
        this.strategy = strategy;
    }

    public <E extends Context> void load(E context, ImageConfig config) {
        if (strategy == null) {
            throw new IllegalStateException("You must call init() to set the ImageLoader strategy first!");
        }
        strategy.load(context, config);
    }

    public <E extends Context> void loadAll(E context, ImageConfig... configs) {
        if (strategy == null) {
            throw new IllegalStateException("You must call init() to set the ImageLoader strategy first!");
        }
        strategy.loadAll(context, configs);
    }

    /**
     * Calling init again replaces the strategy for all later calls. Passing null puts the loader
     * back into the state where every load throws.
     */
    public void init(BaseImageLoaderStrategy strategy) {
        setStrategy(strategy);
    }

    /**
     * This blocks until the strategy returns. With the Glide strategy it must not run on the main
     * thread.
     */
    public <E extends Context> File loadFile(E context, ImageConfig config) throws ExecutionException, InterruptedException {
        if (strategy == null) {
            throw new IllegalStateException("You must call init() to set the ImageLoader strategy first!");
        }
        return strategy.loadFile(context, config);
    }

    public <E extends Context> Bitmap loadBitmap(E context, ImageConfig config) throws ExecutionException, InterruptedException {
        if (strategy == null) {
            throw new IllegalStateException("You must call init() to set the ImageLoader strategy first!");
        }
        return strategy.loadBitmap(context,config);
    }

}
