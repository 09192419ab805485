/*
 * Wraps one long message id, stored by the constructor in a public field.
 */
package com.zensalio.live.bus.event.live;

public class RestartAudioEvent {

    public long msgId;

    public RestartAudioEvent(long msgId){
        this.msgId = msgId;
    }
}
