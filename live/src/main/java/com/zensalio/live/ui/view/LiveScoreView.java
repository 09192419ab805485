/*
 * Collects a rating form filled in after a live session, made up of a star score, a three-way
 * worth answer, a yes/no choice and free-text advice, and feeds it to the LiveScoreContract
 * presenter. After attach, rating and radio changes flow straight into the presenter's setters as
 * they happen, while the advice text is read only when submit is tapped. The presenter reports
 * each missing answer through one of the empty or error callbacks, each of which shows a toast.
 * Success is reported through a toast and an optional listener.
 */
package com.zensalio.live.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zensalio.live.R;
import com.zensalio.live.data.ConfigData;
import com.zensalio.live.ui.contract.LiveScoreContract;
import com.zensalio.live.utils.Preconditions;
import com.zensalio.live.utils.ToastUtil;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxRadioGroup;
import com.jakewharton.rxbinding2.widget.RxRatingBar;

import java.util.concurrent.TimeUnit;

import io.reactivex.functions.Consumer;

public class LiveScoreView extends LinearLayout implements
        LiveScoreContract.View {
    @BindView(R.id.live_score)
    RatingBar liveScore;
    @BindView(R.id.great)
    RadioButton great;
    @BindView(R.id.good)
    RadioButton good;
    @BindView(R.id.bad)
    RadioButton bad;
    @BindView(R.id.question_2)
    RadioGroup question2;
    @BindView(R.id.yes)
    RadioButton yes;
    @BindView(R.id.no)
    RadioButton no;
    @BindView(R.id.question_3)
    RadioGroup question3;
    @BindView(R.id.question_advise)
    EditText questionAdvise;
    @BindView(R.id.submit_score)
    Button submitScore;

    private MaterialDialog loadingDialog;
    /**
     * Optional; while it is null, success only shows the toast.
     */
    private LiveScoreContract.View.OnScoreSuccessListener scoreSuccessListener;
    /**
     * Left null in edit mode, where every use of it is skipped as well.
     */
    private LiveScoreContract.Presenter presenter;

    public LiveScoreView(Context context) {
        super(context);
    }

    public LiveScoreView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveScoreView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void showScoreError() {
        ToastUtil.getInstance().showToast(R.string.toast_score_null);
    }

    @Override
    public void showWorthEmpty() {
        ToastUtil.getInstance().showToast(R.string.toast_question_2_null);
    }

    @Override
    public void showChoiceEmpty() {
        ToastUtil.getInstance().showToast(R.string.toast_question_3_null);
    }

    @Override
    public void showAdviseEmpty() {
        ToastUtil.getInstance().showToast(R.string.toast_advise_null);
        // Focus moves to the advice field so the user can type straight away after the toast.
        questionAdvise.requestFocus();
    }

    @Override
    public void showScoreSuccess() {
        ToastUtil.getInstance().showToast(R.string.live_score_success);
        if(scoreSuccessListener != null) {
            scoreSuccessListener.onScoreSuccess();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (!isInEditMode()) {
            presenter.start();

            // Every rating change, as the bar's float value, goes straight to presenter.setScore
            // through a method reference.
            RxRatingBar.ratingChanges(liveScore).subscribe(presenter::setScore);

            RxRadioGroup
                    .checkedChanges(question2)
                    .subscribe(checkedId -> {
                                // Worth answers map to codes: great is 1, good is 2 and bad is 3.
                                // Any other id, such as the -1 that RadioGroup uses when nothing
                                // is checked, matches no case, so setWorth is not called and the
                                // presenter keeps its previous value.
                                switch (checkedId) {
                                    case R.id.great:
                                        presenter.setWorth(1);
                                        break;
                                    case R.id.good:
                                        presenter.setWorth(2);
                                        break;
                                    case R.id.bad:
                                        presenter.setWorth(3);
                                        break;
                                }
                            }
                    );

            RxRadioGroup
                    .checkedChanges(question3)
                    .subscribe(checkedId -> {
                                // Choice codes: yes is 1 and no is 2. Any other id, including -1
                                // for no selection, is ignored in the same way.
                                switch (checkedId) {
                                    case R.id.yes:
                                        presenter.setChoice(1);
                                        break;
                                    case R.id.no:
                                        presenter.setChoice(2);
                                        break;
                                }
                            }
                    );

            RxView.clicks(submitScore)
                    .throttleFirst(ConfigData.clickThrottleMs, TimeUnit.MILLISECONDS)
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            // Advice is read at tap time and passed as a plain string, so empty
                            // text arrives as "", with no trimming or checks done here.
                            presenter.submitScore(questionAdvise.getText().toString());
                        }
                    });
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (!isInEditMode()) {
            // Pairs with the presenter.start() call on attach, under the same edit-mode guard.
            presenter.stop();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        ButterKnife.bind(this);

    }

    @Override
    public void setLoadingIndicator(boolean active) {
        if (active) {
            // Each true call builds and shows a fresh dialog and keeps only the newest one; a
            // false call dismisses that one, or does nothing before the first show.
            loadingDialog = new MaterialDialog.Builder(getContext())
                    .progress(true, 0)
                    .content(R.string.net_loading)
                    .build();
            loadingDialog.show();
        } else {
            if (loadingDialog != null)
                loadingDialog.dismiss();
        }
    }

    /**
     * Replaces any earlier listener; passing null removes it.
     */
    public void setOnScoreSuccessListener(LiveScoreContract.View.OnScoreSuccessListener onScoreSuccessListener) {
        this.scoreSuccessListener = onScoreSuccessListener;
    }

    @Override
    public void setPresenter(LiveScoreContract.Presenter presenter) {

        if (!isInEditMode()) {
            this.presenter = Preconditions.checkNotNull(presenter);
        }
    }
}
