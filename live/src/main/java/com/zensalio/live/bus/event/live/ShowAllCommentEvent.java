/*
 * An empty class whose instances carry nothing but their type.
 */
package com.zensalio.live.bus.event.live;

public class ShowAllCommentEvent {
}
