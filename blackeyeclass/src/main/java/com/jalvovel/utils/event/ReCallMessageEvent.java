/*
 * Holds a retracted message's id, content type and content, each set separately through its
 * setter.
 */
package com.jalvovel.utils.event;

/**
 * A message its sender has taken back.
 */
public class ReCallMessageEvent {
    private int content_type;
    private String id;
    private String content;

    public void setContent_type(int content_type) {
        this.content_type = content_type;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
