/*
 * Fragment that binds a profile layout, wires throttled click handlers that open web pages, other
 * screens or toasts, and forwards lifecycle events to a presenter. The presenter arrives through
 * setPresenter, which the presenter's own constructor calls. When a saved state exists,
 * onCreateView builds a new presenter so that link is made again; otherwise the presenter must be
 * bound before any lifecycle callback or click uses it. The presenter is started on lazy load and
 * on every resume and stopped on pause. It answers through showUserInfo, openUrl, showLoading and
 * showMessage. Most web destinations are the base server address joined with a named config entry.
 */
package com.zensalio.live.ui.main.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zensalio.live.R;
import com.zensalio.live.data.ConfigData;
import com.zensalio.live.data.RepositoryProxy;
import com.zensalio.live.data.user.model.UserInfo;
import com.zensalio.live.modules.image.ImageConfig;
import com.zensalio.live.modules.image.ImageLoader;
import com.zensalio.live.ui.LazyFragment;
import com.zensalio.live.ui.activity.SettingActivity;
import com.zensalio.live.ui.activity.UserEditActivity;
import com.zensalio.live.ui.misc.WebActivity;
import com.zensalio.live.utils.Preconditions;
import com.zensalio.live.utils.PropertiesUtil;
import com.zensalio.live.utils.ToastUtil;
import com.jakewharton.rxbinding2.view.RxView;

import java.util.concurrent.TimeUnit;

public class MineFragment extends LazyFragment implements MineContract.View {
    /**
     * Set only through bindPresenter. lazyLoad, onResume, onPause and the agency click all
     * dereference it, so it must be bound before any of them runs.
     */
    private MineContract.Presenter presenter;

