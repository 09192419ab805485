/*
 * Polls a message endpoint in an endless chain of POST requests while the service runs, and turns
 * each reply into EventBus events for the chat screens. onStartCommand sets isRunning and starts
 * getMessageList once. Each request callback schedules the next round, at once after a success or
 * through mHandler after 10 seconds on failure or no network. onDestroy clears isRunning, which
 * ends the chain because each getMessageList call checks the flag before sending. getMessageList
 * reads one message object per reply, while getMessageList1 reads an array, passes each message to
 * MessagePresenter and then hands the next round to getMessageList.
 */
package com.jalvovel.blackeyeclass.server;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.jalvovel.blackeyeclass.activity.groupchat.MessageConstant;
import com.jalvovel.blackeyeclass.activity.groupchat.MessagePresenter;
import com.jalvovel.conf.UrlsConfig;
import com.jalvovel.utils.HttpUtil;
import com.jalvovel.utils.LogUtil;
import com.jalvovel.utils.NoNetReturn;
import com.jalvovel.utils.event.NewMessageEvent;
import com.jalvovel.utils.event.ReCallMessageEvent;
import com.jalrolio.db.entity.IMMessage;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 长连接获取网络请求
 */
public class ChatListenerService extends Service {


    /**
     * Shared by the lifecycle methods and the request chain: true from the first start until
     * onDestroy, and the guard against both a second chain and requests after destruction.
     */
    private boolean isRunning;
    /**
     * A Service is created on the main thread, so this Handler posts the delayed retry runnables
     * to the main thread.
     */
    private Handler mHandler = new Handler();

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start this service, not bind to it.
        return null;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (isRunning) {
            return super.onStartCommand(intent, flags, startId);
        }
        isRunning = true;

        // onStartCommand can run many times for one instance. EventBus throws on a second register
        // of the same subscriber, so that case is caught. A start while already running returns
        // early above, so only one request chain runs.
        try {
            LogUtil.e("ChatListenerService" + "server开始了");
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            LogUtil.e("ChatListenerService" + "重复注册Event了");
        }

        // Starts the only request chain; every later round is started from the request callbacks.
        getMessageList();

        // The intent is never read, so a start with any intent, including null, takes the same
        // path.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // With the flag cleared, the next getMessageList call returns without a request, whether
        // it comes from a callback or from a retry runnable still queued in mHandler.
        isRunning = false;
        try {
            // Any exception from unregister is swallowed, so destruction always completes.
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {

        }
    }

