/*
 * Receives the result of each IMConversation send: success with the server's "res", video upload
 * percent, failure text, or no network.
 */
package com.jalvovel.blackeyeclass.activity.groupchat;

import com.jalrolio.db.entity.IMMessage;

public interface SendMessageCallBack {
	/**
	 * 发送消息成功的回调
	 */
	void SendSuccess(IMMessage message,String res);

	/**
	 * 发送消息的进度条
	 */
	void onLoading(IMMessage message, int loadingNum,boolean isUploading);

	/**
	 * 发送消息失败的回调
	 */
	void SendFail(IMMessage message,String msg);

	void SendNoNet(IMMessage message);

}