    /**
     * These view fields are filled by ButterKnife.bind in onCreateView and nulled by the generated
     * binding's unbind, so they are usable only while the layout exists.
     */
    @BindView(R.id.balance)
    TextView balance;
    @BindView(R.id.earnings)
    TextView earnings;
    @BindView(R.id.user_avatar)
    ImageView avatar;
    @BindView(R.id.user_nickname)
    TextView nickname;
    @BindView(R.id.signature)
    TextView signature;
    @BindView(R.id.account)
    TextView account;

    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.edit) TextView edit;
    @BindView(R.id.item_balance) ImageView itemBalance;
    @BindView(R.id.item_earnings) ImageView itemEarnings;
    @BindView(R.id.recharge) TextView recharge;
    @BindView(R.id.ranking) TextView ranking;
    @BindView(R.id.agency) TextView agency;
    @BindView(R.id.order) TextView order;
    @BindView(R.id.gift) TextView gift;
    @BindView(R.id.attention) TextView attention;
    @BindView(R.id.message)TextView message;
    @BindView(R.id.agency_income) TextView agencyIncome;

    /**
     * Keeps the latest progress dialog so that a later showLoading(false) can dismiss it; each
     * showLoading(true) replaces the reference.
     */
    private MaterialDialog loadingDialog;

    /**
     * The arguments bundle is left empty and the fragment reads nothing from it.
     */
    public static MineFragment newInstance() {
        Bundle args = new Bundle();
        MineFragment fragment = new MineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void lazyLoad() {
        // onResume also calls start, so each of these calls triggers its own user-info load.
        presenter.start();
    }

    @Override
    public void showUserInfo(UserInfo info) {
        // The avatar is loaded with a circle crop; the texts below fill R.string format templates,
        // with balance and earnings sharing the same money template.
        ImageLoader.getInstance().load(getActivity(),
                ImageConfig.builder().url(info.getAvatar())
                        .circleCrop().imageView(avatar).build());
        nickname.setText(info.getNickname());
        account.setText(getString(R.string.account, info.getAccount()));
        signature.setText(getString(R.string.signature, info.getIntro()));

        balance.setText(getString(R.string.money, info.getBalance()));
        earnings.setText(getString(R.string.money, info.getEarnings()));
    }

    public void bindPresenter(MineContract.Presenter presenter) {
        this.presenter = Preconditions.checkNotNull(presenter);
    }

    @Override
    public void openUrl(String url) {
        // Uses the same "url" extra key as the click handlers that open WebActivity directly.
        Intent intent = new Intent(getContext(), WebActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    @Override
    public void showLoading(boolean loading) {
        if (loading) {
            // Dismisses any earlier dialog before the reference is overwritten, so at most one
            // stays on screen.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            // progress(true, 0) gives an indeterminate spinner with the net_loading text.
            loadingDialog = new MaterialDialog.Builder(getContext())
                    .progress(true, 0)
                    .content(R.string.net_loading).show();
            loadingDialog.show();
        } else if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showMessage(String msg) {
        ToastUtil.getInstance().showToast(msg);
    }

    /**
     * Called by the throttled click on the edit view.
     */
    public void openUserEdit() {
        startActivity(new Intent(getActivity(), UserEditActivity.class));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_mine, container, false);
        ButterKnife.bind(this, v);
        // A non-null bundle means the fragment is being recreated and its presenter field starts
        // out null, so a fresh MinePresenter is built here and binds itself during construction.
        if (savedInstanceState != null) {
            // the presenter registers itself through setPresenter
            new MinePresenter(this, RepositoryProxy
                    .provideUserRepository(getContext()), RepositoryProxy.provideSchedulerProvider());
        }

        toolbarTitle.setText(R.string.title_mine);
        // The navigation icon is removed, and any item in mine_menu opens SettingActivity;
        // returning false reports the menu click as not consumed.
        toolbar.setNavigationIcon(null);
        toolbar.inflateMenu(R.menu.mine_menu);
        toolbar.setOnMenuItemClickListener(item -> {
            Intent intent = new Intent(getContext(), SettingActivity.class);
            getActivity().startActivity(intent);
            return false;
        });

        // throttleFirst lets through only the first tap in each ConfigData.clickThrottleMs window.
        // For example, with a 500 ms window, taps at 0, 200 and 600 ms produce two actions.
        RxView.clicks(edit).throttleFirst(ConfigData.clickThrottleMs, TimeUnit.MILLISECONDS).subscribe(o -> openUserEdit());
        RxView.clicks(itemBalance).throttleFirst(ConfigData.clickThrottleMs, TimeUnit.MILLISECONDS).subscribe(o -> {
            Intent intent = new Intent(getActivity(), WebActivity.class);
            // The address is the base server URL concatenated with the config entry billUrl; the
            // withdraw, rank, order and attention items follow the same pattern with their own
            // keys.
            intent.putExtra("url", PropertiesUtil.getBaseServerUrl() + PropertiesUtil.getConfig("billUrl"));
            startActivity(intent);
        });
        RxView.clicks(itemEarnings).throttleFirst(ConfigData.clickThrottleMs, TimeUnit.MILLISECONDS).subscribe(o -> {
            Intent intent = new Intent(getActivity(), WebActivity.class);
            intent.putExtra("url", PropertiesUtil.getBaseServerUrl() + PropertiesUtil.getConfig("withdrawUrl"));
            startActivity(intent);
        });
        // Recharge does not open anything; it only shows the close_recharge toast.
        RxView.clicks(recharge).throttleFirst(ConfigData.clickThrottleMs, TimeUnit.MILLISECONDS).subscribe(o -> ToastUtil.getInstance().showToast(R.string.close_recharge));
        RxView.clicks(ranking).throttleFirst(ConfigData.clickThrottleMs, TimeUnit.MILLISECONDS).subscribe(o -> {
            Intent intent = new Intent(getActivity(), WebActivity.class);
            intent.putExtra("url", PropertiesUtil.getBaseServerUrl() + PropertiesUtil.getConfig("rankUrl"));
            startActivity(intent);
        });
        RxView.clicks(agency).throttleFirst(ConfigData.clickThrottleMs, TimeUnit.MILLISECONDS).subscribe(o -> {
            // Unlike the other web items, this address comes from the server through the
            // presenter, which later calls openUrl or showMessage.
            presenter.requestWebUrl();
        });
        RxView.clicks(order).throttleFirst(ConfigData.clickThrottleMs, TimeUnit.MILLISECONDS).subscribe(o -> {
            Intent intent = new Intent(getActivity(), WebActivity.class);
            intent.putExtra("url", PropertiesUtil.getBaseServerUrl() + PropertiesUtil.getConfig("orderUrl"));
            startActivity(intent);
        });
        RxView.clicks(attention).throttleFirst(ConfigData.clickThrottleMs, TimeUnit.MILLISECONDS).subscribe(o -> {
            Intent intent = new Intent(getActivity(), WebActivity.class);
            intent.putExtra("url", PropertiesUtil.getBaseServerUrl() + PropertiesUtil.getConfig("attention"));
            startActivity(intent);
        });
        // These last three items only show the coding toast.
        RxView.clicks(agencyIncome).throttleFirst(ConfigData.clickThrottleMs, TimeUnit.MILLISECONDS).subscribe(o -> ToastUtil.getInstance().showToast(R.string.coding));
        RxView.clicks(gift).throttleFirst(ConfigData.clickThrottleMs, TimeUnit.MILLISECONDS).subscribe(o -> ToastUtil.getInstance().showToast(R.string.coding));
        RxView.clicks(message).throttleFirst(ConfigData.clickThrottleMs, TimeUnit.MILLISECONDS).subscribe(o -> ToastUtil.getInstance().showToast(R.string.coding));
        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping clears the presenter's subscriptions, so pending results no longer reach a
        // paused view.
        presenter.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the user info every time the fragment resumes.
        presenter.start();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The stored int is never read back; onCreateView only checks whether a saved bundle
        // exists.
        outState.putInt("noting", 1);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void setPresenter(MineContract.Presenter presenter) {
        // Delegates to bindPresenter, so a null presenter is rejected the same way.
        bindPresenter(presenter);
    }
}
