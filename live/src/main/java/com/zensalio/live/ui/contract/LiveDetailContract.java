/*
 * Pairs a live-detail view and presenter: the view receives a MultiTypeAdapter to display, along
 * with follow, teach-button, error and navigation calls, while the presenter only exposes its
 * LiveInfo.
 */
package com.zensalio.live.ui.contract;

import com.zensalio.live.BasePresenter;
import com.zensalio.live.BaseView;
import com.zensalio.live.data.live.model.LiveInfo;

import me.drakeet.multitype.MultiTypeAdapter;

public interface LiveDetailContract {
    interface View extends BaseView<Presenter> {

        void showDetailError();

        void setAdapter(MultiTypeAdapter adapter);

        void showFollowed();

        void showTeachButton();

        /**
         * Takes the whole LiveInfo, not just a teacher id.
         */
        void openTeacherLives(LiveInfo liveInfo);

        /**
         * The live id is a long.
         */
        void openAllComments(long liveId);

        void setLoadingIndicator(boolean show);
    }

    interface Presenter extends BasePresenter {

        LiveInfo getLiveInfo();
    }
}
