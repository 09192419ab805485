/*
 * Has no members, so an instance signals by its type alone.
 */
package com.zensalio.live.bus.event.live;

public class CancelReeditEvent {
}
