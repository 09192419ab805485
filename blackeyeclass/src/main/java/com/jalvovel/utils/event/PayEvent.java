package com.jalvovel.utils.event;

/**
 * Posted when an order has been paid.
 */
public class PayEvent {
}
