/*
 * Pager adapter that serves a list of fragments and an optional list of titles, both replaceable
 * at runtime. The page count comes from the fragment list alone, and titles are looked up by
 * position. Fragment state is managed by FragmentStatePagerAdapter.
 */
package com.zensalio.live.modules.tab;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.zensalio.live.utils.Preconditions;

import java.util.Collections;
import java.util.List;

public class TabPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Empty defaults let the one-argument constructor give a pager with zero pages instead of
     * failing on null.
     */
    private List<Fragment> fragments = Collections.emptyList();
    private List<String> titles = Collections.emptyList();

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public TabPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = Preconditions.checkNotNull(fragments,"fragment list cannot be null");
        this.titles = Preconditions.checkNotNull(titles,"title list cannot be null");
    }

    /**
     * This keeps the current titles, so the titles must still line up by position with the new
     * fragments.
     */
    public void setFragments(List<Fragment> fragments) {
        this.fragments = Preconditions.checkNotNull(fragments,"fragment list cannot be null");
        // The pager only re-reads getCount and its pages after this notification.
        notifyDataSetChanged();
    }

    public void setFragmentsAndTitles(List<Fragment> fragments, List<String> titles) {
        this.fragments = Preconditions.checkNotNull(fragments,"fragment list cannot be null");
        this.titles = Preconditions.checkNotNull(titles,"title list cannot be null");
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions past the end of the title list get an empty title. For example, with 3
        // fragments and 2 titles, position 2 shows "".
        return titles.size()>position?titles.get(position):"";
    }
}
