/*
 * Chat transport contract used by ChatManager: a strategy is initialised with a Context, joins a
 * room by id and delivers each incoming message to its OnReceiveListener as a parsed GlobalMsg.
 */
package com.zensalio.live.modules.chat;

import android.content.Context;

import com.zensalio.live.data.chat.model.GlobalMsg;

public interface BaseChatStrategy {

    void release();

    void init(Context context);

    void addOnReceiveListener(BaseChatStrategy.OnReceiveListener listener);

    void removeOnReceiveListener(BaseChatStrategy.OnReceiveListener listener);

    void joinRoom(String roomId);

    void login(String account, String password);

    void sendMessage(String content, String roomId);

    interface OnReceiveListener {
        void onReceive(GlobalMsg text);
    }


}
