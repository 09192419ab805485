/*
 * Stand-in for the EaseMob (Hyphenate) chat client, which no registry serves: sends messages to
 * the relay and hands the received ones to the registered listeners (see EMClient).
 */
package com.hyphenate.chat;

import android.util.Log;

import com.hyphenate.EMMessageListener;
import com.hyphenate.exceptions.HyphenateException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    private final EMClient client;
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();

    EMChatManager(EMClient client) {
        this.client = client;
    }

    public void addMessageListener(EMMessageListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    /** Sends a text message to its room from the logged-in user, in the background. */
    public void sendMessage(EMMessage message) {
        message.setFrom(client.getCurrentUser());
        client.run(() -> {
            try {
                client.post("send", "from", message.getFrom(), "room", message.getTo(),
                        "text", ((EMTextMessageBody) message.getBody()).getMessage());
            } catch (HyphenateException e) {
                Log.w("EMChatManager", "send failed: " + e.getMessage());
            }
        });
    }

    void deliver(List<EMMessage> messages) {
        for (EMMessageListener listener : listeners) {
            listener.onMessageReceived(messages);
        }
    }
}
