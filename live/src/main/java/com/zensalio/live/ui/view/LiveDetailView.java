/*
 * Shows a live session's detail list and a single action button, acting as the passive view that
 * LiveDetailContract's presenter drives. onFinishInflate binds the child views and sets up the
 * list, and setPresenter must run before the view is attached, because attaching starts the
 * presenter and wires throttled click handlers that read from it. Presenter callbacks switch the
 * action button's icon, toggle the coupon button, or open other screens through intents that carry
 * live data read from the presenter.
 */
package com.zensalio.live.ui.view;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zensalio.live.R;
import com.zensalio.live.data.ConfigData;
import com.zensalio.live.data.live.model.LiveInfo;
import com.zensalio.live.ui.activity.CouponActivity;
import com.zensalio.live.ui.activity.TeacherLiveActivity;
import com.zensalio.live.ui.contract.LiveDetailContract;
import com.zensalio.live.ui.live.LiveActivity;
import com.zensalio.live.ui.misc.DividerItemDecoration;
import com.zensalio.live.ui.misc.WebActivity;
import com.zensalio.live.utils.Preconditions;
import com.zensalio.live.utils.PropertiesUtil;
import com.jakewharton.rxbinding2.view.RxView;

import java.util.concurrent.TimeUnit;

import io.reactivex.functions.Consumer;
import me.drakeet.multitype.MultiTypeAdapter;

public class LiveDetailView extends RelativeLayout implements
        LiveDetailContract.View {
    /**
     * Holds the most recently built progress dialog so a later setLoadingIndicator(false) can
     * dismiss it; null until the first true call.
     */
    private MaterialDialog loadingDialog;
    @BindView(R.id.operate_button)
    ImageButton operateButton;
    @BindView(R.id.use_coupon)
    ImageButton useCoupon;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    /**
     * Stored by setPresenter and used without null checks in the attach and detach callbacks, so
     * it must be set before the view is attached.
     */
    private LiveDetailContract.Presenter presenter;

    public LiveDetailView(Context context) {
        super(context);
    }

    public LiveDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows the audition icon and reveals the coupon button; showFollowed and showTeachButton are
     * the callbacks that hide it again.
     */
    @Override
    public void showDetailError() {
        operateButton.setBackgroundResource(R.mipmap.ic_audition);
        useCoupon.setVisibility(VISIBLE);
    }

    @Override
    public void openAllComments(long liveId) {
        Intent intent = new Intent(getContext(), WebActivity.class);
        // The URL is built by plain concatenation of the server base, the configured "allComment"
        // path and the id, so an id of 42 simply ends the string with "42" and no separator is
        // added here.
        intent.putExtra("url", PropertiesUtil.getBaseServerUrl() + PropertiesUtil.getConfig("allComment") + liveId);
        getContext().startActivity(intent);
    }

    @Override
    public void openTeacherLives(LiveInfo liveInfo) {
        Intent intent = new Intent(getContext(), TeacherLiveActivity.class);
        intent.putExtra("live_info", liveInfo);
        getContext().startActivity(intent);
    }

    @Override
    public void setAdapter(MultiTypeAdapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void showFollowed() {
        operateButton.setBackgroundResource(R.mipmap.ic_study);
        useCoupon.setVisibility(GONE);
    }

    @Override
    public void showTeachButton() {
        operateButton.setBackgroundResource(R.mipmap.ic_teach);
        useCoupon.setVisibility(GONE);
    }

    /**
     * Reads the live info from the presenter at click time, so the new screen gets whatever the
     * presenter holds at that moment.
     */
    public void openLiveActivity() {
        Intent intent = new Intent(getContext(), LiveActivity.class);
        intent.putExtra("live_info", presenter.getLiveInfo());
        getContext().startActivity(intent);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The layout editor reports edit mode and has no presenter, so all presenter work and
        // click wiring is skipped there.
        if (!isInEditMode()) {
            presenter.start();

            // throttleFirst passes the first tap and drops the rest inside the window; with a 500
            // ms window, taps at 0 and 300 ms open one screen, and a tap at 600 ms opens another.
            RxView.clicks(operateButton)
                    .throttleFirst(ConfigData.clickThrottleMs, TimeUnit.MILLISECONDS)
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            // The action button opens LiveActivity whichever icon the presenter
                            // callbacks have set.
                            openLiveActivity();
                        }
                    });
            RxView.clicks(useCoupon)
                    .throttleFirst(ConfigData.clickThrottleMs, TimeUnit.MILLISECONDS)
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            Intent intent = new Intent(getContext(), CouponActivity.class);
                            // The coupon screen gets only the numeric id under "live_id", while
                            // the other screens receive the whole LiveInfo.
                            intent.putExtra("live_id", presenter.getLiveInfo().getId());
                            getContext().startActivity(intent);
                        }
                    });
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (!isInEditMode()) {
            // Mirrors the presenter.start() call in onAttachedToWindow, under the same edit-mode
            // guard.
            presenter.stop();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Binding must happen here, once the children exist, and before the list setup below,
        // which reads recyclerView.
        ButterKnife.bind(this);

        // Tells RecyclerView that adapter content changes do not alter its own size, so it can
        // skip a full relayout on updates.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Rows are separated using the spacing_normal dimension and the gray_background color.
        recyclerView.addItemDecoration(new DividerItemDecoration(
                getContext(),
                1,
                getResources().getDimension(R.dimen.spacing_normal),
                R.color.gray_background));

    }

    @Override
    public void setLoadingIndicator(boolean active) {
        // Each true call builds and shows a new dialog and keeps only the newest reference; a
        // false call dismisses that one, or does nothing if none was ever shown.
        if (active) {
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

    @Override
    public void setPresenter(LiveDetailContract.Presenter presenter) {
        this.presenter = Preconditions.checkNotNull(presenter);
    }
}
