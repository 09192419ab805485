/*
 * Implements the chat data source over the network by calling the API service from ApiModule and
 * returning RxJava Flowables. The three send paths build a multipart request from a GlobalMsg and
 * an optional file. Responses arrive as BaseField, and two shared mapper functions parse its res
 * string with fastjson into a GlobalMsg or a BaseList while copying status, success and message.
 * Downloads use a service built around a DownloadListener, and the body is written to disk before
 * the target File is emitted. A lazily created shared instance is offered through getInstance,
 * although the public constructor also allows separate instances.
 */
package com.zensalio.live.data.chat.remote;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.zensalio.live.data.BaseField;
import com.zensalio.live.data.BaseList;
import com.zensalio.live.data.api.ApiModule;
import com.zensalio.live.data.api.DownloadListener;
import com.zensalio.live.data.chat.ChatDataSource;
import com.zensalio.live.data.chat.model.EaseMobUser;
import com.zensalio.live.data.chat.model.GlobalMsg;
import com.zensalio.live.utils.FileUtil;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public class ChatRemoteDataSource implements ChatDataSource {

    private static ChatRemoteDataSource instance;

    public ChatRemoteDataSource() {
    }

    public static ChatRemoteDataSource getInstance() {
        // The first call creates the instance and later calls return that same object.
        if (instance == null) {
            instance = new ChatRemoteDataSource();
        }
        return instance;
    }

    @Override
    public Flowable<EaseMobUser> pushIn(long liveId) {
        return ApiModule.getApiService()
                .pushIn(liveId)
                .map(EaseMobUser.transition);
    }

    @Override
    public Flowable<BaseList<GlobalMsg>> getLectureMessages(long liveId, int page) {
        // Only liveId reaches the request, and the page argument is not passed on.
        return ApiModule.getApiService()
                .getCourseDetailList(liveId)
                .map(globalMsgListMapper);
    }

    @Override
    public Flowable<BaseField> fetchStatus(long uid, long userId) {
        // The raw BaseField is returned without mapping, so callers read status, success and
        // message directly.
        return ApiModule.getApiService()
                .setCharge(uid, userId);
    }

    @Override
    public Flowable<GlobalMsg> uploadMessage(GlobalMsg msg, File file) {
        // Each scalar field is wrapped as a multipart/form-data body so it can travel in the same
        // request as the optional file parts.
        MediaType type = MediaType.parse("multipart/form-data");
        // 创建RequestBody对象
        RequestBody id = RequestBody.create(type, String.valueOf(msg.getMsgId()));
        RequestBody liveId = RequestBody.create(type, String.valueOf(msg.getLiveId()));
        RequestBody contentType = RequestBody.create(type, String.valueOf(msg.getContentType()));
        // The channel is fixed at 1 here, while sendMessage and saveMessage send 2.
        RequestBody channelId = RequestBody.create(type, String.valueOf(1));
        RequestBody content = RequestBody.create(type, msg.getContent());
        RequestBody audioTime = RequestBody
                .create(type, String.valueOf(msg.getAudioTime()));
        RequestBody videoTime = RequestBody
                .create(type, String.valueOf(msg.getVideoTime()));
        RequestBody msgTime = RequestBody.create(type, String.valueOf(msg.getMsgTime()));
        MultipartBody.Part fileBody = null;
        // A file is optional. When given, it becomes a part named "content" and carries the file's
        // own name as its filename.
        if (file != null) {
            RequestBody fileRequestBody = RequestBody.create(type, file);
            fileBody = MultipartBody.Part.createFormData("content", file.getName(), fileRequestBody);
        }
        MultipartBody.Part videoCoverBody = null;
        // A cover is attached only to video messages that have a non-empty cover path. The path
        // string itself is sent as the part's filename.
        if (msg.getContentType() == GlobalMsg.CONTENT_VIDEO && !TextUtils.isEmpty(msg.getVideoCover())) {
            RequestBody coverRequestBody = RequestBody.create(type, new File(msg.getVideoCover()));
            videoCoverBody = MultipartBody.Part
                    .createFormData("video_cover", msg.getVideoCover(), coverRequestBody);
        }
        // 处理非文件类参数
        if (msg.getContentType() != GlobalMsg.CONTENT_TEXT) {
            content = null;
        }
        // A message id of 0 means no id, so null is passed for it. Any other id is sent as its
        // decimal string.
        if (msg.getMsgId() == 0) {
            id = null;
        }
        return ApiModule.getApiService()
                .createCourseDetail(liveId, contentType, channelId, content, audioTime, videoTime, id, msgTime,
                        videoCoverBody, fileBody)
                .map(globalMsgMapper);
    }

    @Override
    public Flowable<BaseField> setSpeech(Long liveId, Long userId, Integer speechType) {
        return ApiModule.getApiService()
                .sendSpeech(liveId, userId, speechType);
    }

    @Override
    public Flowable<File> downloadFile(String url, final File path, DownloadListener listener) {
        // initApiService(listener) supplies a service tied to the listener, unlike the plain
        // getApiService used elsewhere.
        return ApiModule.initApiService(listener).downloadFile(url)
                .filter(new Predicate<ResponseBody>() {
                    @Override
                    public boolean test(ResponseBody responseBody) throws Exception {
                        // If writing the stream to path returns false, the item is dropped and the
                        // Flowable can complete without emitting any File.
                        return FileUtil.writeStreamToFile(path, responseBody.byteStream());
                    }
                })
                .map(new Function<ResponseBody, File>() {
                    @Override
                    public File apply(ResponseBody responseBody) throws Exception {
                        // The response body itself is discarded, and the emitted value is the same
                        // path the caller passed in.
                        return path;
                    }
                });
    }

    @Override
    public Flowable<BaseList<GlobalMsg>> getChatMessages(long liveId, int page) {
        return ApiModule.getApiService()
                .getChatMessage(liveId, page)
                .map(globalMsgListMapper);
    }

    /**
     * When res is empty the mapper returns a blank GlobalMsg, and otherwise res is parsed as one
     * GlobalMsg object. Status, success and message are copied in both cases, so callers can
     * always check success on the result.
     */
    private Function<BaseField, GlobalMsg> globalMsgMapper = new Function<BaseField, GlobalMsg>() {
        @Override
        public GlobalMsg apply(BaseField field) throws Exception {
            GlobalMsg msg = new GlobalMsg();
            if (!TextUtils.isEmpty(field.res)) {
                msg = JSON.parseObject(field.res, GlobalMsg.class);
            }
            msg.status = field.status;
            msg.success = field.success;
            msg.message = field.message;
            return msg;
        }
    };

    /**
     * When res is empty the returned list has no items set, and otherwise res is parsed as a JSON
     * array of GlobalMsg. The status fields are copied either way.
     */
    private Function<BaseField, BaseList<GlobalMsg>> globalMsgListMapper = new Function<BaseField, BaseList<GlobalMsg>>() {
        @Override
        public BaseList<GlobalMsg> apply(BaseField field) throws Exception {
            BaseList<GlobalMsg> list = new BaseList<>();
            if (!TextUtils.isEmpty(field.res)) {
                list.setItems(JSON.parseArray(field.res, GlobalMsg.class));
            }
            list.status = field.status;
            list.success = field.success;
            list.message = field.message;
            return list;
        }
    };

    /**
     * Unlike uploadMessage, this method uses channel 2, attaches a cover whenever a cover path is
     * set regardless of type, and sends the id even when it is 0.
     */
    @Override
    public Flowable<GlobalMsg> sendMessage(GlobalMsg msg, File file) {
        MediaType type = MediaType.parse("multipart/form-data");
        // 创建RequestBody对象
        RequestBody id = RequestBody.create(type, String.valueOf(msg.getMsgId()));
        RequestBody liveId = RequestBody.create(type, String.valueOf(msg.getLiveId()));
        RequestBody contentType = RequestBody.create(type, String.valueOf(msg.getContentType()));
        RequestBody channelId = RequestBody.create(type, String.valueOf(2));
        RequestBody content = RequestBody.create(type, msg.getContent());
        RequestBody audioTime = RequestBody
                .create(type, String.valueOf(msg.getAudioTime()));
        RequestBody videoTime = RequestBody
                .create(type, String.valueOf(msg.getVideoTime()));
        RequestBody msgTime = RequestBody.create(type, String.valueOf(msg.getMsgTime()));
        MultipartBody.Part fileBody = null;
        if (file != null) {
            RequestBody fileRequestBody = RequestBody.create(type, file);
            fileBody = MultipartBody.Part.createFormData("content", file.getName(), fileRequestBody);
        }
        MultipartBody.Part videoCoverBody = null;
        // No content-type check is made here, so any message with a non-empty cover path uploads
        // that file.
        if (!TextUtils.isEmpty(msg.getVideoCover())) {
            RequestBody coverRequestBody = RequestBody.create(type, new File(msg.getVideoCover()));
            videoCoverBody = MultipartBody.Part
                    .createFormData("video_cover", msg.getVideoCover(), coverRequestBody);
        }
        // 处理非文件类参数
        if (msg.getContentType() != GlobalMsg.CONTENT_TEXT) {
            content = null;
        }
        return ApiModule.getApiService()
                .saveMessage(liveId, contentType, channelId, content, audioTime, videoTime, id, msgTime,
                        videoCoverBody, fileBody)
                .map(globalMsgMapper);
    }

    @Override
    public Flowable<BaseField> updateMessageStatus(long msgId, int type) {
        // The raw status wrapper is returned with no parsing of res.
        return ApiModule.getApiService()
                .updateMessageStatus(msgId, type);
    }

    /**
     * The parts are built exactly as in sendMessage, but this method calls replyMessage, which
     * takes the id as its first argument.
     */
    @Override
    public Flowable<GlobalMsg> saveMessage(GlobalMsg msg, File file) {
        MediaType type = MediaType.parse("multipart/form-data");
        // 创建RequestBody对象
        RequestBody id = RequestBody.create(type, String.valueOf(msg.getMsgId()));
        RequestBody liveId = RequestBody.create(type, String.valueOf(msg.getLiveId()));
        RequestBody contentType = RequestBody.create(type, String.valueOf(msg.getContentType()));
        RequestBody channelId = RequestBody.create(type, String.valueOf(2));
        RequestBody content = RequestBody.create(type, msg.getContent());
        RequestBody audioTime = RequestBody
                .create(type, String.valueOf(msg.getAudioTime()));
        RequestBody videoTime = RequestBody
                .create(type, String.valueOf(msg.getVideoTime()));
        RequestBody msgTime = RequestBody.create(type, String.valueOf(msg.getMsgTime()));
        MultipartBody.Part fileBody = null;
        if (file != null) {
            RequestBody fileRequestBody = RequestBody.create(type, file);
            fileBody = MultipartBody.Part.createFormData("content", file.getName(), fileRequestBody);
        }
        MultipartBody.Part videoCoverBody = null;
        if (!TextUtils.isEmpty(msg.getVideoCover())) {
            RequestBody coverRequestBody = RequestBody.create(type, new File(msg.getVideoCover()));
            videoCoverBody = MultipartBody.Part
                    .createFormData("video_cover", msg.getVideoCover(), coverRequestBody);
        }
        // 处理非文件类参数
        if (msg.getContentType() != GlobalMsg.CONTENT_TEXT) {
            content = null;
        }
        return ApiModule.getApiService()
                .replyMessage(id, liveId, contentType, channelId, content, audioTime, videoTime, msgTime,
                        videoCoverBody, fileBody)
                .map(globalMsgMapper);
    }

    @Override
    public Flowable<GlobalMsg> retractMessage(long msgId, int type) {
        // The result goes through globalMsgMapper, so it is either the parsed message or a blank
        // one carrying only the status fields.
        return ApiModule.getApiService()
                .retractMessage(msgId, type)
                .map(globalMsgMapper);
    }
}
