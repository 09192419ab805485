/*
 * Pairs a view and presenter for creating a live: the presenter loads category and crowd options,
 * takes a type, crowd and cover file, then creates from title, price and description.
 */
package com.zensalio.live.ui.contract;

import com.zensalio.live.BasePresenter;
import com.zensalio.live.BaseView;
import com.zensalio.live.data.live.model.LiveInfo;

import java.io.File;

public interface CreateLiveContract {
    interface View extends BaseView<Presenter> {

        void navigateBack();

        void setLoadingIndicator(boolean enable);

        void showLiveInfo(LiveInfo liveInfo);

        void showMessage(String msg);

        /**
         * Options arrive as CharSequence arrays.
         */
        void showCategories(CharSequence[] categories);

        void showCrowds(CharSequence[] crowds);

        void showTitleEmpty();

        void showCoverEmpty();

        void showDescEmpty();

        void showPriceEmpty();
    }

    interface Presenter extends BasePresenter {

        void loadCrowds();

        void loadCategories();

        void setLiveType(int type);

        void setCrowd(int crowdId);

        void uploadCover(File file);

        /**
         * Price is passed as a String, not a number.
         */
        void createLive(String title, String price, String desc);
    }
}
