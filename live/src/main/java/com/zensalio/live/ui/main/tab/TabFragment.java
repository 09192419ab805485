/*
 * Hosts a toolbar, a tab strip and a pager, and fills the pager with a single bought page or with
 * bought and create pages, whichever the presenter asks for. The presenter arrives through
 * setPresenter, which TabPresenter's constructor calls. After a state restore, onCreateView
 * rebuilds one from the saved page type. lazyLoad starts the presenter, onPause stops it, and
 * onResume restarts it. onSaveInstanceState stores the page type under the pageType key for that
 * rebuild.
 */
package com.zensalio.live.ui.main.tab;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.flyco.tablayout.CommonTabLayout;
import com.zensalio.live.R;
import com.zensalio.live.data.RepositoryProxy;
import com.zensalio.live.modules.tab.Flyco.FlycoCommonTabStrategy;
import com.zensalio.live.modules.tab.TabConfig;
import com.zensalio.live.modules.tab.TabLoader;
import com.zensalio.live.modules.tab.TabPagerAdapter;
import com.zensalio.live.ui.LazyFragment;
import com.zensalio.live.ui.main.live.BoughtFragment;
import com.zensalio.live.ui.main.live.BoughtPresenter;
import com.zensalio.live.ui.main.live.CreateFragment;
import com.zensalio.live.ui.main.live.CreatePresenter;
import com.zensalio.live.utils.Preconditions;

import java.util.ArrayList;
import java.util.List;

public class TabFragment extends LazyFragment implements TabContract.View {

  @BindView(R.id.tab_layout)
  CommonTabLayout tabLayout;
  @BindView(R.id.view_pager)
  ViewPager viewPager;
  @BindView(R.id.toolbar_title)
  TextView toolbarTitle;
  @BindView(R.id.toolbar)
  Toolbar toolbar;

  private TabContract.Presenter presenter;
  /**
   * Set once lazyLoad has started the presenter; onPause copies it into stopped.
   */
  private boolean started;
  /**
   * True only between an onPause that came after a lazy start and the next onResume.
   */
  private boolean stopped;

  public TabFragment() {
  }

  /**
   * No presenter is created here; onPause and onSaveInstanceState call the presenter directly, so
   * one must be bound before they run.
   */
  public static TabFragment newInstance() {
    Bundle args = new Bundle();

    TabFragment fragment = new TabFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  protected void lazyLoad() {
    // start() runs first from here. onResume() restarts the presenter only after onPause()
    // stopped a started one.
    started = true;
    presenter.start();
  }


  public void bindPresenter(TabContract.Presenter presenter) {
    // Preconditions.checkNotNull rejects null and hands back the argument it checked.
    this.presenter = Preconditions.checkNotNull(presenter);
  }

  @Override
  public void showTitle(TabType pageType) {
    // Only LIVE and DISCOVER set a title; the default branch leaves the toolbar title as it is.
    switch (pageType) {
      case LIVE:
        toolbarTitle.setText(R.string.main_live);
        break;
      case DISCOVER:
        toolbarTitle.setText(R.string.main_discover);
        break;
      default:
        break;
    }
  }

  @Override
  public void showBoughtPage() {
    // A single page needs no tabs, so the strip is hidden.
    tabLayout.setVisibility(View.GONE);
    List<Fragment> fragments = new ArrayList<>();

    BoughtFragment boughtFragment = BoughtFragment.newInstance();
    new BoughtPresenter(
            boughtFragment,
            RepositoryProxy.provideLiveRepository(getContext()),
            RepositoryProxy.provideUserRepository(getContext()),
            RepositoryProxy.provideSchedulerProvider()
    );

    fragments.add(boughtFragment);

    // The title list is empty because the tab strip is hidden and shows no titles.
    TabPagerAdapter pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), fragments, new ArrayList<>());
    viewPager.setAdapter(pagerAdapter);
  }

  @Override
  public void showTabPages() {
    // Made visible again in case showBoughtPage hid it earlier.
    tabLayout.setVisibility(View.VISIBLE);

    List<Fragment> fragments = new ArrayList<>();
    List<String> titles = new ArrayList<>();
    List<Integer> unSelectedIconIds = new ArrayList<>();
    List<Integer> selectedIconId = new ArrayList<>();

    BoughtFragment boughtFragment = BoughtFragment.newInstance();
    new BoughtPresenter(
            boughtFragment,
            RepositoryProxy.provideLiveRepository(getContext()),
            RepositoryProxy.provideUserRepository(getContext()),
            RepositoryProxy.provideSchedulerProvider()
    );

    CreateFragment createFragment = CreateFragment.newInstance();
    new CreatePresenter(
            createFragment,
            RepositoryProxy.provideLiveRepository(getContext()),
            RepositoryProxy.provideSchedulerProvider()
    );

    // Index 0 is the bought page and index 1 is the create page; the icon and title lists below
    // follow the same order, position by position.
    fragments.add(boughtFragment);
    fragments.add(createFragment);

    unSelectedIconIds.add(R.drawable.ic_listen_gray);
    unSelectedIconIds.add(R.drawable.ic_spack_gray);
    selectedIconId.add(R.drawable.ic_listen_red);
    selectedIconId.add(R.drawable.ic_spack_red);
    titles.add(getString(R.string.bought_live_title));
    titles.add(getString(R.string.create_live_title));

    TabPagerAdapter pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), fragments, titles);
    viewPager.setAdapter(pagerAdapter);

    // Ties the tab strip to the pager using the selected icons, unselected icons and titles, each
    // a list of two in page order.
    TabLoader.create(new FlycoCommonTabStrategy())
            .apply(viewPager, tabLayout,
                    TabConfig.builder()
                            .selectedIcons(selectedIconId)
                            .unselectedIcons(unSelectedIconIds)
                            .titles(titles)
                            .build());
  }

  @Nullable
  @Override
  public android.view.View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    android.view.View view = inflater.inflate(R.layout.frag_indicator, container, false);
    ButterKnife.bind(this, view);

    // On a fresh creation nothing is built here. On recreation, the saved page type builds a
    // TabPresenter, and its constructor binds itself back through setPresenter.
    if (savedInstanceState != null) {
      TabType pageType = (TabType) savedInstanceState.getSerializable("pageType");
      new TabPresenter(
              this,
              RepositoryProxy.provideUserRepository(getContext()),
              RepositoryProxy.provideSchedulerProvider(),
              pageType
      );
    }
    toolbar.setNavigationIcon(null);

    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }

  @Override
  public void onPause() {
    super.onPause();
    presenter.stop();
    // Example: pausing before lazyLoad leaves started false, so stopped stays false and the next
    // onResume does not start the presenter.
    stopped = started;
  }

  @Override
  public void onResume() {
    super.onResume();
    // Clearing the flag means a second resume with no pause in between does not start the
    // presenter again.
    if (stopped) {
      stopped = false;
      presenter.start();
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    // Stored under the pageType key, which onCreateView reads back on recreation.
    outState.putSerializable("pageType", presenter.getPageType());
    super.onSaveInstanceState(outState);
  }

  @Override
  public void setPresenter(TabContract.Presenter presenter) {
    // TabPresenter's constructor calls this; the null check happens in bindPresenter.
    bindPresenter(presenter);
  }
}
