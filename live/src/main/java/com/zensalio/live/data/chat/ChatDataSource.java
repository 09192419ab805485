/*
 * Declares the chat operations as RxJava Flowables. They cover joining a live room's chat, paging
 * lecture and chat messages, and sending, uploading, saving, retracting and updating messages.
 * They also cover speech settings, status checks and file downloads. ChatRepository implements it
 * by forwarding each call to another implementation.
 */
package com.zensalio.live.data.chat;

import com.zensalio.live.data.BaseField;
import com.zensalio.live.data.BaseList;
import com.zensalio.live.data.api.DownloadListener;
import com.zensalio.live.data.chat.model.EaseMobUser;
import com.zensalio.live.data.chat.model.GlobalMsg;

import io.reactivex.Flowable;

import java.io.File;

/**
 * 说明: 聊天数据接口
 */

public interface ChatDataSource {

    /**
     * Emits an EaseMobUser for the live id; that type carries a username, a password and chat and
     * live room ids.
     */
    Flowable<EaseMobUser> pushIn(long liveId);

    Flowable<BaseList<GlobalMsg>> getLectureMessages(long liveId, int page);

    Flowable<BaseField> fetchStatus(long repoId, long msgId);

    Flowable<GlobalMsg> uploadMessage(GlobalMsg chatMsg, File file);

    Flowable<BaseField> setSpeech(Long liveId, Long userId, Integer speechType);

    Flowable<File> downloadFile(String viewModel, File file, DownloadListener listener);

    Flowable<BaseList<GlobalMsg>> getChatMessages(long liveId, int page);

    Flowable<GlobalMsg> sendMessage(GlobalMsg chatMsg, File file);

    Flowable<BaseField> updateMessageStatus(long msgId, int type);

    Flowable<GlobalMsg> saveMessage(GlobalMsg chatMsg, File file);

    Flowable<GlobalMsg> retractMessage(long msgId, int type);
}
