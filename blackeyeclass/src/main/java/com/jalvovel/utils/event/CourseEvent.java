package com.jalvovel.utils.event;

/**
 * Posted when a course was created or changed; the tag says what ("new").
 */
public class CourseEvent {
    private String tag;

    public CourseEvent(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
