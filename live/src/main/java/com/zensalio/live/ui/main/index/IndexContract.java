/*
 * Pairs the home page view, which shows typed list items, a loading state and a guide and opens
 * list or sort screens, with a presenter that registers item binders and subscribes to events.
 */
package com.zensalio.live.ui.main.index;

import com.zensalio.live.BasePresenter;
import com.zensalio.live.BaseView;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public interface IndexContract {

    interface View extends BaseView<Presenter> {

        void showItems(Items items);

        void showLoading(boolean loading);

        void refreshList();

        void openLiveList(int categoryId);

        void openLiveSort();

        void showGuide();

    }

    interface Presenter extends BasePresenter {

        void subscribeEvents();

        void registerItemTypes(MultiTypeAdapter adapter);

    }

}
