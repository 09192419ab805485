/*
 * Pages a ViewPager through a growing list of pre-built expression grids. Each page object is the
 * view itself, so instantiateItem adds the stored view and isViewFromObject compares by identity.
 */
package com.zensalio.live.ui.live.expression;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

class ExpressionPagerAdapter extends PagerAdapter {
    private List<ExpressionView> views;

    ExpressionPagerAdapter() {
        views = new ArrayList<>();
    }

    void addExpressionView(ExpressionView view) {
        views.add(view);
        // Tells the pager that getCount has grown, so the new page becomes reachable.
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ViewPager pager = (ViewPager) container;
        // The view stays in the list, so the same instance is added again when the page comes
        // back.
        pager.removeView(views.get(position));
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ViewPager pager = (ViewPager) container;
        pager.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
