/*
 * Wraps one url string, stored by the constructor in a public field.
 */
package com.zensalio.live.bus.event.live;

public class PhotoViewEvent {

    public String url;

    public PhotoViewEvent(String url){
        this.url = url;
    }
}
