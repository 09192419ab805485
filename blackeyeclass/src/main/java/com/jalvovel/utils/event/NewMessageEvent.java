/*
 * Carries a batch of received messages over the event bus; the list is held as it was given.
 */
package com.jalvovel.utils.event;

import com.jalrolio.db.entity.IMMessage;

import java.util.ArrayList;

/**
 * Messages that have just arrived.
 */
public class NewMessageEvent {
    private ArrayList<IMMessage> messages;

    public NewMessageEvent(ArrayList<IMMessage> messages) {
        this.messages = messages;
    }

    public ArrayList<IMMessage> getMessages() {
        return messages;
    }
}
