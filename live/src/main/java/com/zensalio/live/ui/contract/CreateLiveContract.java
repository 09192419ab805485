package com.zensalio.live.ui.contract;

import com.zensalio.live.BasePresenter;
import com.zensalio.live.BaseView;
import com.zensalio.live.data.live.model.LiveInfo;

import java.io.File;

public interface CreateLiveContract {
    interface View extends BaseView<Presenter> {

        void navigateBack();

        void setPrivateEnabled(boolean enable);

        void showLiveInfo(LiveInfo liveInfo);

        void showCoverUrl(String url);

        /**
         * CharSequence[] is the item type AlertDialog.Builder.setItems accepts, so these arrays
         * can go to a list dialog as they are.
         */
        void showCategories(CharSequence[] categories);

        void showTypes(CharSequence[] types);

        void showCreateSuccess();

        void showTitleError();

        void showCoverError();

        void showCreateFailed();
    }

    interface Presenter extends BasePresenter {

        void loadCover();

        void loadCategories();

        void setLiveType(int type);

        void selectCategory(int position);

        void uploadCover(File file);

        /**
         * Price is passed as a String, not a number, so whoever implements this must parse or
         * check it.
         */
        void createLive(String type, String title, String price);
    }
}
