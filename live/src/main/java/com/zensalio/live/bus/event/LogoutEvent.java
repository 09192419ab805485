/*
 * A field-less class whose instances are told apart solely by their type.
 */
package com.zensalio.live.bus.event;

public class LogoutEvent {
}
