/*
 * Extends the PhotoView touch handler so that a mostly horizontal swipe is left for a parent, such
 * as a view pager, instead of being consumed by the zoomable image.
 */
package com.jalvovel.utils.showbigpic;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import uk.co.senab.photoview.PhotoViewAttacher;

public class MyPhotoViewAttacher extends PhotoViewAttacher {
    public MyPhotoViewAttacher(ImageView imageView) {
        super(imageView);
    }

    public MyPhotoViewAttacher(ImageView imageView, boolean zoomable) {
        super(imageView, zoomable);
    }

    /**
     * Coordinates of the last down and up events in view pixels, kept across calls to onTouch.
     */
    private float x1 = 0,x2=0,y1=0,y2=0;
    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        boolean b;
        if(ev.getAction()==MotionEvent.ACTION_DOWN){
            x1=ev.getX();
            y1=ev.getY();
            b = super.onTouch(v,ev);
        }else if(ev.getAction()==MotionEvent.ACTION_UP){
            x2=ev.getX();
            y2=ev.getY();
            // a mostly horizontal swipe is not consumed, so the pager can handle it
            if (Math.abs(x2-x1)>50 && Math.abs(y2-y1)<50){
                // For a down at (100, 200) and an up at (170, 210), dx is 70 and dy is 10, so
                // false is returned and this up event never reaches the superclass.
                b=false;
            }else{
                b = super.onTouch(v, ev);
            }
        }else{
            b = super.onTouch(v,ev);
        }
        return b;
    }
}
