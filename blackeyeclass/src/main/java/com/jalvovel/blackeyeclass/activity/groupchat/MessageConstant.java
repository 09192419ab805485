/*
 * Holds the integer codes the group chat shares. Types 1 to 4 drive IMConversation's dispatch and
 * its content_type field. The rest are codes for send status, left or right side, read state and a
 * voice failure.
 */
package com.jalvovel.blackeyeclass.activity.groupchat;

/**
 * 消息静态数据类
 */
public class MessageConstant {
    /**
     * A mutable static that can be read and written from anywhere in the app.
     */
    public static String voice_PlayMsgId;
    //消息类型常量
    public static final int MESSAGE_TYPE_TXT = 1;
    public static final int MESSAGE_TYPE_IMAGE = 2;
    public static final int MESSAGE_TYPE_AUDIO = 3;
    public static final int MESSAGE_TYPE_VIDEO = 4;

    //发送状态常量
    public static int MESSAGE_STATU_SUCCESS = 1;
    public static int MESSAGE_STATU_SENDDING = 2;
    public static int MESSAGE_STATU_FAIL = 0;

    //判断消息是自己发送的还是别人发送的
    public static int MESSAGE_LEFT = 1;//别人发送
    public static int MESSAGE_RIGHT = 2;//自己发送

    public static int MESSAGE_READED = 1;//消息已读

    public static int MESSAGE_UNREAD = 2;//消息未读

    public static int VOICE_FAIL = 0;//语音播放失败
}
