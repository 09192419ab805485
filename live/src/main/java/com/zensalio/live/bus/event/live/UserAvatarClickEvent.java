/*
 * Wraps one long user id, stored by the constructor in a public field.
 */
package com.zensalio.live.bus.event.live;

public class UserAvatarClickEvent {

    public long userId;

    public UserAvatarClickEvent(long userId){
        this.userId = userId;
    }
}
