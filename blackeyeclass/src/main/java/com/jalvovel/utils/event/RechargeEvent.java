package com.jalvovel.utils.event;

/**
 * Posted when the balance has been recharged.
 */
public class RechargeEvent {
}
