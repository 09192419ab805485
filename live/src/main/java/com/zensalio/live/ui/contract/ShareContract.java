/*
 * Pairs a share view, which only toggles loading, with a presenter whose two share methods each
 * take a Context.
 */
package com.zensalio.live.ui.contract;

import android.content.Context;

import com.zensalio.live.BasePresenter;
import com.zensalio.live.BaseView;

public interface ShareContract {
    interface View extends BaseView<Presenter> {

        void setLoadingIndicator(boolean show);
    }

    interface Presenter extends BasePresenter {

        void shareToWeChat(Context context);

        void shareToQq(Context context);
    }
}
