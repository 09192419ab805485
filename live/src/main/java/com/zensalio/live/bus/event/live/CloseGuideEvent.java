/*
 * Wraps one int position, fixed by the constructor in a public field.
 */
package com.zensalio.live.bus.event.live;

public class CloseGuideEvent {

    public int position;

    public CloseGuideEvent(int position) {
        this.position = position;
    }
}
