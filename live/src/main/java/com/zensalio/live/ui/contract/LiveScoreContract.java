package com.zensalio.live.ui.contract;

import com.zensalio.live.BasePresenter;
import com.zensalio.live.BaseView;

public interface LiveScoreContract {
    interface View extends BaseView<Presenter> {

        void showScoreError();

        void showScoreSuccess();

        void showShareError();

        void showShareSuccess();

        void showEmpty();

        void setLoadingIndicator(boolean show);

        /**
         * Nested in View, so callers name it LiveScoreContract.View.OnShareSuccessListener.
         */
        interface OnShareSuccessListener {
            void onShareSuccess();
        }
    }

    interface Presenter extends BasePresenter {

        void loadScores(int action);

        /**
         * The score is a boxed Float, so null can be passed.
         */
        void setScore(Float score);

        /**
         * Takes the same kind of int action as loadScores.
         */
        void submitScore(int action);

        void shareScore(String code);
    }
}
