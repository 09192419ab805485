/*
 * Wraps a single int position, given at construction, in a public field.
 */
package com.zensalio.live.bus.event.index;

public class LiveListClickEvent {
    public int position;

    public LiveListClickEvent(int position) {
        this.position = position;
    }
}
