/*
 * A lifecycle contract: implementers supply paired start and stop methods.
 */
package com.zensalio.live;

public interface BasePresenter {
    void start();
    void stop();
}
