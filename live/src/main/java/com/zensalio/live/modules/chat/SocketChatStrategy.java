/*
 * Implements chat over a plain TCP socket: joinRoom builds a JSON join request, and connect sends
 * it, starts a 20-second heartbeat and then reads newline-delimited JSON GlobalMsg lines until the
 * stream ends or the connection is released. One receive listener is held, and login and
 * sendMessage do nothing. connect runs on the caller's thread and loops on readLine, so joinRoom
 * blocks until the connection ends and must be called off the Android main thread.
 */
package com.zensalio.live.modules.chat;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.zensalio.live.data.chat.model.GlobalMsg;
import com.zensalio.live.utils.PropertiesUtil;

import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class SocketChatStrategy implements BaseChatStrategy {

    /**
     * Set true once connected and cleared by release; the read loop checks it before each
     * readLine.
     */
    private boolean connected;

    /**
     * Holds the heartbeat subscription; it is created once and only cleared, not disposed, by
     * release, so a later connect can reuse it.
     */
    private CompositeDisposable disposables;

    /**
     * A single listener: adding another replaces it.
     */
    private BaseChatStrategy.OnReceiveListener receiveListener;

    private Socket socket;


    /**
     * Blocks the calling thread: it connects, sends msg, then reads until the stream ends or
     * release clears connected. Any exception is logged and the connection released.
     */
    private void connect(String address, String msg) {

        disposables = disposables == null ? new CompositeDisposable() : disposables;

        try {
            socket = new Socket();
            // A timeout of 0 makes reads wait indefinitely, so readLine returns only on a line,
            // end of stream or socket close.
            socket.setSoTimeout(0);
            // Both the server port and the connect timeout in milliseconds are 10000.
            InetSocketAddress inetSocketAddress = new InetSocketAddress(address, 10000);
            socket.connect(inetSocketAddress, 10000);
            connected = true;
            OutputStream os = socket.getOutputStream();
            os.write(msg.getBytes("utf-8"));
            os.flush();


            // 这里是添加 心跳包的处理 20s 发一次
            disposables.add(Flowable.interval(20, 20, TimeUnit.SECONDS)
                    .subscribe(it -> {
                        try {
                            // The first heartbeat goes out 20 s after connect and then every 20 s
                            // on RxJava's computation scheduler.
                            String message = "{time:" + System.currentTimeMillis() + "}\r\n";
                            OutputStream outputStream = socket.getOutputStream();
                            outputStream.write(message.getBytes("utf-8"));
                            outputStream.flush();
                        } catch (Exception e) {
                            Log.e("socket", e.getMessage());
                        }
                    })
            );
            InputStream is = socket.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf-8"));

            String ret = "";
            // release from another thread clears connected, but a blocked readLine returns only
            // when the socket is closed, which release also does, making readLine throw into the
            // catch below.
            while (connected && (ret = reader.readLine()) != null) {
                // Each line is decoded and parsed as one GlobalMsg.
                Log.d("socket", ret);
                GlobalMsg msg2 = JSON.parseObject(ret, GlobalMsg.class);
                if (receiveListener != null) {
                    receiveListener.onReceive(msg2);
                }
            }
            // null means the server closed the stream, so the socket and heartbeat are torn down.
            if (ret == null) {
                // 管道已关闭
                release();
            }
        } catch (Exception e) {
            Log.e("Socket", e.getMessage());
            release();
        }
    }

    @Override
    public void release() {
        // Can run twice for one connection, the second time from the catch after close; that call
        // finds socket null and only clears the disposables again.
        connected = false;
        if (disposables != null) {
            disposables.clear();
        }
        if (socket != null && socket.isConnected()) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            socket = null;
        }
    }

    @Override
    public void init(Context context) {
    }

    @Override
    public void addOnReceiveListener(BaseChatStrategy.OnReceiveListener listener) {
        this.receiveListener = listener;
    }

    @Override
    public void removeOnReceiveListener(BaseChatStrategy.OnReceiveListener listener) {
        if (receiveListener == listener) {
            receiveListener = null;
        }
    }

    /**
     * 加入聊天室
     */
    @Override
    public void joinRoom(String roomId) {

        Map<String, String> params = new HashMap<>();
        params.put("course_id", String.valueOf(roomId));
        params.put("last_message_id", "1");
        params.put("token", "YOUR_CHAT_TOKEN");

        // The request is one JSON object ended by CRLF, so the server reads it as one line.
        String str = JSON.toJSONString(params) + "\r\n";
        connect(PropertiesUtil.getChatServer(), str);
    }

    @Override
    public void login(String name, String pass) {

    }


    @Override
    public void sendMessage(String content, String roomId) {


    }

}
