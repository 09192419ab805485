/*
 * Stand-in for the EaseMob (Hyphenate) chat client, which no registry serves. Accounts, rooms and
 * messages go over HTTP to the backend stand-in's chat relay (see EMClient).
 */
package com.hyphenate.chat;

public class EMChatRoom {
    private final String id;

    EMChatRoom(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
