/*
 * Wraps one GlobalMsg; the constructor stores the reference itself, not a copy.
 */
package com.zensalio.live.bus.event.live;

import com.zensalio.live.data.chat.model.GlobalMsg;

public class ReeditMessageEvent {

    public GlobalMsg message;

    public ReeditMessageEvent(GlobalMsg messageModel){
        this.message = messageModel;
    }
}
