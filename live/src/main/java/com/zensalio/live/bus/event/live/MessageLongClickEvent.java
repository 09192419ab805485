/*
 * Wraps one int position, given at construction, in a public field.
 */
package com.zensalio.live.bus.event.live;

public class MessageLongClickEvent {

    public int position;

    public MessageLongClickEvent(int position){
        this.position = position;
    }
}
