package com.zensalio.live.ui.contract;

import com.zensalio.live.BasePresenter;
import com.zensalio.live.BaseView;
import com.zensalio.live.data.live.model.LiveInfo;

import me.drakeet.multitype.MultiTypeAdapter;

public interface LiveDetailContract {
    interface View extends BaseView<Presenter> {

        void showDetailError();

        /**
         * The view is handed a finished adapter instead of building its own.
         */
        void setAdapter(MultiTypeAdapter adapter);

        void showFollowed();

        void showUnfollowed();

        void showLiveInfo(LiveInfo liveInfo);

        /**
         * The viewer total is a long.
         */
        void showViewerCount(long total);

        void setLoadingIndicator(boolean show);
    }

    interface Presenter extends BasePresenter {

        LiveInfo getLiveInfo();
    }
}