    /**
     * One long-poll round. It posts an empty form map, and the callbacks start the next round, so
     * each chain has at most one request outstanding.
     */
    public void  getMessageList(){
        if (isRunning) {
            LogUtil.d("长链接", "sssss");
            final Map<String, String> map = new HashMap<>();
            HttpUtil.doPostRequest(UrlsConfig.LONG_GETMESSAGE_URL, map, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    LogUtil.e("收到的消息列表=", responseInfo.result);
                    try {
                        JSONObject info_json = new JSONObject(responseInfo.result);
                        if (info_json != null) {

                            ArrayList<IMMessage> messages = new ArrayList<>();
                            IMMessage message = new IMMessage();
                            // content_type selects the handling: 5 becomes a recall event, and 1
                            // to 4 fill the text, image, audio or video fields. A missing key
                            // reads as 0, which still posts a message with only the common fields
                            // set.
                            int message_type = info_json.optInt("content_type");
                            //单个撤回消息
                            if(message_type==5){
                                ReCallMessageEvent reCallMessageEvent = new ReCallMessageEvent();
                                reCallMessageEvent.setContent_type(message_type);
                                // getString throws JSONException when id or content is missing,
                                // which skips the post; the catch below still lets the chain
                                // continue.
                                reCallMessageEvent.setId(info_json.getString("id"));
                                reCallMessageEvent.setContent(info_json.getString("content"));
                                EventBus.getDefault().post(reCallMessageEvent);
                            }
                            else {
                                message.setMessage_Id(info_json.optString("id"));
                                message.setCourse_Id(info_json.optString("course_id"));
                                message.setUser_Id(info_json.optString("from_id"));
                                message.setUser_Head(info_json.optString("photo"));
                                message.setUser_NickName(info_json.optString("nick_name"));
                                message.setRetract(info_json.optString("retract"));
                                message.setIsRead(2);
                                int direction = info_json.optInt("direction");
                                // Direction 1 places the message on the left; any other value,
                                // including a missing key read as 0, places it on the right.
                                message.setMessage_Direct(direction == 1 ? MessageConstant.MESSAGE_LEFT : MessageConstant.MESSAGE_RIGHT);
                                // The time comes from the device clock when the reply arrives, not
                                // from the server reply.
                                message.setMessage_Time(System.currentTimeMillis());
                                message.setSend_Statu(MessageConstant.MESSAGE_STATU_SUCCESS);
                                message.setMessage_Type(message_type);
                                message.setIsRead(0);
                                if (message_type == 1) {
                                    message.setTxt_content(info_json.optString("content"));
                                } else if (message_type == 2) {
                                    message.setImg_wid(info_json.optInt("img_width"));
                                    message.setImg_hei(info_json.optInt("img_height"));
                                    message.setImage_Url(info_json.optString("content"));
                                } else if (message_type == 3) {
                                    message.setAudio_Url(info_json.optString("content"));
                                    message.setAudio_length(info_json.optInt("voice_time"));
                                } else if (message_type == 4) {
                                    message.setImg_wid(info_json.optInt("img_width"));
                                    message.setImg_hei(info_json.optInt("img_height"));
                                    message.setVideo_Url(info_json.optString("content"));
                                    message.setVideo_Image_Url(info_json.optString("video_cover"));
                                    message.setVideo_length(info_json.optInt("video_time"));
                                }
                                messages.add(message);
                                // The event carries a one-element list, the same list type that
                                // getMessageList1 fills with a whole batch.
                                EventBus.getDefault().post(new NewMessageEvent(messages));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Placed after the try, so even a reply that fails to parse starts the next
                    // round at once.
                    getMessageList();
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    LogUtil.e("code=" + e.getExceptionCode());
                    // A failed request waits 10 seconds (1000 * 10 ms) before the next round.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getMessageList();
                        }
                    }, 1000 * 10);
                }
            }, new NoNetReturn() {
                @Override
                public void noNet() {
                    LogUtil.e("没有网络睡觉10秒钟");
                    // With no network the same 10-second wait applies; the runnable still goes
                    // through the isRunning check in getMessageList.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getMessageList();
                        }
                    }, 1000 * 10);
                }
            });
        }
    }



    /**
     * Array variant: each element becomes an IMMessage, elements of an unknown content type are
     * skipped, and the whole batch goes out in one NewMessageEvent. Follow-up rounds call
     * getMessageList, not this method, so a chain started here reads single objects from then on.
     */
    public void  getMessageList1(){
        if (isRunning) {
            final Map<String, String> map = new HashMap<>();
            HttpUtil.doPostRequest(UrlsConfig.LONG_GETMESSAGE_URL, map, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    LogUtil.e("收到的消息列表=", responseInfo.result);
                    try {
                        JSONArray info_json = new JSONArray(responseInfo.result);
                        if (info_json != null) {

                            ArrayList<IMMessage> messages = new ArrayList<>();

                            for (int i = 0; i < info_json.length(); i++) {
                                // The loop bound keeps the index in range, so get cannot fail on
                                // position.
                                JSONObject message_json = (JSONObject) info_json.get(i);
                                IMMessage message = new IMMessage();
                                message.setMessage_Id(message_json.optString("id"));
                                message.setCourse_Id(message_json.optString("course_id"));
                                message.setUser_Id(message_json.optString("from_id"));
                                message.setUser_Head(message_json.optString("photo"));
                                message.setUser_NickName(message_json.optString("nick_name"));
                                message.setSend_Statu(MessageConstant.MESSAGE_STATU_SUCCESS);
                                int direction = message_json.optInt("direction");
                                message.setMessage_Direct(direction == 1 ? MessageConstant.MESSAGE_LEFT : MessageConstant.MESSAGE_RIGHT);
                                message.setMessage_Time(System.currentTimeMillis());
                                int message_type = message_json.optInt("content_type");
                                message.setMessage_Type(message_type);
                                if (message_type == 1) {
                                    message.setTxt_content(message_json.optString("content"));
                                } else if (message_type == 2) {
                                    message.setImg_wid(message_json.optInt("img_width"));
                                    message.setImg_hei(message_json.optInt("img_height"));
                                    message.setImage_Url(message_json.optString("content"));
                                } else if (message_type == 3) {
                                    message.setAudio_Url(message_json.optString("content"));
                                    message.setAudio_length(message_json.optInt("voice_time"));
                                } else if (message_type == 4) {
                                    message.setImg_wid(message_json.optInt("img_width"));
                                    message.setImg_hei(message_json.optInt("img_height"));
                                    message.setVideo_Url(message_json.optString("content"));
                                    message.setVideo_Image_Url(message_json.optString("video_cover"));
                                    message.setVideo_length(message_json.optInt("video_time"));
                                } else {
                                    // 未知类型的消息跳过
                                    continue;
                                }
                                messages.add(message);
                                // Each kept message goes to MessagePresenter.add as it is built,
                                // before the batch event is posted.
                                MessagePresenter.add(message);
                            }
                            // Posted even when the array is empty or every element was skipped, in
                            // which case it carries an empty list.
                            EventBus.getDefault().post(new NewMessageEvent(messages));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    getMessageList();
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    LogUtil.e("code=" + e.getExceptionCode());
                    // In this variant a failure starts the next round at once, with no 10-second
                    // wait.
                    getMessageList();
                }
            }, new NoNetReturn() {
                @Override
                public void noNet() {
                    LogUtil.e("没有网络睡觉10秒钟");
                    // No network waits 10 seconds, the same as in getMessageList.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getMessageList();
                        }
                    }, 1000 * 10);
                }
            });
        }
    }
}
