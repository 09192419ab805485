/*
 * Wraps one url string, stored by the constructor in a public field.
 */
package com.zensalio.live.bus.event.live;

public class VideoViewEvent {

    public String url;

    public VideoViewEvent(String url){
        this.url = url;
    }
}
