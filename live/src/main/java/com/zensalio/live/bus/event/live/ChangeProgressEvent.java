/*
 * An empty type; instances carry nothing except their class identity.
 */
package com.zensalio.live.bus.event.live;

public class ChangeProgressEvent {
}
