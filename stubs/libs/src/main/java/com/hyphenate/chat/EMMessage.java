/*
 * Stand-in for the EaseMob (Hyphenate) chat client, which no registry serves. Accounts, rooms and
 * messages go over HTTP to the backend stand-in's chat relay (see EMClient).
 */
package com.hyphenate.chat;

public class EMMessage {
    public enum ChatType {
        Chat, GroupChat, ChatRoom
    }

    private String from;
    private String to;
    private EMMessageBody body;
    private ChatType chatType = ChatType.Chat;

    /** A text message with the given content, to be sent to username (a user or a room). */
    public static EMMessage createTxtSendMessage(String content, String username) {
        EMMessage message = new EMMessage();
        message.to = username;
        message.body = new EMTextMessageBody(content);
        return message;
    }

    static EMMessage received(String from, String room, String text) {
        EMMessage message = createTxtSendMessage(text, room);
        message.from = from;
        message.chatType = ChatType.ChatRoom;
        return message;
    }

    public String getFrom() {
        return from;
    }

    void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }
}
