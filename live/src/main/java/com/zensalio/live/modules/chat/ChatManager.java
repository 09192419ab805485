/*
 * Enum singleton that forwards chat calls to the strategy stored by init, which also initialises
 * that strategy with the context. Only joinRoom, login and sendMessage check for a missing
 * strategy; release and the listener methods use the field directly, so init must come first.
 */
package com.zensalio.live.modules.chat;

import android.content.Context;
import android.support.annotation.NonNull;

import com.zensalio.live.utils.Preconditions;

public enum ChatManager {
    INSTANCE;

    private BaseChatStrategy strategy;

    public void release() {
        strategy.release();
    }

    /**
     * Each call replaces the stored strategy and runs its init.
     */
    public void init(@NonNull Context context, @NonNull BaseChatStrategy strategy) {
        this.strategy = Preconditions.checkNotNull(strategy);
        this.strategy.init(context);
    }

    public void addOnReceiveListener(BaseChatStrategy.OnReceiveListener listener) {
        strategy.addOnReceiveListener(listener);
    }

    public void removeOnReceiveListener(BaseChatStrategy.OnReceiveListener listener) {
        strategy.removeOnReceiveListener(listener);
    }

    /**
     * 加入聊天室
     */
    public void joinRoom(String roomId) {
        // Checked here so a call made before init fails with this message.
        Preconditions.checkNotNull(strategy,"You must call init() to set the ChatManager strategy first!");
        strategy.joinRoom(roomId);
    }

    public void login(@NonNull String account,@NonNull String password) {
        Preconditions.checkNotNull(strategy,"You must call init() to set the ChatManager strategy first!");
        strategy.login(account, password);
    }

    /**
     * 向聊天室发送消息
     */
    public void sendMessage(String content, String roomId) {
        Preconditions.checkNotNull(strategy,"You must call init() to set the ChatManager strategy first!");
        strategy.sendMessage(content, roomId);
    }
}
