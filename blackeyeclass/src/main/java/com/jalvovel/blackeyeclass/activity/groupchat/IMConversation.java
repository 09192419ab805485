/*
 * Sends one course's group-chat messages to the server and reports each outcome to the
 * SendMessageCallBack given to the constructor. sendMessage counts the call in atomicInteger and
 * picks one of four senders by message type. Each sender builds form fields (course_id, a
 * content_type from "1" to "4", type "2" and the entries added by setTimestamp). It then posts
 * them, or uploads them with files, to the same send URL. Replies are parsed as JSON into
 * SendSuccess or SendFail, HTTP errors go to SendFail, and the no-network path goes to SendNoNet.
 * Of the read methods, only getAllMessagesFromDB reads stored messages, through MessagePresenter.
 */
package com.jalvovel.blackeyeclass.activity.groupchat;

import com.jalvovel.blackeyeclass.activity.Listen_Chat_FragmentActivity;
import com.jalvovel.conf.UrlsConfig;
import com.jalvovel.utils.FileUtil;
import com.jalvovel.utils.HttpUtil;
import com.jalvovel.utils.LogUtil;
import com.jalvovel.utils.NoNetReturn;
import com.jalrolio.db.entity.IMMessage;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class IMConversation {
    private SendMessageCallBack callBack;
    /**
     * sendMessage increments this on every call. In this class it is decremented only when an
     * image or audio send stops before making any request. It is public, so other code can read or
     * change it.
     */
    public AtomicInteger atomicInteger = new AtomicInteger();

    public IMConversation(SendMessageCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Ignores its arguments and always returns a new empty list, so no paging takes place.
     */
    public List<IMMessage> loadMoreGroupMsgFromDB(String Course_Id,String msgId, int pagesize) {

        return new ArrayList<IMMessage>();
    }

    /**
     * Never returns null. If MessagePresenter.loadAll throws, the stack trace is printed and the
     * list comes back empty.
     */
    public ArrayList<IMMessage> getAllMessagesFromDB(String course_id)  {
        ArrayList<IMMessage> messages = new ArrayList<IMMessage>();
        try {
            messages.addAll(MessagePresenter.loadAll(course_id));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return messages;
    }

    /**
     * Always returns a new empty list, whatever course_id is.
     */
    public List<IMMessage> getAllMessages(String course_id) {
        return new ArrayList<IMMessage>();
    }

    /**
     * Always returns 0.
     */
    public int getAllMsgCount(String course_id) {
        return 0;
    }

    /**
     * A type outside 1 to 4 sends nothing and fires no callback, but the counter has already been
     * incremented.
     */
    public void sendMessage(final IMMessage message) {
        atomicInteger.incrementAndGet();
        LogUtil.e("发送消息的方法"+message.toString());
        if (message.getMessage_Type() == MessageConstant.MESSAGE_TYPE_TXT) {
            sendTxtMessage(message);
        } else if (message.getMessage_Type() == MessageConstant.MESSAGE_TYPE_IMAGE) {
            sendImageMessage(message);
        } else if (message.getMessage_Type() == MessageConstant.MESSAGE_TYPE_AUDIO) {
            sendAudioMessage(message);
        } else if (message.getMessage_Type() == MessageConstant.MESSAGE_TYPE_VIDEO) {
            sendVideoMessage(message);
        }
    }

    public void sendTxtMessage(final IMMessage message) {
        Map<String, String> map = new HashMap<>();
        map.put("course_id", message.getCourse_Id());
        // "1" matches MESSAGE_TYPE_TXT, and the other senders use "2", "3" and "4" the same way.
        // Every sender sends type "2".
        map.put("content_type", "1");
        map.put("type", "2");
        map.put("content", message.getTxt_content());
        // Listen_Chat_FragmentActivity.setTimestamp adds its entries to the map, so it must run
        // after the other fields are put and before the request is made.
        Listen_Chat_FragmentActivity.setTimestamp(map);

        // Text goes as a plain form post with no file part. Results arrive through the request
        // callback, or through SendNoNet when HttpUtil takes the NoNetReturn path.
        HttpUtil.doPostRequest(UrlsConfig.SEND_MESSAGE_URL, map,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtil.e("发送文本消息", responseInfo.result);
                        // If "success" is true, SendSuccess gets the "res" string, which is empty
                        // when absent. If it is false or missing, SendFail gets the server's
                        // "message". A body that is not JSON prints the stack trace and goes to
                        // SendFail with the parse error's text.
                        try {
                            JSONObject info_json = new JSONObject(responseInfo.result);
                            String res = info_json.optString("res");
                            if (info_json.optBoolean("success")) {
                                callBack.SendSuccess(message, res);
                            } else {
                                //返回错误信息
								callBack.SendFail(message, info_json.optString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callBack.SendFail(message, e.getMessage());
                        }

                    }

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {
                        // Only defers to the library, so text sends report no progress to the
                        // callback.
                        super.onLoading(total, current, isUploading);

                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // Only the exception code is logged. The library's message string s is
                        // what SendFail receives.
                        LogUtil.e("code=" + e.getExceptionCode());
                        callBack.SendFail(message, s);
                    }
                }, new NoNetReturn() {
                    @Override
                    public void noNet() {
                        callBack.SendNoNet(message);
                    }
                });
    }

    private void sendImageMessage(final IMMessage message) {
        // new File throws NullPointerException for a null path, so the message must carry a local
        // image path.
        File pic_file = new File(message.getImage_Local());
        Map<String, String> map = new HashMap<>();
        map.put("course_id", message.getCourse_Id());
        map.put("content_type", "2");
        map.put("type", "2");
        Listen_Chat_FragmentActivity.setTimestamp(map);

        Map<String, File> fileMap = new HashMap<>();
        // The upload uses the file returned by FileUtil.changePicT02m instead of the original. A
        // null result ends the send and undoes the counter increment, with no callback fired.
        pic_file = FileUtil.changePicT02m(pic_file);
        if (pic_file == null) {
            atomicInteger.decrementAndGet();
            return;
        }
        fileMap.put("content", pic_file);
        HttpUtil.uploadFile(UrlsConfig.SEND_MESSAGE_URL, map, fileMap,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The reply is parsed the same way as for a text send.
                        LogUtil.e("发送图片信息", responseInfo.result);
                        try {
                            JSONObject info_json = new JSONObject(responseInfo.result);
                            String res = info_json.optString("res");
                            if (info_json.optBoolean("success")) {
                                callBack.SendSuccess(message, res);
                            } else {
                                //返回错误信息
								callBack.SendFail(message, info_json.optString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callBack.SendFail(message, e.getMessage());
                        }
                    }

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {
                        // Image uploads do not forward progress to the callback.
                        super.onLoading(total, current, isUploading);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        LogUtil.e("code=" + e.getExceptionCode());
                        callBack.SendFail(message, s);
                    }
                }, new NoNetReturn() {
                    @Override
                    public void noNet() {
                        callBack.SendNoNet(message);
                    }
                });
    }

    private void sendAudioMessage(final IMMessage message) {
        File voiceFile = new File(message.getAudio_Local());
        // A recording missing from disk ends the send before any upload. The counter increment is
        // undone and no callback fires.
        if (voiceFile == null || !voiceFile.exists()) {
            atomicInteger.decrementAndGet();
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("course_id", message.getCourse_Id());
        map.put("content_type", "3");
        // The audio length is turned into a string by concatenation, for example 7 becomes "7".
        map.put("voice_time", message.getAudio_length() + "");
        map.put("type", "2");
        Listen_Chat_FragmentActivity.setTimestamp(map);

        // The recording is uploaded under the same "content" field that the image and video
        // senders use.
        Map<String, File> fileMap = new HashMap<>();
        fileMap.put("content", voiceFile);
        HttpUtil.uploadFile(UrlsConfig.SEND_MESSAGE_URL, map, fileMap, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtil.e("发送音频信息", responseInfo.result);

                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    String res = info_json.optString("res");
                    if (info_json.optBoolean("success")) {
                        callBack.SendSuccess(message, res);
                    } else {
                        //返回错误信息
						callBack.SendFail(message, info_json.optString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callBack.SendFail(message, e.getMessage());
                }
            }

            @Override
            public void onLoading(long total, long current,
                                  boolean isUploading) {
                super.onLoading(total, current, isUploading);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogUtil.e("code=" + e.getExceptionCode());
                callBack.SendFail(message, s);
            }
        }, new NoNetReturn() {
            @Override
            public void noNet() {
                callBack.SendNoNet(message);
            }
        });
    }

    private void sendVideoMessage(final IMMessage message) {
        // Both the video and its cover image come from the message's local paths and are uploaded
        // as given.
        File video_file = new File(message.getVideo_Local());
        File image_file = new File(message.getVideo_Image_Local());
        Map<String, String> map = new HashMap<>();
        map.put("course_id", message.getCourse_Id());
        map.put("content_type", "4");
        map.put("type", "2");
        // Sent as the string form of getVideo_length, like voice_time for audio.
        map.put("video_time", message.getVideo_length() + "");
        Listen_Chat_FragmentActivity.setTimestamp(map);

        Map<String, File> fileMap = new HashMap<>();
        // The video goes under "content" and the cover image under "video_cover", in one request.
        fileMap.put("content", video_file);
        fileMap.put("video_cover", image_file);
        HttpUtil.uploadFile(UrlsConfig.SEND_MESSAGE_URL, map, fileMap, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtil.e("发送视频信息", responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    String res = info_json.optString("res");
                    if (info_json.optBoolean("success")) {
                        callBack.SendSuccess(message, res);
                    } else {
                        //返回错误信息
						callBack.SendFail(message, info_json.optString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callBack.SendFail(message, e.getMessage());
                }
            }

            @Override
            public void onLoading(long total, long current,
                                  boolean isUploading) {
                super.onLoading(total, current, isUploading);
                // Only video sends report progress. The total > 0 guard stops calculatePercent
                // from dividing by zero while the total size is still unknown.
                if (total > 0) {
                    callBack.onLoading(message, calculatePercent(total, current), isUploading);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogUtil.e("code=" + e.getExceptionCode());
                callBack.SendFail(message, s);
            }
        }, new NoNetReturn() {
            @Override
            public void noNet() {
                callBack.SendNoNet(message);
            }
        });
    }

    /**
     * Returns the share of total already transferred as a whole percent, rounded down. For
     * example, total 2,000,000 and current 500,000 give 100 * 500,000 / 2,000,000 = 25.
     */
    private int calculatePercent(long total, long current) {
        // Multiplying before dividing keeps the precision: current / total alone would be 0 for
        // any partial transfer.
        long percent = 100 * current / total;
        return (int) percent;
    }
}
