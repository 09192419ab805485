/*
 * Hosts the app's three main pages in a ViewPager with a bottom tab bar. onCreate builds each page
 * fragment and its presenter, gives fragments and titles to the pager adapter, then lets TabLoader
 * wire pager and tabs together from parallel lists of titles and icons. It also listens on RxBus
 * for logout, which closes the activity, and for a busy-login event, which opens the login screen;
 * those subscriptions stay in disposables until onDestroy. Two back presses within two seconds end
 * the process.
 */
package com.zensalio.live.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.flyco.tablayout.CommonTabLayout;
import com.zensalio.live.R;
import com.zensalio.live.bus.RxBus;
import com.zensalio.live.bus.event.LoginBusyEvent;
import com.zensalio.live.bus.event.LogoutEvent;
import com.zensalio.live.data.RepositoryProxy;
import com.zensalio.live.modules.tab.Flyco.FlycoCommonTabStrategy;
import com.zensalio.live.modules.tab.TabConfig;
import com.zensalio.live.modules.tab.TabLoader;
import com.zensalio.live.modules.tab.TabPagerAdapter;
import com.zensalio.live.ui.activity.LoginActivity;
import com.zensalio.live.ui.main.index.IndexFragment;
import com.zensalio.live.ui.main.index.IndexPresenter;
import com.zensalio.live.ui.main.mine.MineFragment;
import com.zensalio.live.ui.main.mine.MinePresenter;
import com.zensalio.live.ui.main.tab.TabFragment;
import com.zensalio.live.ui.main.tab.TabPresenter;
import com.zensalio.live.ui.main.tab.TabType;
import com.zensalio.live.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {

    /**
     * Time of the last back press that showed the exit toast; 0 sends the first press to the toast
     * branch, since the current time is far above 2000 ms.
     */
    private long lastBackPressTime = 0;

    private final CompositeDisposable disposables = new CompositeDisposable();

    @BindView(R.id.content_frame)
    ViewPager contentFrame;
    @BindView(R.id.tab_layout)
    CommonTabLayout tabLayout;

    @Override
    public void onBackPressed() {
        // Example: a press at 10,000 ms records the time and toasts; a second press at 11,500 ms
        // gives 1,500, under 2000, and kills the process, while one at 12,100 ms gives 2,100,
        // toasts again and restarts the window.
        long now = System.currentTimeMillis();
        if ((now - lastBackPressTime) < 2000) {
            android.os.Process.killProcess(android.os.Process.myPid());
        } else {
            lastBackPressTime = now;
            ToastUtil.getInstance().showToast(R.string.app_exit_tip);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_main);
        ButterKnife.bind(this);

        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        // With three pages, a limit of 2 keeps every page alive from whichever page is selected,
        // so fragments are not torn down on swiping.
        contentFrame.setOffscreenPageLimit(2);
        contentFrame.setAdapter(tabPagerAdapter);

        TabFragment tabFragment = TabFragment.newInstance();
        new TabPresenter(tabFragment, RepositoryProxy.provideUserRepository(this),
                RepositoryProxy.provideSchedulerProvider(), TabType.LIVE);

        IndexFragment indexFragment = IndexFragment.newInstance();
        // The presenter object is not kept here; its constructor hands it to the fragment through
        // setPresenter.
        new IndexPresenter(indexFragment, RepositoryProxy.provideLiveRepository(this),
                RepositoryProxy.provideUserRepository(this),
                RepositoryProxy.provideSettingRepository(this),
                RepositoryProxy.provideSchedulerProvider());

        MineFragment mineFragment = MineFragment.newInstance();

        new MinePresenter(mineFragment, RepositoryProxy.provideUserRepository(this),
                RepositoryProxy.provideSchedulerProvider());

        // Titles, fragments and both icon lists are matched by index, so index, live and mine must
        // keep the same order in all four lists.
        List<String> mTitleList = new ArrayList<>();
        mTitleList.add(getString(R.string.main_index));
        mTitleList.add(getString(R.string.main_live));
        mTitleList.add(getString(R.string.main_mine));

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(indexFragment);
        fragments.add(tabFragment);
        fragments.add(mineFragment);

        List<Integer> unselectedIcons = new ArrayList<>();
        unselectedIcons.add(R.drawable.ic_index);
        unselectedIcons.add(R.drawable.ic_my_live);
        unselectedIcons.add(R.drawable.ic_mine);

        List<Integer> selectedIcons = new ArrayList<>();
        selectedIcons.add(R.drawable.ic_index_sel);
        selectedIcons.add(R.drawable.ic_my_live_sel);
        selectedIcons.add(R.drawable.ic_mine_sel);

        tabPagerAdapter.setFragmentsAndTitles(fragments, mTitleList);

        TabLoader.create(new FlycoCommonTabStrategy()).
                apply(contentFrame, tabLayout,
                        TabConfig.builder()
                                .selectedIcons(selectedIcons)
                                .unselectedIcons(unselectedIcons)
                                .titles(mTitleList)
                                .build());

        // Finishes this activity whenever a logout event is posted.
        disposables.add(RxBus.getInstance().getFlowable(LogoutEvent.class)
                .subscribe(event -> MainActivity.this.finish()));
        // The toast comes first through doOnNext, then the login screen opens, both on the main
        // thread.
        disposables.add(RxBus.getInstance().getFlowable(LoginBusyEvent.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(loginBusyEvent -> ToastUtil.getInstance().showToast(R.string.login_busy))
                .subscribe(loginBusyEvent -> {
                    Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                    MainActivity.this.startActivity(intent);
                }));
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        // Disposes the bus subscriptions before teardown so no event reaches a destroyed activity.
        disposables.clear();
        super.onDestroy();
    }
}
