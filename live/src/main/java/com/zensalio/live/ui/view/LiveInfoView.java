/*
 * Shows a live session's teacher avatar, name and title together with an embedded grid of its
 * students, as the view for LiveInfoContract. On attach it starts the presenter and builds a
 * LiveStudentsPresenter for the grid from the live info the presenter holds. It also wires a
 * throttled click that opens the paid-students screen. The avatar-click subscribe and unsubscribe
 * methods only forward to that student presenter, so they do nothing until the first attach.
 */
package com.zensalio.live.ui.view;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zensalio.live.R;
import com.zensalio.live.data.ConfigData;
import com.zensalio.live.data.RepositoryProxy;
import com.zensalio.live.data.live.model.LiveInfo;
import com.zensalio.live.data.user.model.UserInfo;
import com.zensalio.live.modules.image.ImageConfig;
import com.zensalio.live.modules.image.ImageLoader;
import com.zensalio.live.ui.activity.PaidStudentsActivity;
import com.zensalio.live.ui.contract.LiveInfoContract;
import com.zensalio.live.ui.contract.LiveStudentsContract;
import com.zensalio.live.ui.presenter.LiveStudentsPresenter;
import com.zensalio.live.utils.Preconditions;
import com.jakewharton.rxbinding2.view.RxView;

import java.util.concurrent.TimeUnit;

import io.reactivex.functions.Consumer;

public class LiveInfoView extends LinearLayout implements
        LiveInfoContract.View{

    private MaterialDialog loadingDialog;

    @BindView(R.id.teacher_avatar)
    ImageView teacherAvatar;
    @BindView(R.id.teacher_name)
    TextView teacherName;
    @BindView(R.id.teacher_title)
    TextView teacherTitle;
    @BindView(R.id.check_buy_students)
    TextView checkBuyStudents;
    @BindView(R.id.live_students_view)
    LiveStudentsView liveStudentsView;

    /**
     * Stays null in edit mode, because setPresenter does not store it there.
     */
    private LiveInfoContract.Presenter presenter;
    /**
     * Created in onAttachedToWindow, so it is null before the first attach and replaced by a fresh
     * instance on each later attach.
     */
    private LiveStudentsContract.Presenter studentsPresenter;

    public LiveInfoView(Context context) {
        super(context);
    }

    public LiveInfoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveInfoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void subscribeAvatarClicks() {
        // The null check turns a call made before the first attach into a no-op.
        if(studentsPresenter != null) {
            studentsPresenter.subscribeAvatarClicks();
        }
    }

    public void openPaidStudents(LiveInfo liveInfo) {
        Intent intent = new Intent(getContext(), PaidStudentsActivity.class);
        intent.putExtra("live_info", liveInfo);
        getContext().startActivity(intent);
    }
    @Override
    public void showAnchorInfo(UserInfo userInfo) {
        // The avatar is loaded circle-cropped into teacherAvatar through the app's shared
        // ImageLoader.
        ImageLoader.getInstance().load(getContext(), ImageConfig.builder()
                .url(userInfo.getAvatar())
                .circleCrop()
                .imageView(teacherAvatar)
                .build());
        teacherName.setText(userInfo.getNickname());
        teacherTitle.setText(userInfo.getTitle());
    }


    public void unsubscribeAvatarClicks(){
        if(studentsPresenter != null) {
            studentsPresenter.unsubscribeAvatarClicks();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (!isInEditMode()) {
            presenter.start();

            // Built after presenter.start() and handed the live info the presenter holds at this
            // point, with liveStudentsView as its view and GridType.ALL.
            studentsPresenter = new LiveStudentsPresenter(
                    liveStudentsView,
                    RepositoryProxy.provideLiveRepository(getContext()),
                    RepositoryProxy.provideSchedulerProvider(),
                    presenter.getLiveInfo(),
                    LiveStudentsContract.GridType.ALL);

            RxView.clicks(checkBuyStudents)
                    .throttleFirst(ConfigData.clickThrottleMs, TimeUnit.MILLISECONDS)
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            // Live info is read when the tap happens, not captured at attach time.
                            openPaidStudents(presenter.getLiveInfo());
                        }
                    });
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
    public void setPresenter(LiveInfoContract.Presenter presenter) {

        // In edit mode nothing is stored, which matches onAttachedToWindow skipping all presenter
        // use in that mode.
        if (!isInEditMode()) {
            this.presenter = Preconditions.checkNotNull(presenter);
        }
    }
}
