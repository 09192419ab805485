/*
 * Applies a tab configuration to a ViewPager and a tab container, keeping the two in step.
 */
package com.zensalio.live.modules.tab;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

public interface BaseTabStrategy {
    void apply(ViewPager viewPager, ViewGroup tabLayout, TabConfig tabConfig);
}
