/*
 * Chooses which message list a ChatListPresenter loads, renders and listens to.
 */
package com.zensalio.live.ui.live.list;

public enum ChatListType {
    // 倾听列表
    LISTEN_LIST,
    // 发言列表
    SPEAK_LIST
}
