/*
 * Shows students as a five-column avatar grid and opens a user card dialog for a chosen user. The
 * presenter supplies list data through showStudents and refreshStudentList, and a throttled
 * bottom-scroll stream asks it for more. Attach starts the presenter and subscribes to that
 * stream, and detach stops the presenter and disposes the subscription, so setPresenter must come
 * before attach. Inflation must finish before any list call, because the adapter is created there.
 */
package com.zensalio.live.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zensalio.live.R;
import com.zensalio.live.data.ConfigData;
import com.zensalio.live.data.RepositoryProxy;
import com.zensalio.live.data.user.model.UserInfo;
import com.zensalio.live.ui.adapter.UserAvatarAdapter;
import com.zensalio.live.ui.contract.LiveStudentsContract;
import com.zensalio.live.ui.misc.DividerItemDecoration;
import com.zensalio.live.ui.presenter.UserCardPresenter;
import com.zensalio.live.utils.Preconditions;
import com.zensalio.live.utils.rxRecycler.RxRecyclerView;

import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.disposables.Disposable;

public class LiveStudentsView extends LinearLayout implements LiveStudentsContract.View {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    private LiveStudentsContract.Presenter presenter;

    private UserAvatarAdapter adapter;

    private MaterialDialog loadingDialog;
    private MaterialDialog userCardDialog;
    /**
     * Holds the bottom-scroll subscription made on attach; detach disposes it, so attach and
     * detach must come in pairs.
     */
    private Disposable scrollDisposable;


    public LiveStudentsView(Context context) {
        super(context);
    }


    public LiveStudentsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveStudentsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void refreshStudentList() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showUserCard(long currentUserId, long targetUserId, boolean isEditable) {
        // The dialog is built once and reused for every later card, so its custom view is the same
        // UserCardView each time.
        if (userCardDialog == null) {
            userCardDialog = new MaterialDialog.Builder(getContext())
                    .customView(R.layout.view_user_card, false)
                    .build();
        }
        UserCardView userCardView = (UserCardView) userCardDialog.getCustomView();
        // If the dialog has no custom view, no presenter or close listener is wired, but the
        // dialog is still shown.
        if (userCardView != null) {
            // A new presenter is built on each call from the repositories, both user ids and the
            // edit flag; this view keeps no reference to it.
            new UserCardPresenter(userCardView, RepositoryProxy.provideUserRepository(getContext()), RepositoryProxy.provideChatRepository(getContext()), RepositoryProxy.provideSchedulerProvider(), currentUserId, targetUserId, isEditable);
            // Replaces any close listener set on an earlier call, so closing always dismisses the
            // shared dialog.
            userCardView.setOnCloseListener(() -> userCardDialog.dismiss());
        }
        userCardDialog.show();
    }

    @Override
    public void showStudents(List<UserInfo> userInfos) {
        adapter.setUserInfos(userInfos);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isInEditMode()) {
            presenter.start();
            // Only the first bottom-reached event in each window of ConfigData.clickThrottleMs
            // milliseconds triggers loadMoreStudents; later ones in that window are dropped.
            scrollDisposable = RxRecyclerView.scrollBottomEvents(recyclerView)
                    .throttleFirst(ConfigData.clickThrottleMs, TimeUnit.MILLISECONDS)
                    .subscribe(integer -> presenter.loadMoreStudents());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (!isInEditMode()) {
            presenter.stop();
            scrollDisposable.dispose();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
        // Five columns here; the divider below is given the same count of 5, with spacing_small as
        // its width.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 5);
        adapter = new UserAvatarAdapter();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(Color.WHITE, getResources().getDimension(R.dimen.spacing_small), 5));
        recyclerView.setAdapter(adapter);
    }

    public void setLoadingIndicator(boolean active) {
        // Each true builds and shows a fresh indeterminate progress dialog. False dismisses the
        // last one built and does nothing if none was built.
        if (active) {
            loadingDialog = new MaterialDialog.Builder(getContext())
                    .progress(true, 0)
                    .content(R.string.net_loading)
                    .build();
            loadingDialog.show();
        } else {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }
    }

    @Override
    public void setPresenter(LiveStudentsContract.Presenter presenter) {
        if (!isInEditMode()) {
            this.presenter = Preconditions.checkNotNull(presenter);
        }
    }
}
