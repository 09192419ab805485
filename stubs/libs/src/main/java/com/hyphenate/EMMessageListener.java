/*
 * Stand-in for the EaseMob (Hyphenate) chat client, which no registry serves. Accounts, rooms and
 * messages go over HTTP to the backend stand-in's chat relay (see EMClient).
 */
package com.hyphenate;

import com.hyphenate.chat.EMMessage;

import java.util.List;

/** Receives the messages other users send to the rooms this user has joined. */
public interface EMMessageListener {
    void onMessageReceived(List<EMMessage> messages);

    void onCmdMessageReceived(List<EMMessage> messages);

    void onMessageRead(List<EMMessage> messages);

    void onMessageDelivered(List<EMMessage> messages);

    void onMessageChanged(EMMessage message, Object change);
}
