/*
 * Models one chat message as fastjson maps it from server keys, plus local display state such as
 * list position, audio playback state, editing and answering flags. Integer constants give the
 * values used for direction, content type, send status, audio state and read state. Some getters
 * derive results: isChargePoint and isMsgEnabled read chargeType, the isAudio predicates test
 * audioState, and getMessageType depends on whether an attached answer message exists.
 */
package com.zensalio.live.data.chat.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.zensalio.live.data.BaseField;

/**
 * 说明: 环信消息
 */

public class GlobalMsg extends BaseField {
    /**
     * LEFT_DIR and CHAT_LISTEN share the value 1, and RIGHT_DIR and CHAT_SPEAK share 2, so the
     * meaning depends on which field the value is compared with.
     */
    public static final int LEFT_DIR = 1;                   // 消息显示在左侧
    public static final int CHAT_LISTEN = 1;
    public static final int RIGHT_DIR = 2;                  // 消息显示在右侧
    public static final int CHAT_SPEAK = 2;
    public static final int CONTENT_TEXT = 1;             // 信息类型为普通文本消息
    public static final int CONTENT_IMAGE = 2;            // 信息类型为图像消息
    public static final int CONTENT_AUDIO = 3;            // 信息类型为音频消息
    public static final int CONTENT_VIDEO = 4;            // 信息类型为视频消息
    /**
     * getMessageType returns this value whenever questionMsg is set, whatever the contentType.
     */
    public static final int CONTENT_REPEAL = 5;         //信息类型为撤销的消息
    /**
     * Values for sendStatus; an unset sendStatus is 0, which reads as SEND_FAIL.
     */
    public static final int SEND_FAIL = 0;                  // 消息发送失败
    public static final int SEND_SUCCESS = 1;               // 消息发送成功
    public static final int SENDING = 2;                    // 消息发送中
    /**
     * Values for audioState; a new message starts at AUDIO_NORMAL because int fields default to 0,
     * and no predicate tests this state.
     */
    public static final int AUDIO_NORMAL = 0;               // 音频播放普通状态
    public static final int AUDIO_PLAYING = 1;              // 音频播放状态
    public static final int AUDIO_PAUSE = 2;                // 音频暂停状态
    public static final int AUDIO_LOADING = 3;             // 音频加载状态
    public static final int AUDIO_COMPLETION = 4;          // 音频播放完成状态
    /**
     * Values for readType; a message with no read key keeps 0, which matches neither constant.
     */
    public static final int MESSAGE_READ = 1;               //  消息已读
    public static final int MESSAGE_UNREAD = 2;             // 消息未读
    /**
     * 该消息发送者的用户id
     */
    @JSONField(name = "from_id")
    private long senderId;
    /**
     * 该消息发送者的用户昵称
     */
    @JSONField(name = "nick_name")
    private String nickname;
    /**
     * 收费类型
     */
    @JSONField(name = "charge_type")
    private int chargeType;
    /**
     * 所属直播间id
     */
    @JSONField(name = "course_id")
    private long liveId;
    /**
     * 该消息内容类型
     */
    @JSONField(name = "content_type")
    private int contentType;
    /**
     * 该消息所属频道类型
     */
    @JSONField(name = "type")
    private int chatType;
    /**
     * 该消息显示方向，左侧或右侧
     */
    @JSONField(name = "direction")
    private int direction;
    /**
     * 发消息用户的头像
     */
    @JSONField(name = "photo")
    private String avatar;
    /**
     * 该消息发送时产生的时间戳
     */
    @JSONField(name = "create_time")
    private String msgTime;
    /**
     * 该消息内容
     */
    @JSONField(name = "content")
    private String content;
    /**
     * 该消息音频时长
     */
    @JSONField(name = "voice_time")
    private long audioTime;
    /**
     * 该消息视频时长
     */
    @JSONField(name = "videoTime")
    private long videoTime;
    /**
     * 视频封面
     */
    @JSONField(name = "video_cover")
    private String videoCover;
    /**
     * 该消息发送状态 :(0,1,2):发送失败，成功，sending
     */
    @JSONField(name = "sending_status")
    private int sendStatus;
    /**
     * 消息类型
     */
    private int messageType;
    /**
     * 该消息图片的高
     */
    @JSONField(name = "img_height")
    private int imgHeight;
    /**
     * 该消息图片的宽
     */
    @JSONField(name = "img_width")
    private int imgWidth;
    /**
     * 该消息在列表中的位置
     */
    private int position;
    /**
     * 消息是否支持修改
     */
    private boolean editing;
    /**
     * 消息是否正在讯问中
     */
    private boolean answering;
    /**
     * 消息ID
     */
    @JSONField(name = "id")
    private long msgId;
    /**
     * 音频持续时长
     */
    private int audioDuration;
    /**
     * 语音状态
     */
    private int audioState;
    /**
     * 该消息是否为一个提问
     */
    private boolean question;
    /**
     * 提问所附带的问题信息
     */
    @JSONField(name = "answer")
    private GlobalMsg questionMsg;
    /**
     * 消息是否已读
     */
    @JSONField(name = "read")
    private int readType;

