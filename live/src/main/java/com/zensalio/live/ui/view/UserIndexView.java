/*
 * Displays one user's profile and live-stream counts inside a LinearLayout. Once the view is
 * inflated from XML, onFinishInflate binds the child views and gets a user repository and
 * scheduler provider from RepositoryProxy. loadUserInfo then requests the user, keeps successful
 * results and fills the views on the main thread. Every load subscription goes into one
 * CompositeDisposable, which is cleared when the view leaves the window.
 */
package com.zensalio.live.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zensalio.live.R;
import com.zensalio.live.data.RepositoryProxy;
import com.zensalio.live.data.api.Results;
import com.zensalio.live.data.user.UserRepository;
import com.zensalio.live.data.user.model.UserInfo;
import com.zensalio.live.modules.image.ImageConfig;
import com.zensalio.live.modules.image.ImageLoader;
import com.zensalio.live.utils.schedulers.BaseSchedulerProvider;

import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

/**
 * 展示用户资料与直播统计
 */

public class UserIndexView extends LinearLayout {
    @BindView(R.id.user_avatar)
    ImageView userAvatar;
    @BindView(R.id.user_nickname)
    TextView userNickname;
    @BindView(R.id.user_title)
    TextView userTitle;
    @BindView(R.id.buy_live_num)
    TextView buyLiveNum;
    @BindView(R.id.create_live_num)
    TextView createLiveNum;
    @BindView(R.id.share_live_num)
    TextView shareLiveNum;
    @BindView(R.id.user_intro)
    TextView userIntro;
    private UserRepository userRepository;
    private BaseSchedulerProvider schedulerProvider;
    /**
     * Created in onFinishInflate. Until then it, userRepository and schedulerProvider are null, so
     * loadUserInfo must not run before inflation finishes.
     */
    private CompositeDisposable disposables;

    /**
     * onFinishInflate runs only on XML inflation, so a view built with these constructors in code
     * never gets its repository or bound views.
     */
    public UserIndexView(Context context) {
        super(context);
    }

    public UserIndexView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public UserIndexView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void bindUserInfo(UserInfo user) {
        ImageLoader.getInstance()
                .load(
                        getContext(),
                        ImageConfig.builder()
                                .url(user.getAvatar())
                                .circleCrop()
                                .imageView(userAvatar)
                                .build()
                );
        // Each text comes from a format string resource filled with one value from the user, so
        // the resource decides the label around it.
        userNickname.setText(getResources().getString(R.string.user_nickname, user.getNickname()));
        userTitle.setText(getResources().getString(R.string.user_title, user.getTitle()));
        buyLiveNum.setText(getResources().getString(R.string.buy_live_num, user.getBuyLiveNum()));
        createLiveNum.setText(getResources().getString(R.string.create_live_num, user.getCreateLiveNum()));
        shareLiveNum.setText(getResources().getString(R.string.share_live_num, user.getShareLiveNum()));
        userIntro.setText(getResources().getString(R.string.user_intro, user.getIntro()));
    }

    public void loadUserInfo(long userId) {
        // The Flowable is a raw type, so each item passing the success filter is cast to UserInfo
        // in the consumer; any other item type would throw ClassCastException.
        Flowable result = userRepository.getUserInfo(userId, 0L).cache();

        // Each call adds another subscription, and earlier ones keep running until the view is
        // detached.
        disposables.add(
                result.filter(Results.getSuccessFilter())
                        .observeOn(schedulerProvider.mainThreadScheduler())
                        .subscribe((Consumer<UserInfo>) data -> bindUserInfo(data))
        );
    }

    @Override
    protected void onDetachedFromWindow() {
        if (disposables != null) {
            // clear disposes pending loads but keeps the container usable, so loadUserInfo still
            // works after reattachment. The null check covers a view never inflated from XML.
            disposables.clear();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binds against this view's own children, which exist only now that inflation has
        // finished.
        ButterKnife.bind(this);
        userRepository = RepositoryProxy.provideUserRepository(getContext());
        schedulerProvider = RepositoryProxy.provideSchedulerProvider();
        disposables = new CompositeDisposable();
    }
}
