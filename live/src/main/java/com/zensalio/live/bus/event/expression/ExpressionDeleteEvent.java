/*
 * An empty class that carries no data beyond its own type.
 */
package com.zensalio.live.bus.event.expression;

public class ExpressionDeleteEvent {
}
