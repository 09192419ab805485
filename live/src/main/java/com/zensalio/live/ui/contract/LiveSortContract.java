/*
 * Pairs a view that shows a LiveSortInfo list with a presenter that declares no methods of its
 * own.
 */
package com.zensalio.live.ui.contract;

import com.zensalio.live.BasePresenter;
import com.zensalio.live.BaseView;
import com.zensalio.live.data.live.model.LiveSortInfo;

import java.util.List;

public interface LiveSortContract {
    interface View extends BaseView<Presenter> {

        void showSortList(List<LiveSortInfo> liveSortInfoList);
    }

    interface Presenter extends BasePresenter {

    }

    /**
     * Two sort kinds, TYPE and GROUP.
     */
    enum Sort {
        TYPE,
        GROUP,
    }
}
