/*
 * Loads the image at url into imageView through ImageLoader, using the view's context.
 */
package com.jalvovel.android;

import android.widget.ImageView;

import com.jalvovel.utils.ImageLoader;

public class ImageViewX{

  public static void display(ImageView imageView, String url){
    ImageLoader.display(imageView.getContext(), url, imageView);
  }

}
