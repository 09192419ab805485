/*
 * Has no fields or methods, so an instance conveys meaning only through its type.
 */
package com.zensalio.live.bus.event;

public class LoginBusyEvent {
}
