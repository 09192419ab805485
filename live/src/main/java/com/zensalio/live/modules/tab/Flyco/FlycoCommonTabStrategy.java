/*
 * Tab strategy for the Flyco CommonTabLayout. apply copies the config's titles and icon lists into
 * arrays and builds one tab entry per title. It then links the two ways: tapping a tab moves the
 * pager, and paging selects the tab. The arrays and the entry list are fields, so they carry over
 * between calls on the same instance.
 */
package com.zensalio.live.modules.tab.Flyco;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.zensalio.live.modules.tab.BaseTabStrategy;
import com.zensalio.live.modules.tab.TabConfig;

import java.util.ArrayList;

public class FlycoCommonTabStrategy implements BaseTabStrategy {
    /**
     * This list is cleared and refilled on each apply, so tab data from an earlier call never
     * mixes in.
     */
    private ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
    /**
     * If the config leaves a list null, the array from an earlier apply on this instance is kept
     * and used again.
     */
    private String[] titles;
    private Integer[] unselectedIcons;
    private Integer[] selectedIcons;

    /**
     * Each tab entry pairs a title with its selected and unselected icon ids, getTabSelectedIcon
     * returning selectedIcon and getTabUnselectedIcon returning unselectedIcon.
     */
    private class TabEntity implements CustomTabEntity {
        String title;
        int selectedIcon;
        int unselectedIcon;

        TabEntity(String title, int selectedIcon, int unselectedIcon) {
            this.title = title;
            this.selectedIcon = selectedIcon;
            this.unselectedIcon = unselectedIcon;
        }

        @Override
        public String getTabTitle() {
            return title;
        }

        @Override
        public int getTabSelectedIcon() {
            return selectedIcon;
        }

        @Override
        public int getTabUnselectedIcon() {
            return unselectedIcon;
        }
    }

    @Override
    public void apply(final ViewPager viewPager, final ViewGroup tabLayout, TabConfig tabConfig) {
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager is required");
        }
        if (tabLayout == null) {
            throw new IllegalStateException("TabLayout is required");
        }
        // The container must really be a CommonTabLayout, or this cast throws ClassCastException.
        CommonTabLayout commonTabLayout = (CommonTabLayout) tabLayout;

        if (tabConfig.getTitles() != null) {
            titles = new String[tabConfig.getTitles().size()];
            for (int i = 0; i < tabConfig.getTitles().size(); i++) {
                titles[i] = tabConfig.getTitles().get(i);
            }
        }
        if (tabConfig.getUnselectedIcons() != null) {
            unselectedIcons = new Integer[tabConfig.getUnselectedIcons().size()];
            for (int i = 0; i < tabConfig.getUnselectedIcons().size(); i++) {
                unselectedIcons[i] = tabConfig.getUnselectedIcons().get(i);
            }
        }
        if (tabConfig.getSelectedIcons() != null) {
            selectedIcons = new Integer[tabConfig.getSelectedIcons().size()];
            for (int i = 0; i < tabConfig.getSelectedIcons().size(); i++) {
                selectedIcons[i] = tabConfig.getSelectedIcons().get(i);
            }
        }

        tabEntities.clear();
        // The titles drive the tab count. Titles must be set by now, and both icon arrays need at
        // least titles.length non-null entries, or this throws. For example, 3 titles with 2
        // selected icons fails at index 2.
        for (int i = 0; i < titles.length; i++) {
            tabEntities.add(new TabEntity(titles[i], selectedIcons[i], unselectedIcons[i]));
        }
        commonTabLayout.setTabData(tabEntities);
        // Tab taps move the pager; reselecting the current tab does nothing.
        commonTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        // Each apply adds one more listener to the pager, so applying twice to the same pager
        // makes every page change select the tab twice.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                ((CommonTabLayout) tabLayout).setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
