/*
 * Stand-in for the EaseMob (Hyphenate) chat client, which no registry serves. Accounts, rooms and
 * messages go over HTTP to the backend stand-in's chat relay, whose base URL the app names in its
 * manifest meta-data EASEMOB_RELAY (as the real client reads EASEMOB_APPKEY there):
 * POST register/login (username, password), join/leave (username, room), send (from, room, text),
 * and GET poll?username=&since=<seq>, a long poll answering the messages other users sent to the
 * caller's rooms after seq. Each answer is the envelope {success, status, message, res}.
 */
package com.hyphenate.chat;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;
import com.hyphenate.exceptions.HyphenateException;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EMClient {
    private static final EMClient INSTANCE = new EMClient();

    /** Calls run one after another on this thread, so a join follows the login before it. */
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "EMClient");
        thread.setDaemon(true);
        return thread;
    });
    private final EMChatManager chatManager = new EMChatManager(this);
    private final EMChatRoomManager chatroomManager = new EMChatRoomManager(this);
    private String relayUrl;
    private boolean debugMode;
    private volatile String currentUser;
    private volatile Thread poller;

    private EMClient() {
    }

    public static EMClient getInstance() {
        return INSTANCE;
    }

    public void init(Context context, EMOptions options) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            relayUrl = info.metaData == null ? null : info.metaData.getString("EASEMOB_RELAY");
        } catch (PackageManager.NameNotFoundException e) {
            relayUrl = null;
        }
        if (relayUrl != null && !relayUrl.endsWith("/")) {
            relayUrl += "/";
        }
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMChatRoomManager chatroomManager() {
        return chatroomManager;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public void login(String username, String password, EMCallBack callback) {
        worker.execute(() -> {
            try {
                post("login", "username", username, "password", password);
                currentUser = username;
                startPolling(username);
                callback.onSuccess();
            } catch (HyphenateException e) {
                callback.onError(e.getErrorCode(), e.getMessage());
            }
        });
    }

    /** Registers the account at once; throws when the relay refuses it (e.g. the name is taken). */
    public void createAccount(String username, String password) throws HyphenateException {
        post("register", "username", username, "password", password);
    }

    void run(Runnable call) {
        worker.execute(call);
    }

    /** Posts a form to the relay and answers the envelope's res; a refusal throws its status. */
    Object post(String path, String... form) throws HyphenateException {
        StringBuilder body = new StringBuilder();
        try {
            for (int i = 0; i + 1 < form.length; i += 2) {
                if (body.length() > 0) body.append('&');
                body.append(form[i]).append('=').append(URLEncoder.encode(form[i + 1] == null ? "" : form[i + 1], "UTF-8"));
            }
        } catch (IOException e) {
            throw new HyphenateException(EMError.NETWORK_ERROR, e.getMessage());
        }
        return call(path, body.toString());
    }

    private Object call(String pathAndQuery, String form) throws HyphenateException {
        if (relayUrl == null) {
            throw new HyphenateException(EMError.NETWORK_ERROR, "no chat relay: meta-data EASEMOB_RELAY is missing");
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(relayUrl + pathAndQuery).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(60000);
            if (form != null) {
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.getBytes("UTF-8"));
                }
            }
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; in != null && (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            JSONObject answer = new JSONObject(bytes.toString("UTF-8"));
            if (debugMode) Log.d("EMClient", pathAndQuery + " -> " + answer);
            if (!answer.optBoolean("success")) {
                throw new HyphenateException(answer.optInt("status", EMError.NETWORK_ERROR), answer.optString("message"));
            }
            return pollAnswer(pathAndQuery) ? answer : answer.opt("res");
        } catch (IOException | org.json.JSONException e) {
            throw new HyphenateException(EMError.NETWORK_ERROR, String.valueOf(e.getMessage()));
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    private static boolean pollAnswer(String pathAndQuery) {
        return pathAndQuery.startsWith("poll?");
    }

    /** One long-poll loop per logged-in user; its messages go to the listeners on that thread, none once a new login replaced it. */
    private synchronized void startPolling(String username) {
        if (poller != null) {
            poller.interrupt();
        }
        poller = new Thread(() -> {
            long since = -1;
            while (username.equals(currentUser) && !Thread.currentThread().isInterrupted()) {
                try {
                    String query = "poll?username=" + URLEncoder.encode(username, "UTF-8")
                            + (since < 0 ? "" : "&since=" + since);
                    JSONObject answer = (JSONObject) call(query, null);
                    since = answer.optLong("seq", since);
                    JSONArray list = answer.optJSONArray("res");
                    List<EMMessage> messages = new ArrayList<>();
                    for (int i = 0; list != null && i < list.length(); i++) {
                        JSONObject m = list.getJSONObject(i);
                        since = Math.max(since, m.optLong("seq"));
                        messages.add(EMMessage.received(m.optString("from"), m.optString("room"), m.optString("text")));
                    }
                    if (!messages.isEmpty() && poller == Thread.currentThread()) {
                        chatManager.deliver(messages);
                    }
                } catch (Exception e) {
                    if (debugMode) Log.d("EMClient", "poll: " + e.getMessage());
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException stop) {
                        return;
                    }
                }
            }
        }, "EMClient-poll");
        poller.setDaemon(true);
        poller.start();
    }
}
