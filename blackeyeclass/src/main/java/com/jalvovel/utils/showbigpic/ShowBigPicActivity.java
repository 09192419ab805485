/*
 * Full-screen viewer for a single picture, opened through startActivity with its URL passed as the
 * "pic_url" extra. initView reads that extra and closes the screen at once when it is null or
 * empty. Otherwise it binds the zoomable image view and attaches the tap listeners, and initData
 * then hands the URL to ImageLoader. Any tap on the photo, outside it, or on the view returns
 * through onBackPressed.
 */
package com.jalvovel.utils.showbigpic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.jalvovel.android.BaseActivity;
import com.jalvovel.blackeyeclass.R;
import com.jalvovel.utils.ImageLoader;
import com.jalvovel.utils.PublicUtils;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ShowBigPicActivity extends BaseActivity {
    private PhotoView mImageView;
    private PhotoViewAttacher mAttacher;
    private String pic_url;
    private ProgressBar progressBar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_showbigpic;
    }

    /**
     * Packs the URL into the extra that initView reads back; the launch itself goes through
     * PublicUtils.
     */
    public static void startActivity(Activity context, String pic_url) {

        PublicUtils.startActivity(context, new Intent(context, ShowBigPicActivity.class)
                        .putExtra("pic_url", pic_url)
        );
    }

    @Override
    protected void initView() {

        pic_url = getIntent().getStringExtra("pic_url");
        // TextUtils.isEmpty treats both null and "" as empty, so either one closes the screen.
        if (TextUtils.isEmpty(pic_url)) {
            finish();
        }else {
            mImageView = (PhotoView) findViewById(android.support.design.R.id.image);
            progressBar = (ProgressBar) findViewById(R.id.loading);
            mAttacher = new PhotoViewAttacher(mImageView);
            mAttacher.setOnPhotoTapListener(onPhotoTapClose);
            mAttacher.setOnViewTapListener(onViewTapListener);
        }


    }

    private final PhotoViewAttacher.OnPhotoTapListener onPhotoTapClose = new PhotoViewAttacher.OnPhotoTapListener() {

        @Override
        public void onPhotoTap(View view, float x, float y) {
            onBackPressed();
        }

        // Unlike the pager fragment, a tap outside the drawn photo also closes this screen.
        public void onOutsidePhotoTap() {
            onBackPressed();
        }
    };
    private final PhotoViewAttacher.OnViewTapListener onViewTapListener = new PhotoViewAttacher.OnViewTapListener() {
        @Override
        public void onViewTap(View view, float x, float y) {
            onBackPressed();
        }
    };

    @Override
    protected void initData(Bundle savedInstanceState) {
        ImageLoader.display(this, pic_url, mImageView);
    }
}
