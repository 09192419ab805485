/*
 * Pairs the created-lives view, which receives lives, loading state, network errors and empty
 * results, with a presenter that adds refresh to BasePresenter.
 */
package com.zensalio.live.ui.main.live;

import com.zensalio.live.BasePresenter;
import com.zensalio.live.BaseView;
import com.zensalio.live.data.live.model.LiveInfo;

import java.util.List;

/**
 * Contract between the create-list fragment and its presenter.
 */
public class CreateContract {

    /**
     * Package-private, unlike the public View interface.
     */
    interface Presenter extends BasePresenter {
        void refresh();
    }

    public interface View extends BaseView<CreateContract.Presenter> {

        void showLives(List<LiveInfo> lives);

        void showLoading(boolean active);

        void showNetError();

        void showEmpty();

    }

}
