/*
 * Pairs a long user id with a nickname in two public fields.
 */
package com.zensalio.live.bus.event.live;

public class AtUserEvent {

    public long userId;

    public String nickname;

    public AtUserEvent(long userId, String nickname){
        this.userId = userId;
        this.nickname = nickname;

    }
}
