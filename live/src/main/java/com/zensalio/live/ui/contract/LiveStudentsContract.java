package com.zensalio.live.ui.contract;

import com.zensalio.live.BasePresenter;
import com.zensalio.live.BaseView;
import com.zensalio.live.data.user.model.UserInfo;

import java.util.List;

public interface LiveStudentsContract {
    interface View extends BaseView<Presenter> {

        void showStudents(List<UserInfo> students);

        /**
         * editable is passed on its own and is not worked out from userId and liveId here.
         */
        void showUserCard(long userId, long liveId, boolean editable);

        void refreshStudentList();
    }

    interface Presenter extends BasePresenter {

        void loadMoreStudents();

        void subscribeAvatarClicks();

        void unsubscribeAvatarClicks();
    }

    /**
     * ordinal() follows declaration order, so ALL is 0 and PAID is 1. Keep this order if ordinals
     * are stored.
     */
    enum GridType {
        /**
         * 全部
         */
        ALL,
        /**
         * 付费
         */
        PAID
    }
}
