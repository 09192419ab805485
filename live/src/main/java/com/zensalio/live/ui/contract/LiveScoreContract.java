package com.zensalio.live.ui.contract;

import com.zensalio.live.BasePresenter;
import com.zensalio.live.BaseView;

public interface LiveScoreContract {
    interface View extends BaseView<Presenter> {

        void showScoreError();

        void showWorthEmpty();

        void showChoiceEmpty();

        void showAdviseEmpty();

        void showScoreSuccess();

        void setLoadingIndicator(boolean show);

        /**
         * Nested in View, so callers name it LiveScoreContract.View.OnScoreSuccessListener.
         */
        interface OnScoreSuccessListener {
            void onScoreSuccess();
        }
    }

    interface Presenter extends BasePresenter {

        void setChoice(int choice);

        /**
         * The score is a boxed Float, so null can be passed.
         */
        void setScore(Float score);

        /**
         * Takes the same kind of int answer as setChoice.
         */
        void setWorth(int worth);

        void submitScore(String advise);
    }
}
