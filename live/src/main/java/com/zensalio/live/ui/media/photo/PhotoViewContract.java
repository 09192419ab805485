/*
 * Pairs the photo screen's view and presenter: the presenter holds the photo URL and saves it
 * locally, and the view shows the photo and reports a finished save or an already saved file.
 */
package com.zensalio.live.ui.media.photo;

import android.content.Context;

import com.zensalio.live.BasePresenter;
import com.zensalio.live.BaseView;

import java.io.File;

public interface PhotoViewContract {
    interface View extends BaseView<Presenter> {

        void showSavedPhoto(File photoFile);

        void loadPhoto(String photoUrl);

        void showPhotoExists(File photoFile);
    }

    interface Presenter extends BasePresenter {
        void savePhoto(Context context);

        /**
         * get the photo url
         * @return the photo url
         */
        String getPhotoUrl();
    }
}
