package com.jalvovel.utils.event;

/**
 * Posted when the user's profile has changed.
 */
public class UserInfoEvent {
}
