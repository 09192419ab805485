package com.jalvovel.utils.event;

/**
 * Asks a screen to close.
 */
public class KillEvent {
}
