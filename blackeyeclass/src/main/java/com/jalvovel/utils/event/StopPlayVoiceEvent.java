package com.jalvovel.utils.event;

/**
 * Asks whoever plays a voice message to stop.
 */
public class StopPlayVoiceEvent {
}
