/*
 * Describes one live session as fastjson maps it from server JSON, with @JSONField tying fields to
 * wire keys such as course_detail_chat_room or cus_title, and inherits BaseField's status fields
 * so one instance can stand as a whole response. Besides plain getters and setters, it turns three
 * integer status codes into booleans and scales the stored price down on read. It implements
 * Serializable, so an instance can be written with Java serialization.
 */
package com.zensalio.live.data.live.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.zensalio.live.data.BaseField;
import com.zensalio.live.data.user.model.UserInfo;

import java.io.Serializable;
import java.util.List;

public class LiveInfo extends BaseField implements Serializable{
    /**
     * Compared with editStatus in isEditEnable; any other value, including the default 0, reads as
     * not editable.
     */
    private static final int EDIT_ENABLE = 1;
    /**
     * Compared with payStatus in isPay; only the value 2 reads as paid, so 0 and 1 both read as
     * unpaid.
     */
    private static final int PAY_OK = 2;

    /**
     * Two room ids arrive under different keys and are kept in separate fields; nothing here links
     * or compares them.
     */
    @JSONField(name = "message_chat_room")
    private String chatRoomId;
    @JSONField(name = "course_detail_chat_room")
    private String liveRoomId;

    @JSONField(name = "id")
    private long id;
    @JSONField(name = "title")
    private String title;
    @JSONField(name = "content")
    private String desc;
    @JSONField(name = "listen_count")
    private int listenSum;
    @JSONField(name = "crowd_text")
    private String crowd;
    @JSONField(name = "cover_m")
    private String cover;

    /**
     * totalListener comes from total and listenSum from listen_count; both are stored side by
     * side, and neither is derived from the other or from the student lists.
     */
    @JSONField(name = "total")
    private int totalListener;
    @JSONField(name = "price")
    private double price;
    /**
     * buyStudents and listenStudents come from the separate keys buy_list and customer_list;
     * totalPayer from buy_count is never checked against either list's size.
     */
    @JSONField(name = "buy_list")
    private List<UserInfo> buyStudents;
    @JSONField(name = "buy_count")
    private int totalPayer;
    @JSONField(name = "customer_id")
    private long teacherId;
    @JSONField(name = "customer_list")
    private List<UserInfo> listenStudents;

    @JSONField(name = "nick_name")
    private String teacherName;
    @JSONField(name = "photo")
    private String teacherAvatar;
    @JSONField(name = "cus_title")
    private String teacherTitle;
    @JSONField(name = "cus_introduce")
    private String teacherIntro;

    @JSONField(name = "pay_status")
    private int payStatus;

    private int crowdId;
    private int typeId;
    @JSONField(name = "comment_count")
    private int commentCount;

    @JSONField(name = "course_type_text")
    private String label;

    @JSONField(name = "edit")
    private int editStatus;

    private int editPrice;

    @JSONField(name = "score")
    private double score;

    @JSONField(name = "is_score")
    private int scored;

    /**
     * Declared below the field it tests; isScored is true only when scored equals 2.
     */
    private static final int SCORE_OK = 2;

    public List<UserInfo> getBuyStudents() {
        return buyStudents;
    }

    public String getChatRoomId() {
        return chatRoomId;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public String getCover() {
        return cover;
    }

    public String getCrowd() {
        return crowd;
    }

    public int getCrowdId() {
        return crowdId;
    }

    public String getDesc() {
        return desc;
    }

    public int getEditPrice() {
        return editPrice;
    }

    public int getEditStatus() {
        return editStatus;
    }

    public long getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public List<UserInfo> getListenStudents() {
        return listenStudents;
    }

    public int getListenSum() {
        return listenSum;
    }

    public String getLiveRoomId() {
        return liveRoomId;
    }

    public int getPayStatus() {
        return payStatus;
    }

    /**
     * Scales the raw value down by 100 on every read, so a stored 1990 reads as 19.9; the result
     * is a double, so a value not divisible by 100 keeps its fraction.
     */
    public double getPrice() {
        return price / 100 ;
    }

    public double getScore() {
        return score;
    }

    public int getScored() {
        return scored;
    }

    public String getTeacherAvatar() {
        return teacherAvatar;
    }

    public long getTeacherId() {
        return teacherId;
    }

    public String getTeacherIntro() {
        return teacherIntro;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public String getTeacherTitle() {
        return teacherTitle;
    }

    public String getTitle() {
        return title;
    }

    public int getTotalListener() {
        return totalListener;
    }

    public int getTotalPayer() {
        return totalPayer;
    }

    public int getTypeId() {
        return typeId;
    }

    public boolean isEditEnable() {
        return editStatus == EDIT_ENABLE;
    }

    public boolean isPay() {
        return payStatus == PAY_OK;
    }

    public boolean isScored() {
        return scored == SCORE_OK;
    }

    public void setBuyStudents(List<UserInfo> buyStudents) {
        this.buyStudents = buyStudents;
    }

    public void setChatRoomId(String chatRoomId) {
        this.chatRoomId = chatRoomId;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setCrowd(String crowd) {
        this.crowd = crowd;
    }

    public void setCrowdId(int crowdId) {
        this.crowdId = crowdId;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setEditPrice(int editPrice) {
        this.editPrice = editPrice;
    }

    public void setEditStatus(int editStatus) {
        this.editStatus = editStatus;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setListenStudents(List<UserInfo> listenStudents) {
        this.listenStudents = listenStudents;
    }

    public void setListenSum(int listenSum) {
        this.listenSum = listenSum;
    }

    public void setLiveRoomId(String liveRoomId) {
        this.liveRoomId = liveRoomId;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    /**
     * Stores the value unscaled, in the same units as the JSON price key; passing in a value from
     * getPrice would make the next read 100 times smaller, so 19.9 would read as 0.199.
     */
    public void setPrice(double price) {
        this.price = price;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public void setScored(int scored) {
        this.scored = scored;
    }

    public void setTeacherAvatar(String teacherAvatar) {
        this.teacherAvatar = teacherAvatar;
    }

    public void setTeacherId(long teacherId) {
        this.teacherId = teacherId;
    }

    public void setTeacherIntro(String teacherIntro) {
        this.teacherIntro = teacherIntro;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public void setTeacherTitle(String teacherTitle) {
        this.teacherTitle = teacherTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotalListener(int totalListener) {
        this.totalListener = totalListener;
    }

    public void setTotalPayer(int totalPayer) {
        this.totalPayer = totalPayer;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }
}
