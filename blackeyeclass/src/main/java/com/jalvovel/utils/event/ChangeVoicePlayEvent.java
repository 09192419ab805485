package com.jalvovel.utils.event;

/**
 * Tells the list that a voice message started (tag 1) or stopped (tag 0) playing.
 */
public class ChangeVoicePlayEvent {
    private String messageId;
    private int tag;

    public ChangeVoicePlayEvent(String messageId, int tag) {
        this.messageId = messageId;
        this.tag = tag;
    }

    public String getMessageId() {
        return messageId;
    }

    public int getTag() {
        return tag;
    }
}
