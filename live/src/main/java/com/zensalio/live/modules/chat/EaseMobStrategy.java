/*
 * Implements chat on the Hyphenate SDK. init creates the receive-listener list and starts the SDK
 * client with auto-login off, so login must be called explicitly. joinRoom records the room id,
 * asks the SDK to join asynchronously and registers the shared message listener, which keeps only
 * messages addressed to recorded rooms, parses each text body as JSON into a GlobalMsg and hands
 * it to every receive listener. release removes that message listener, leaves the recorded rooms
 * and clears them.
 */
package com.zensalio.live.modules.chat;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.annimon.stream.Stream;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;
import com.hyphenate.EMMessageListener;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMChatRoom;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.exceptions.HyphenateException;
import com.zensalio.live.data.chat.model.GlobalMsg;

import java.util.ArrayList;
import java.util.List;

public class EaseMobStrategy implements BaseChatStrategy {

    /**
     * Ids of rooms requested through joinRoom; an id is added before the join result is known, so
     * a failed join keeps its id until release.
     */
    private List<String> roomIds = new ArrayList<>();

    /**
     * Created by init, so addOnReceiveListener and removeOnReceiveListener must be called after
     * init.
     */
    private List<OnReceiveListener> receiveListeners;


    /**
     * 对聊天室里面的信息的回调处理
     */
    private EMMessageListener messageListener = new EMMessageListener() {
        // A message whose recipient id is not a recorded room is dropped; every kept message is
        // cast to a text body whose string is parsed as JSON for GlobalMsg.
        @Override
        public void onMessageReceived(List<EMMessage> list) {
            //收到消息
            Stream.of(list)
                    .filter(emMessage -> roomIds.contains(emMessage.getTo()))
                    .map(emMessage -> (EMTextMessageBody) emMessage.getBody())
                    .map(emTextMessageBody -> JSON.parseObject(emTextMessageBody.getMessage(), GlobalMsg.class))
                    .forEach(text -> {
                        // Each parsed message goes to every registered listener, in the order they
                        // were added.
                        Stream.of(receiveListeners).forEach(listener -> {
                            listener.onReceive(text);
                        });
                    });

        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> list) {
            //收到透传消息
        }

        @Override
        public void onMessageRead(List<EMMessage> list) {
            //收到已读回执
        }

        @Override
        public void onMessageDelivered(List<EMMessage> list) {
            //收到已送达回执
        }

        @Override
        public void onMessageChanged(EMMessage emMessage, Object o) {
            //消息状态变动
        }
    };


    @Override
    public void release() {
        // Unregisters the message listener, leaves every room recorded by joinRoom, and forgets
        // the rooms. The receive listeners stay: each list removes its own when it stops, and
        // joinRoom brings the messages back to them.
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
        Stream.of(roomIds).forEach(roomId -> {
            EMClient.getInstance().chatroomManager().leaveChatRoom(roomId);
        });
        roomIds.clear();
    }

    @Override
    public void init(Context context) {
        receiveListeners = new ArrayList<>();
        EMOptions options = new EMOptions();
        // 关闭自动登录
        options.setAutoLogin(false);
        EMClient.getInstance().init(context, options);
        //关闭debug模式
        EMClient.getInstance().setDebugMode(false);

    }

    @Override
    public void addOnReceiveListener(OnReceiveListener listener) {
        // Null and duplicate listeners are ignored, so each listener receives a given message
        // once.
        if (listener != null && !receiveListeners.contains(listener)) {
            receiveListeners.add(listener);
        }
    }

    @Override
    public void removeOnReceiveListener(OnReceiveListener listener) {
        receiveListeners.remove(listener);
    }


    /**
     * 加入聊天室
     */
    @Override
    public void joinRoom(String roomId) {
        // Recorded before the join request, so messages for this room pass the filter as soon as
        // they arrive.
        roomIds.add(roomId);
        EMClient.getInstance().chatroomManager().joinChatRoom(roomId, new EMValueCallBack() {
            @Override
            public void onSuccess(Object o) {
                onChatRoomJoined((EMChatRoom) o);
            }

            public void onChatRoomJoined(EMChatRoom emChatRoom) {
                Log.d("EaseMob", "成功加入聊天室：" + emChatRoom.getId());
            }

            @Override
            public void onError(int i, String s) {
                Log.d("EaseMob", "加入聊天室失败：" + s);
            }
        });
        // Registered after the join request is sent; release removes it again.
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
    }

    @Override
    public void login(String name, String pass) {

        // Login runs asynchronously; success and progress are ignored, so callers get no notice
        // when it completes.
        EMClient.getInstance().login(name, pass, new EMCallBack() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onProgress(int i, String s) {
            }

            // On USER_NOT_FOUND the account is created synchronously with the same credentials and
            // login is called again; any other error is only logged.
            @Override
            public void onError(int i, String s) {
                Log.i("EaseMob", s);
                //用户不存在时先注册账号再重新登录
                if (i == EMError.USER_NOT_FOUND) {
                    try {
                        EMClient.getInstance().createAccount(name, pass);
                        EaseMobStrategy.this.login(name, pass);
                    } catch (HyphenateException ex1) {
                        Log.e("EaseMob", ex1.getMessage());
                    }
                }
            }
        });

    }


    @Override
    public void sendMessage(String content, String roomId) {
        //创建一条文本消息
        EMMessage message = EMMessage.createTxtSendMessage(content, roomId);
        // Marks the message as a chat-room message, so roomId must be a room id.
        message.setChatType(EMMessage.ChatType.ChatRoom);
        //发送消息
        EMClient.getInstance().chatManager().sendMessage(message);
    }

}
