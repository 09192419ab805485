/*
 * Pairs a list view and presenter: the presenter loads a list or its next part, and the view takes
 * an adapter.
 */
package com.zensalio.live.ui.contract;

import android.support.v7.widget.RecyclerView;

import com.zensalio.live.BasePresenter;
import com.zensalio.live.BaseView;

import me.drakeet.multitype.MultiTypeAdapter;

public interface NormalListContract {
    interface View extends BaseView<Presenter> {

        void setListAdapter(RecyclerView.Adapter adapter);

        /**
         * A MultiTypeAdapter argument picks this more specific overload at compile time.
         */
        void setListAdapter(MultiTypeAdapter adapter);

        void showListError();

        void setLoadingIndicator(boolean show);
    }

    interface Presenter extends BasePresenter {

        void loadList();

        void loadMoreList();
    }
}
