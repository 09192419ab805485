package com.jalvovel.blackeyeclass.activity.groupchat;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.jalvovel.android.BaseFragment;
import com.jalvovel.conf.UrlsConfig;
import com.jalvovel.utils.LogUtil;
import com.jalrolio.db.entity.IMMessage;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the course's message pages (type 1 the lessons, type 2 the group chat): keeps the
 * messages and receives new ones of its type from the chat server. A subclass runs message() in a loop on its
 * own thread while isMessageRunning; each new message is added on the main thread and announced
 * with the String events "hasNew" + type and "chat_has_new_" + type, a taken-back one (content
 * type 5) with "deleteUpdate" + type, a changed one with "updateView", and a reconnection with
 * "updateHistory" (what came in meanwhile is fetched again).
 */
public abstract class ChatBaseFragment extends BaseFragment {
    private static final int CHAT_PORT = 10000;
    private static final int RECONNECT_DELAY = 5000;

    protected String courseId;
    protected ArrayList<IMMessage> imMessages = new ArrayList<>();
    protected String token;
    protected int type;
    protected boolean isMessageRunning = true;

    private Socket socket;
    private boolean connectedBefore;
    private final byte[] buffer = new byte[8 * 1024];
    private final StringBuilder received = new StringBuilder();
    private int pending;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** The id of the last message shown, where the chat server starts sending from. */
    public abstract String getLastMessageId();

    /**
     * Waits for the next data from the chat server (connecting first when needed) and hands on
     * every whole message in it.
     */
    protected void message() throws IOException {
        Socket current = socket;
        if (current == null) {
            current = connect();
        }
        int read;
        try {
            read = current.getInputStream().read(buffer, pending, buffer.length - pending);
        } catch (IOException e) {
            closeConnection();
            throw e;
        }
        if (read == -1) {
            closeConnection();
            throw new IOException("chat server closed the connection");
        }
        int total = pending + read;
        int end = completeLength(buffer, total);
        received.append(new String(buffer, 0, end, "utf-8"));
        pending = total - end;
        System.arraycopy(buffer, end, buffer, 0, pending);
        String json;
        while ((json = nextObject()) != null) {
            try {
                receive(new JSONObject(json));
            } catch (JSONException e) {
                LogUtil.e("chat", "not a message: " + json);
            }
        }
    }

    /** The length of the bytes that end on a whole UTF-8 character. */
    private static int completeLength(byte[] bytes, int length) {
        for (int i = length - 1; i >= 0 && i >= length - 3; i--) {
            int b = bytes[i] & 0xff;
            if (b < 0x80) {
                return length;
            }
            if (b >= 0xc0) {
                int need = b >= 0xf0 ? 4 : b >= 0xe0 ? 3 : 2;
                return i + need > length ? i : length;
            }
        }
        return length;
    }

    private Socket connect() throws IOException {
        Socket connecting = new Socket();
        try {
            connecting.setSoTimeout(0);
            connecting.connect(new InetSocketAddress(UrlsConfig.CHAT_HOST, CHAT_PORT), 10000);
            JSONObject join = new JSONObject();
            join.put("course_id", courseId);
            join.put("last_message_id", TextUtils.isEmpty(getLastMessageId()) ? "1" : getLastMessageId());
            join.put("token", token);
            join.put("type", type);
            OutputStream out = connecting.getOutputStream();
            out.write((join.toString() + "\r\n").getBytes("utf-8"));
            out.flush();
        } catch (IOException | JSONException e) {
            connecting.close();
            // waits before the loop tries again
            SystemClock.sleep(RECONNECT_DELAY);
            throw new IOException(e);
        }
        synchronized (this) {
            if (!isMessageRunning) {
                connecting.close();
                throw new IOException("chat closed");
            }
            socket = connecting;
        }
        received.setLength(0);
        pending = 0;
        if (connectedBefore) {
            post("updateHistory");
        }
        connectedBefore = true;
        return connecting;
    }

    /** Takes the first whole JSON object out of what has been received, or null. */
    private String nextObject() {
        int start = received.indexOf("{");
        if (start < 0) {
            received.setLength(0);
            return null;
        }
        int depth = 0;
        boolean inString = false;
        for (int i = start; i < received.length(); i++) {
            char c = received.charAt(i);
            if (inString) {
                if (c == '\\') {
                    i++;
                } else if (c == '"') {
                    inString = false;
                }
            } else if (c == '"') {
                inString = true;
            } else if (c == '{') {
                depth++;
            } else if (c == '}' && --depth == 0) {
                String json = received.substring(start, i + 1);
                received.delete(0, i + 1);
                return json;
            }
        }
        return null;
    }