    /**
     * The public no-argument constructor lets fastjson create instances while parsing.
     */
    public GlobalMsg() {
    }

    public int getAudioState() {
        return audioState;
    }

    public int getAudioDuration() {
        return audioDuration;
    }

    public int getChatType() {
        return chatType;
    }

    public int getChargeType() {
        return chargeType;
    }

    public int getReadType() {
        return readType;
    }

    public String getVideoCover() {
        return videoCover;
    }

    /**
     * True for chargeType 3 or 4 only.
     */
    public boolean isChargePoint() {
        // 付费课程
        return chargeType == 3 || chargeType == 4;
    }

    public boolean isAnswering() {
        return answering;
    }

    /**
     * False for chargeType 2 or 3. Worked cases: 3 gives a charge point with messages disabled, 4
     * gives a charge point with messages enabled, and 2 gives messages disabled without a charge
     * point.
     */
    public boolean isMsgEnabled() {
        return chargeType != 2 && chargeType != 3;
    }

    public boolean isEditing() {
        return editing;
    }

    /**
     * Each isAudio predicate compares audioState with one constant, so at most one of them is true
     * at a time.
     */
    public boolean isAudioCompletion() {
        return audioState == AUDIO_COMPLETION;
    }

    public boolean isAudioPlaying() {
        return audioState == AUDIO_PLAYING;
    }

    public boolean isAudioLoading() {
        return audioState == AUDIO_LOADING;
    }

    public boolean isAudioPause() {
        return audioState == AUDIO_PAUSE;
    }

    /**
     * Reads only the question flag; it does not check questionMsg, which is what getMessageType
     * tests.
     */
    public boolean isQuestion() {
        return question;
    }

    public int getContentType() {
        return contentType;
    }

    public int getDirection() {
        return direction;
    }

    /**
     * Recomputes and overwrites the stored messageType on every call. For example, contentType 2
     * with questionMsg set returns 5, and with questionMsg null it returns 2.
     */
    public int getMessageType() {
        messageType = questionMsg != null ? CONTENT_REPEAL : contentType;
        return messageType;
    }

    public int getPosition() {
        return position;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    /**
     * Comes from the voice_time key; it is kept apart from audioDuration, which is filled only
     * through setAudioDuration.
     */
    public long getAudioTime() {
        return audioTime;
    }

    /**
     * Maps to the JSON key videoTime, written as it is, unlike the snake_case keys used elsewhere.
     */
    public long getVideoTime() {
        return videoTime;
    }

    public long getMsgId() {
        return msgId;
    }

    public long getLiveId() {
        return liveId;
    }

    public long getSenderId() {
        return senderId;
    }

    public int getImgHeight() {
        return imgHeight;
    }

    public int getImgWidth() {
        return imgWidth;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public GlobalMsg getQuestionMsg() {
        return questionMsg;
    }

    public String getContent() {
        return content;
    }

    /**
     * Returned as the raw string from create_time, with no parsing.
     */
    public String getMsgTime() {
        return msgTime;
    }

    public void setReadType(int readType) {
        this.readType = readType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public void setChargeType(int chargeType) {
        this.chargeType = chargeType;
    }

    public void setVideoCover(String videoCover) {
        this.videoCover = videoCover;
    }

    public void setAnswering(boolean answering) {
        this.answering = answering;
    }

    public void setAudioState(int audioState) {
        this.audioState = audioState;
    }

    /**
     * The cast keeps only the low 32 bits, so a millisecond value above Integer.MAX_VALUE wraps
     * around.
     */
    public void setAudioDuration(long millis) {
        this.audioDuration = (int) (millis);
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
    }

    /**
     * A value set here lasts only until the next getMessageType call replaces it.
     */
    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Changes isQuestion only; getMessageType does not look at this flag.
     */
    public void setQuestion(boolean question) {
        this.question = question;
    }

    /**
     * Takes SEND_FAIL, SEND_SUCCESS or SENDING.
     */
    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    public void setAudioTime(long audioTime) {
        this.audioTime = audioTime;
    }

    public void setVideoTime(long videoTime) {
        this.videoTime = videoTime;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public void setLiveId(long liveId) {
        this.liveId = liveId;
    }

    public void setImgHeight(int imgHeight) {
        this.imgHeight = imgHeight;
    }

    public void setImgWidth(int imgWidth) {
        this.imgWidth = imgWidth;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * A non-null value makes getMessageType return CONTENT_REPEAL from then on; setting null
     * brings back contentType.
     */
    public void setQuestionMsg(GlobalMsg questionMsg) {
        this.questionMsg = questionMsg;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setMsgTime(String msgTime) {
        this.msgTime = msgTime;
    }

    public void setSenderId(long senderId) {
        this.senderId = senderId;
    }
}
