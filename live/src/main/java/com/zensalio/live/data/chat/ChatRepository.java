/*
 * Holds a process-wide ChatRepository that forwards every chat call to the data source given on
 * first creation. Every result runs on the IO scheduler. Errors are replaced by an empty stream,
 * so callers see completion with no item instead of onError.
 */
package com.zensalio.live.data.chat;

import android.support.annotation.NonNull;

import com.zensalio.live.data.BaseField;
import com.zensalio.live.data.BaseList;
import com.zensalio.live.data.api.DownloadListener;
import com.zensalio.live.data.chat.model.EaseMobUser;
import com.zensalio.live.data.chat.model.GlobalMsg;

import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

/**
 * 说明: 聊天仓库
 */

public class ChatRepository implements ChatDataSource{
    /**
     * Created lazily by the first getInstance call and kept for the life of the process.
     */
    private static ChatRepository INSTANCE;
    @NonNull
    private final ChatDataSource dataSource;

    // 在构造函数中赋值给数据源
    private ChatRepository(@NonNull ChatDataSource dataSource) {
        this.dataSource = dataSource;
    }

    // 单例模式
    public static ChatRepository getInstance(@NonNull ChatDataSource dataSource) {
        if (INSTANCE == null) {
            INSTANCE = new ChatRepository(dataSource);
        }
        return INSTANCE;
    }

    @Override
    public Flowable<EaseMobUser> pushIn(long liveId) {
        // Every method forwards its arguments unchanged and appends the same
        // subscribeOn(Schedulers.io()).onErrorResumeNext(Flowable.empty()) chain; a new method
        // should keep that chain so all results are delivered the same way.
        return dataSource.pushIn(liveId).subscribeOn(Schedulers.io()).onErrorResumeNext(Flowable.empty());
    }

    @Override
    public Flowable<BaseList<GlobalMsg>> getLectureMessages(long liveId, int page) {
        // Since errors resume with Flowable.empty(), a failed page load completes without emitting
        // a list, so callers must treat a missing onNext as failure.
        return dataSource.getLectureMessages(liveId, page).subscribeOn(Schedulers.io()).onErrorResumeNext(Flowable.empty());
    }

    @Override
    public Flowable<BaseField> fetchStatus(long liveId, long timestamp) {
        // Arguments pass by position, so the second value here reaches the data source's msgId
        // parameter.
        return dataSource.fetchStatus(liveId, timestamp).subscribeOn(Schedulers.io()).onErrorResumeNext(Flowable.empty());
    }

    @Override
    public Flowable<GlobalMsg> uploadMessage(GlobalMsg chatMsg, File file) {
        return dataSource.uploadMessage(chatMsg, file).subscribeOn(Schedulers.io()).onErrorResumeNext(Flowable.empty());
    }

    @Override
    public Flowable<BaseField> setSpeech(Long liveId, Long userId, Integer speechType) {
        // The boxed arguments are forwarded as they are, including null.
        return dataSource.setSpeech(liveId, userId, speechType).subscribeOn(Schedulers.io()).onErrorResumeNext(Flowable.empty());
    }

    @Override
    public Flowable<File> downloadFile(String viewModel, File file, DownloadListener listener) {
        // The listener goes straight to the data source; a failed download completes silently
        // here, so the listener may be the only place an error shows.
        return dataSource.downloadFile(viewModel, file, listener).subscribeOn(Schedulers.io()).onErrorResumeNext(Flowable.empty());
    }

    @Override
    public Flowable<BaseList<GlobalMsg>> getChatMessages(long liveId, int page) {
        return dataSource.getChatMessages(liveId, page).subscribeOn(Schedulers.io()).onErrorResumeNext(Flowable.empty());
    }

    @Override
    public Flowable<GlobalMsg> sendMessage(GlobalMsg chatMsg, File file) {
        // Send failures never reach onError, so any message marked SENDING has to be updated from
        // the absence of a result.
        return dataSource.sendMessage(chatMsg, file).subscribeOn(Schedulers.io()).onErrorResumeNext(Flowable.empty());
    }

    @Override
    public Flowable<BaseField> updateMessageStatus(long msgId, int type) {
        return dataSource.updateMessageStatus(msgId, type).subscribeOn(Schedulers.io()).onErrorResumeNext(Flowable.empty());
    }

    @Override
    public Flowable<GlobalMsg> saveMessage(GlobalMsg chatMsg, File file) {
        return dataSource.saveMessage(chatMsg, file).subscribeOn(Schedulers.io()).onErrorResumeNext(Flowable.empty());
    }

    @Override
    public Flowable<GlobalMsg> retractMessage(long msgId, int type) {
        // Like every other method, this returns an empty stream on failure, not an error.
        return dataSource.retractMessage(msgId, type).subscribeOn(Schedulers.io()).onErrorResumeNext(Flowable.empty());
    }
}