    private void receive(final JSONObject json) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (json.has("type") && json.optInt("type") != type) {
                    return;
                }
                if (json.optInt("content_type") == 5) {
                    for (int i = 0; i < imMessages.size(); i++) {
                        if (TextUtils.equals(imMessages.get(i).getMessage_Id(), json.optString("id"))) {
                            imMessages.remove(i);
                            post("deleteUpdate" + type);
                            break;
                        }
                    }
                    return;
                }
                IMMessage message = new IMMessage();
                if (!putDatatoMessage(message, json)) {
                    return;
                }
                for (int i = 0; i < imMessages.size(); i++) {
                    IMMessage shown = imMessages.get(i);
                    if (TextUtils.equals(shown.getMessage_Id(), message.getMessage_Id())) {
                        if (!sameContent(shown, message)) {
                            imMessages.set(i, message);
                            post("updateView");
                        }
                        return;
                    }
                }
                imMessages.add(message);
                onNewMessage(message);
                post("hasNew" + type);
                post("chat_has_new_" + type);
            }
        });
    }

    private static boolean sameContent(IMMessage a, IMMessage b) {
        return TextUtils.equals(a.getTxt_content(), b.getTxt_content()) && TextUtils.equals(a.getImage_Url(), b.getImage_Url())
                && TextUtils.equals(a.getAudio_Url(), b.getAudio_Url()) && TextUtils.equals(a.getVideo_Url(), b.getVideo_Url())
                && a.getCharge().equals(b.getCharge());
    }

    /**
     * Takes out another copy of a message just sent, which the chat server may have passed on
     * before the answer to the send gave it its id.
     */
    protected void dropCopies(IMMessage sent) {
        for (int i = imMessages.size() - 1; i >= 0; i--) {
            IMMessage other = imMessages.get(i);
            if (other != sent && TextUtils.equals(other.getMessage_Id(), sent.getMessage_Id())) {
                imMessages.remove(i);
            }
        }
    }

    /** Called on the main thread for each new message, after it was added. */
    protected void onNewMessage(IMMessage message) {
    }

    private void post(String event) {
        EventBus.getDefault().post(event);
    }

    /**
     * Fills message from one message of the server (the fields of /course/course_detail_list and
     * the chat server); false for a kind of message the lists cannot show.
     */
    public static boolean putDatatoMessage(IMMessage message, JSONObject json) {
        int content_type = json.optInt("content_type");
        if (content_type < MessageConstant.MESSAGE_TYPE_TXT || content_type > MessageConstant.MESSAGE_TYPE_VIDEO) {
            return false;
        }
        message.setMessage_Id(json.optString("id"));
        message.setCourse_Id(json.optString("course_id"));
        message.setUser_Id(json.optString("from_id"));
        message.setUser_Head(json.optString("photo"));
        message.setUser_NickName(json.optString("nick_name"));
        message.setRetract(json.optString("retract"));
        message.setMessage_Type(content_type);
        message.setMessage_Direct(json.optInt("direction") == 1 ? MessageConstant.MESSAGE_LEFT : MessageConstant.MESSAGE_RIGHT);
        message.setMessage_Time(parseTime(json.optString("create_time")));
        message.setSend_Statu(MessageConstant.MESSAGE_STATU_SUCCESS);
        message.setCharge(json.optInt("charge", 1));
        message.setIsRead(json.optInt("read", 0));
        String content = json.optString("content");
        if (content_type == MessageConstant.MESSAGE_TYPE_TXT) {
            message.setTxt_content(content);
        } else if (content_type == MessageConstant.MESSAGE_TYPE_IMAGE) {
            message.setImg_wid(json.optInt("img_width"));
            message.setImg_hei(json.optInt("img_height"));
            message.setImage_Url(content);
            message.setVideo_Image_Url(content);
        } else if (content_type == MessageConstant.MESSAGE_TYPE_AUDIO) {
            message.setAudio_Url(content);
            message.setAudio_length(json.optInt("voice_time"));
        } else {
            message.setImg_wid(json.optInt("img_width"));
            message.setImg_hei(json.optInt("img_height"));
            message.setVideo_Url(content);
            message.setVideo_Image_Url(json.optString("video_cover"));
            message.setVideo_length(json.optInt("video_time"));
        }
        return true;
    }

    /** "yyyy-MM-dd HH:mm:ss" in milliseconds, or now when there is none. */
    private static long parseTime(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
        } catch (ParseException e) {
            return System.currentTimeMillis();
        }
    }

    /** Stops receiving and closes the connection to the chat server. */
    public void closeSocket() {
        isMessageRunning = false;
        closeConnection();
    }

    private synchronized void closeConnection() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            socket = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        closeSocket();
    }
}
