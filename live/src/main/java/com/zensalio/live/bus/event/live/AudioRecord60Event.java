/*
 * Holds a path and a duration; with no constructor they start null and zero.
 */
package com.zensalio.live.bus.event.live;

public class AudioRecord60Event {

    public String path;

    public long duration;
}
