/*
 * Holds app-wide values: client status codes, network error texts, a message table name, and
 * mutable static fields that track which voice message is playing.
 */
package com.jalvovel.conf;

public class Constant {
	
	public static String CURRENTPLAY_VOICE_FILEPATH;
	public static int CURRENTPALY_VOICE_DIRECT;
	public static int CURRENTPLAY_VOICE_TIME;
	public static String CURRENTPLAY_VOICE_MESSAGEID;
	public static final int 	DELETE_SUCCESS = 111;
	//客户端内部状态码
	public static final int    INVALID_FILE = -1011;
	public static final int    HAVE_LOGIN_CODE=-30;
	public static final String    NET_ERROR="网络异常";
	public static final String    NO_NET_ERROR="当前没有网络";
	public static final String    MESSAGE_DB_NAME="tb_message";
	/**
	 * Sets the id, path and direction together; CURRENTPLAY_VOICE_TIME is left unchanged here.
	 */
	public static void setCurrentPlayVoiceInfo(String msgId,String filePath,int direct){
		Constant.CURRENTPLAY_VOICE_MESSAGEID = msgId;
		Constant.CURRENTPLAY_VOICE_FILEPATH = filePath;
		Constant.CURRENTPALY_VOICE_DIRECT = direct;
	}

}
