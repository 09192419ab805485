/*
 * Thin wrapper that holds one tab strategy and forwards apply calls to it, leaving all the work to
 * the strategy.
 */
package com.zensalio.live.modules.tab;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

public class TabLoader {
    private BaseTabStrategy strategy;
    private TabLoader(BaseTabStrategy strategy) {
        this.strategy = strategy;
    }

    /**
     * A null strategy is accepted here, but apply then throws NullPointerException.
     */
    public  static TabLoader create(BaseTabStrategy strategy){
        return new TabLoader(strategy);
    }

    public <E extends ViewPager, T extends ViewGroup> void apply(E viewPager, T tabLayout, TabConfig tabConfig) {
        strategy.apply(viewPager, tabLayout, tabConfig);
    }
}
