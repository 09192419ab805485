/*
 * Lists the page kinds a tab page can show.
 */
package com.zensalio.live.ui.main.tab;

public enum TabType {
    LIVE,
    DISCOVER,
}
