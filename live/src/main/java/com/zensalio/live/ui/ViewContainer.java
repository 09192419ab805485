package com.zensalio.live.ui;

/**
 * MVP中View所在的容器
 */
public interface ViewContainer {
}
