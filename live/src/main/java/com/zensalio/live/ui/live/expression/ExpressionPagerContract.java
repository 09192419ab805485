/*
 * Pairs the expression pager view with its presenter. The presenter hands the view name lists to
 * show as pages, a built spannable for a chosen expression, and delete requests.
 */
package com.zensalio.live.ui.live.expression;

import android.text.Spannable;

import com.zensalio.live.BasePresenter;
import com.zensalio.live.BaseView;

import java.util.List;

public interface ExpressionPagerContract {

    interface View extends BaseView<Presenter> {
        void showExpressions(List<String> expressions);

        void onExpressionDelete();

        void showExpression(Spannable spannable);

        interface OnExpressionClickListener {
            void onExpressionClick(Spannable spannable);
        }

        interface OnExpressionDeleteListener {
            void onExpressionDelete();
        }
    }

    interface Presenter extends BasePresenter {
    }
}
