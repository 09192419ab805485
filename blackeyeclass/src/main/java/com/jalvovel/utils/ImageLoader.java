/*
 * Loads images into an ImageView through Picasso, in variants that differ in placeholder and error
 * images, resizing, caching and transformation. Each method first handles a null or empty source
 * by setting the default image directly, with no Picasso request. In display, displayResize and
 * displayNoError, paths starting with "/" get a fixed image host prepended. The sized display and
 * displayCutomer prefix every path, while diaplayBigImage and displayFilePath use the value as
 * given.
 */
package com.jalvovel.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.jalvovel.blackeyeclass.R;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.io.File;

/**
 * 图片加载封装类
 */
public class ImageLoader {

    /**
     * 图片加载
     * @param context
     * @param picUrl
     * @param image_iv
     */
    public static void display(Context context, String picUrl, ImageView image_iv){
        if(TextUtils.isEmpty(picUrl)){
            image_iv.setImageResource(R.mipmap.default_image);
        }else {
            String url = picUrl;
            // Only a leading "/" marks a server-relative path; anything else, such as a full http
            // URL, is loaded unchanged.
            if (picUrl.startsWith("/")) {
                url = "http://images.example:8004" + picUrl;
            }
            Picasso.with(context)
                    .load(url)
                    .placeholder(R.mipmap.pic_loading)
                    .error(R.mipmap.icon_error)
                    .into(image_iv);

        }
    }

    /**
     * 图片加载 并下载动态压缩
     * @param context
     * @param picUrl
     * @param image_iv
     */
    public static void displayResize(Context context,String picUrl,ImageView image_iv){
        if(TextUtils.isEmpty(picUrl)){
            image_iv.setImageResource(R.mipmap.default_image);
        }else {
            String url = picUrl;
            if (picUrl.startsWith("/")) {
                url = "http://images.example:8004" + picUrl;
            }
            Picasso.with(context)
                    .load(url)
                    .placeholder(R.mipmap.pic_loading)
                    .error(R.mipmap.icon_error)
                    .transform(new Transformation() {
                        @Override public Bitmap transform(Bitmap source) {
                            int targetWidth = source.getWidth();
                            Log.d("testWidth","targetWidth=="+targetWidth);
                            // Widths strictly between 600 and 1100 pass through untouched. So does
                            // a zero width, which would leave no usable aspect ratio below.
                            if (source.getWidth() == 0||(source.getWidth()>600&&source.getWidth()<1100)) {
                                return source;
                            }else{
                                // Narrower images are scaled up to 600 and wider ones down to
                                // 1100. A width of exactly 600 or 1100 matches neither branch, so
                                // targetWidth keeps that value and the bitmap is rescaled to its
                                // own size.
                                if(source.getWidth()<600){
                                    targetWidth = 600;
                                }else if(source.getWidth()>1100){
                                    targetWidth = 1100;
                                }

                                // Height keeps the original proportions: a 400x300 source gives
                                // ratio 0.75 and becomes 600x450, and a 1200x800 source becomes
                                // 1100x733 after the int cast drops the .33.
                                double aspectRatio = (double) source.getHeight() / (double) source.getWidth();
                                int targetHeight = (int) (targetWidth * aspectRatio);
                                // A very flat image can truncate targetHeight to 0; in that case
                                // the source is returned as is, since a zero-size bitmap cannot be
                                // created.
                                if (targetHeight != 0 && targetWidth != 0) {
                                    Bitmap result = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, false);
                                    // Picasso requires a transformation to recycle the source when
                                    // it returns a new bitmap, and not to recycle it when it
                                    // returns the same one.
                                    if (result != source) {
                                        source.recycle();
                                    }
                                    return result;
                                } else {
                                    return source;
                                }
                            }
                        }

                        // Picasso uses this key in the cache key for the transformed image; it can
                        // be constant because the result depends only on the source bitmap.
                        @Override public String key() {
                            return "transformation desiredWidth";
                        }
                    })
                    .into(image_iv);
        }
    }


    /**
     * 图片加载
     * @param context
     * @param picUrl
     * @param image_iv
     */
    public static void displayNoError(Context context, String picUrl, ImageView image_iv){
        if(TextUtils.isEmpty(picUrl)){
            image_iv.setImageResource(R.mipmap.default_image);
        }else {
            String url = picUrl;
            if (picUrl.startsWith("/")) {
                url = "http://images.example:8004" + picUrl;
            }
            Picasso.with(context)
                    .load(url)
                    .into(image_iv);
        }
    }

    /**
     * 带分辨率加载图片
     * @param context
     * @param picUrl
     * @param image_iv
     * @param wid
     * @param hei
     */
    public static void display(Context context, String picUrl, ImageView image_iv, int wid, int hei){
        if(TextUtils.isEmpty(picUrl)){
            image_iv.setImageResource(R.mipmap.default_image);
        }else {
            // Here every non-empty path gets the host prefix, with no leading-slash check, and the
            // image is resized to exactly wid by hei pixels.
            String url = "http://images.example:8004" + picUrl;
            Picasso.with(context)
                    .load(url)
                    .placeholder(R.mipmap.pic_loading)
                    .error(R.mipmap.icon_error)
                    .resize(wid, hei)
                    .into(image_iv);
        }
    }

    /**
     * 不使用缓存加载大图
     * @param context
     * @param imageUrl
     * @param image_iv
     */
    public static void diaplayBigImage(Context context,String imageUrl,ImageView image_iv){
        if(TextUtils.isEmpty(imageUrl)){
            image_iv.setImageResource(R.mipmap.default_image);
        }else {
            // NO_CACHE with NO_STORE makes Picasso neither read this image from its memory cache
            // nor write it there.
            Picasso.with(context)
                    .load(imageUrl)
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .into(image_iv);
        }
    }

    /**
     * 加载本地文件
     * @param context
     * @param picPath
     * @param image_iv
     */
    public static void displayFilePath(Context context, String picPath, ImageView image_iv){
        if(TextUtils.isEmpty(picPath)){
            image_iv.setImageResource(R.mipmap.default_image);
        }else {
            Picasso.with(context)
                    .load(new File(picPath))
                    .placeholder(R.mipmap.default_image)
                    .error(R.mipmap.icon_error)
                    .into(image_iv);
        }
    }

    /**自定义加载模式**/
    public static void displayCutomer(Context context,String picUrl,ImageView image_iv,Transformation transformation){
        if(TextUtils.isEmpty(picUrl)){
            image_iv.setImageResource(R.mipmap.default_image);
        }else {
            // The caller's transformation is applied after loading; as in the sized display, the
            // path always gets the host prefix.
            String url = "http://images.example:8004" + picUrl;
            Picasso.with(context)
                    .load(url)
                    .placeholder(R.mipmap.pic_loading)
                    .error(R.mipmap.icon_error)
                    .transform(transformation)
                    .into(image_iv);
        }
    }


}
