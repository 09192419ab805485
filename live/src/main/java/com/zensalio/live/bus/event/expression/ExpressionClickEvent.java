/*
 * Holds one expression string, set by the constructor in a public field.
 */
package com.zensalio.live.bus.event.expression;

public class ExpressionClickEvent {
    public String expression;

    public ExpressionClickEvent(String expression) {
        this.expression = expression;
    }
}
