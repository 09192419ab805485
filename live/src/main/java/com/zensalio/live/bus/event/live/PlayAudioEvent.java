/*
 * Wraps one long message id, stored by the constructor in a public field.
 */
package com.zensalio.live.bus.event.live;

public class PlayAudioEvent {

    public long msgId;

    public PlayAudioEvent(long msgId){
        this.msgId = msgId;
    }

}
