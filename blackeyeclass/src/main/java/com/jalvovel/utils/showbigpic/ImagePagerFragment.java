/*
 * Shows one picture inside a pager page and lets the user save it to local storage. The image URL
 * arrives through setData, which must be called before initData displays it with ImageLoader, and
 * the download handler reads the same field. Tapping the photo backs out of the hosting activity.
 * The download label either reports a copy that is already saved or starts a download, showing a
 * progress bar until the result callback or the no-network handler hides it and shows a toast.
 */
package com.jalvovel.utils.showbigpic;

import android.os.Bundle;
import android.support.design.R;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvovel.android.BaseVFragment;
import com.jalvovel.utils.FileUtil;
import com.jalvovel.utils.HttpUtil;
import com.jalvovel.utils.ImageLoader;
import com.jalvovel.utils.NoNetReturn;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImagePagerFragment extends BaseVFragment implements View.OnClickListener {
    private TextView download_tv;
    private MyPhotoViewAttacher mAttacher;
    private PhotoView mImageView;
    private ProgressBar progressBar;

    /**
     * Image URL or path set by setData; it is also the suffix appended to the server address when
     * downloading.
     */
    private String uri;


    public void setData(String uri) {
        this.uri = uri;
    }

    @Override
    protected void initView(View main_View) {
        mImageView = (PhotoView) main_View.findViewById(R.id.image);
        progressBar = (ProgressBar) main_View.findViewById(com.jalvovel.blackeyeclass.R.id.loading);
        download_tv = (TextView) main_View.findViewById(com.jalvovel.blackeyeclass.R.id.download_tv);
        download_tv.setOnClickListener(this);
        // Only the photo tap listener is registered on the view, so a tap on the image itself
        // closes the screen through the activity's back handling.
        mImageView.setOnPhotoTapListener(onPhotoTapClose);
    }



    private final PhotoViewAttacher.OnPhotoTapListener onPhotoTapClose = new PhotoViewAttacher.OnPhotoTapListener() {
        @Override
        public void onPhotoTap(View view, float x, float y) {
            getActivity().onBackPressed();
        }

        public void onOutsidePhotoTap() {
        }
    };
    private final PhotoViewAttacher.OnViewTapListener onViewTapListener = new PhotoViewAttacher.OnViewTapListener() {
        @Override
        public void onViewTap(View view, float x, float y) {
            getActivity().onBackPressed();

        }
    };


    @Override
    protected void initData(Bundle savedInstanceState) {

        // Displays uri as it stands when this runs, so setData has to have been called first.
        ImageLoader.display(myActivity, uri, mImageView);
    }

    @Override
    protected int getLayoutId() {
        return com.jalvovel.blackeyeclass.R.layout.fragment_imagepager;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image:
                getActivity().finish();
                break;
            case com.jalvovel.blackeyeclass.R.id.download_tv:
                String pic_url = uri;
                final String pic_local =
                        FileUtil.getSaveFilesRootPath() + pic_url.replace("/", "").replace("http:", "");
                File localfile = new File(pic_local);
                // An existing non-empty file counts as already saved, so no request is made; an
                // empty file left from an earlier attempt is downloaded again.
                if (localfile.exists() && localfile.length() > 0) {
                    Toast toast = Toast.makeText(myActivity, "已保存到" + pic_local, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.BOTTOM, 0, 0);
                    toast.show();
                } else {
                    showProgressBar(true);
                    // The stored value is treated as a path and appended to the fixed server
                    // address, and the file is written to pic_local.
                    HttpUtil.addToDownloadFile(
                            "http://files.example:8004" + pic_url,
                            pic_local,
                            new RequestCallBack<Object>() {
                                @Override
                                public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
                                            // Success, failure and no-network each hide the
                                            // progress bar before showing their toast, so every
                                            // reported outcome clears it.
                                            showProgressBar(false);
                                        Toast toast = Toast.makeText(myActivity, "已保存到" + pic_local, Toast.LENGTH_LONG);
                                        toast.setGravity(Gravity.BOTTOM, 0, 0);
                                        toast.show();
                                }

                                @Override
                                public void onFailure(HttpException e, String s) {
                                    showProgressBar(false);
                                    Toast toast = Toast.makeText(myActivity, "网络异常", Toast.LENGTH_LONG);
                                    toast.setGravity(Gravity.BOTTOM, 0, 0);
                                    toast.show();
                                }
                            },
                            new NoNetReturn() {
                                @Override
                                public void noNet() {
                                    showProgressBar(false);
                                    Toast toast = Toast.makeText(myActivity, "网络异常", Toast.LENGTH_LONG);
                                    toast.setGravity(Gravity.BOTTOM, 0, 0);
                                    toast.show();
                                }
                            });
                }
                break;
        }
    }


}
