/*
 * Declares nothing, so a receiver can tell it apart only by class.
 */
package com.zensalio.live.bus.event;

public class WXPaySuccessEvent {
}
