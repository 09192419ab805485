/*
 * Stand-in for the EaseMob (Hyphenate) chat client, which no registry serves: joins and leaves
 * chat rooms at the relay for the logged-in user (see EMClient).
 */
package com.hyphenate.chat;

import com.hyphenate.EMValueCallBack;
import com.hyphenate.exceptions.HyphenateException;

public class EMChatRoomManager {
    private final EMClient client;

    EMChatRoomManager(EMClient client) {
        this.client = client;
    }

    public void joinChatRoom(String roomId, EMValueCallBack<EMChatRoom> callback) {
        client.run(() -> {
            try {
                client.post("join", "username", client.getCurrentUser(), "room", roomId);
                callback.onSuccess(new EMChatRoom(roomId));
            } catch (HyphenateException e) {
                callback.onError(e.getErrorCode(), e.getMessage());
            }
        });
    }

    public void leaveChatRoom(String roomId) {
        client.run(() -> {
            try {
                client.post("leave", "username", client.getCurrentUser(), "room", roomId);
            } catch (HyphenateException ignored) {
                // Not joined or not logged in: nothing to leave.
            }
        });
    }
}
