/*
 * Immutable bundle of tab titles and selected and unselected icon resource ids, built through its
 * Builder. The lists are read in parallel by index, so entry i of each list belongs to the same
 * tab.
 */
package com.zensalio.live.modules.tab;

import java.util.List;

public class TabConfig {
    private List<String> titles;
    private List<Integer> unselectedIcons;
    private List<Integer> selectedIcons;

    private TabConfig(Builder builder) {
        titles = builder.titles;
        unselectedIcons = builder.unselectedIcons;
        selectedIcons = builder.selectedIcons;
    }

    public static Builder builder() {
        return new Builder();
    }

    public List<String> getTitles() {
        return titles;
    }

    public List<Integer> getUnselectedIcons() {
        return unselectedIcons;
    }

    public List<Integer> getSelectedIcons() {
        return selectedIcons;
    }


    /**
     * Every list is optional and stored by reference, so later changes to a passed list show up in
     * the built config.
     */
    public static final class Builder {
        private List<String> titles;
        private List<Integer> unselectedIcons;
        private List<Integer> selectedIcons;

        private Builder() {
        }

        public Builder titles(List<String> val) {
            titles = val;
            return this;
        }

        public TabConfig build() {
            return new TabConfig(this);
        }

        public Builder unselectedIcons(List<Integer> val) {
            unselectedIcons = val;
            return this;
        }

        public Builder selectedIcons(List<Integer> val) {
            selectedIcons = val;
            return this;
        }
    }
}
