/*
 * Wraps one GlobalMsg; the constructor stores the reference itself, not a copy.
 */
package com.zensalio.live.bus.event.live;

import com.zensalio.live.data.chat.model.GlobalMsg;

public class ReplyMessageEvent {

    public GlobalMsg message;

    public ReplyMessageEvent(GlobalMsg messageModel){
        this.message = messageModel;
    }
}
