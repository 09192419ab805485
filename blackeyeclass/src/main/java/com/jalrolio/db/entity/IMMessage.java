/*
 * Holds one chat message as a mutable data object with no behaviour of its own. It carries
 * identifiers, numeric codes for type, send status and direction, and sender details. Each media
 * kind (text, image, audio, video) has fields for both an online URL and a local path. Values go
 * in through one of three constructors or the setters and come back out through the getters or
 * toString. Nothing is validated or derived, so whichever code fills an instance decides which
 * fields belong together.
 */
package com.jalrolio.db.entity;

/**
 * Every field is a wrapper or String reference, so null is how an unset value shows. Reading one
 * into a primitive, such as int w = getImg_wid(), throws NullPointerException when it is unset.
 */
public class IMMessage {
	/**索引id*/
    private Long id;
    /**消息id*/
    private String message_Id;
    /**课程id*/
    private String course_Id;
    /**老师id*/
    private String customer_id;
    /**消息类型*/
    private Integer message_Type;
    /**消息状态*/
    private Integer send_Statu;
    /**消息时间*/
    private Long message_Time;
    /**消息的方向*/
    private Integer message_Direct;
    /**用户头像URl*/
    private String user_Head;
    /**用户id*/
    private String user_Id;
    /**用户昵称*/
    private String user_NickName;
    /**充值多少免币*/
    private Integer charge;
    /**文本内容*/
    private String txt_content;
    /**图片地址Url*/
    private String image_Url;
    /**图片地址本地*/
    private String image_Local;
    /**音频本地地址*/
    private String audio_Local;
    /**语音已读未读*/
    private Integer isRead;
    /**音频线上地址*/
    private String audio_Url;
    /**音频时间*/
    private Integer audio_length;
    /**视频截图URL*/
    private String video_Image_Url;
    /**视频截图本地*/
    private String video_Image_Local;
    /**视频URL*/
    private String video_Url;
    /**视频本地地址*/
    private String video_Local;
    /**视频时间*/
    private Integer video_length;
    /**图片真实宽度*/
    private Integer img_wid;
    /**图片真实高度*/
    private Integer img_hei;
    /**
     * Has no descriptive comment, unlike the fields above. It is filled only through setRetract:
     * the 26-argument constructor leaves it null, and toString does not print it.
     */
    private String retract;

    public String getRetract() {
        return retract;
    }

    public void setRetract(String retract) {
        this.retract = retract;
    }

    /**
     * Like retract, it is left null by every constructor, only setRole assigns it, and toString
     * omits it.
     */
    private String role;

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    /**
     * Leaves all 28 fields null, so callers must fill what they need through the setters before
     * reading any numeric field into a primitive.
     */
    public IMMessage() {
    }

    /**
     * Sets only the index id. Every other field, including retract and role, stays null until a
     * setter assigns it.
     */
    public IMMessage(Long id) {
        this.id = id;
    }

    /**
     * Assigns the 26 parameters to the fields in the same order as they are declared. Many
     * neighbouring parameters share a type, such as img_wid and img_hei (both Integer) or
     * audio_Local and isRead in a row of Strings and Integers. Swapping two of them in a call
     * still compiles and silently stores values in the wrong fields. retract and role are not
     * parameters here.
     */
    public IMMessage(Long id, String message_Id, String course_Id, String customer_id, Integer message_Type, Integer send_Statu, Long message_Time, Integer message_Direct, String user_Head, String user_Id, String user_NickName, Integer charge, String txt_content, String image_Url, String image_Local, String audio_Local, Integer isRead, String audio_Url, Integer audio_length, String video_Image_Url, String video_Image_Local, String video_Url, String video_Local, Integer video_length, Integer img_wid, Integer img_hei) {
        this.id = id;
        this.message_Id = message_Id;
        this.course_Id = course_Id;
        this.customer_id = customer_id;
        this.message_Type = message_Type;
        this.send_Statu = send_Statu;
        this.message_Time = message_Time;
        this.message_Direct = message_Direct;
        this.user_Head = user_Head;
        this.user_Id = user_Id;
        this.user_NickName = user_NickName;
        this.charge = charge;
        this.txt_content = txt_content;
        this.image_Url = image_Url;
        this.image_Local = image_Local;
        this.audio_Local = audio_Local;
        this.isRead = isRead;
        this.audio_Url = audio_Url;
        this.audio_length = audio_length;
        this.video_Image_Url = video_Image_Url;
        this.video_Image_Local = video_Image_Local;
        this.video_Url = video_Url;
        this.video_Local = video_Local;
        this.video_length = video_length;
        this.img_wid = img_wid;
        this.img_hei = img_hei;
    }

    /**
     * The getters and setters below read and assign the field directly, with no checks, defaults
     * or conversions. A setter given null clears the field.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMessage_Id() {
        return message_Id;
    }

    public void setMessage_Id(String message_Id) {
        this.message_Id = message_Id;
    }

    public String getCourse_Id() {
        return course_Id;
    }

    public void setCourse_Id(String course_Id) {
        this.course_Id = course_Id;
    }

    public String getCustomer_id() {
        return customer_id;
    }

    public void setCustomer_id(String customer_id) {
        this.customer_id = customer_id;
    }

    /**
     * message_Type is a bare Integer code. Nothing here limits it to a set of values, so any int
     * is accepted.
     */
    public Integer getMessage_Type() {
        return message_Type;
    }

    public void setMessage_Type(Integer message_Type) {
        this.message_Type = message_Type;
    }

    public Integer getSend_Statu() {
        return send_Statu;
    }

    public void setSend_Statu(Integer send_Statu) {
        this.send_Statu = send_Statu;
    }

    /**
     * message_Time is a Long with no unit enforced by this class. Readers must agree with writers
     * on what the number counts.
     */
    public Long getMessage_Time() {
        return message_Time;
    }

    public void setMessage_Time(Long message_Time) {
        this.message_Time = message_Time;
    }

    /**
     * message_Direct, like message_Type and send_Statu, is stored as given. No constants or checks
     * in this class tie it to particular values.
     */
    public Integer getMessage_Direct() {
        return message_Direct;
    }

    public void setMessage_Direct(Integer message_Direct) {
        this.message_Direct = message_Direct;
    }

    public String getUser_Head() {
        return user_Head;
    }

    public void setUser_Head(String user_Head) {
        this.user_Head = user_Head;
    }

    public String getUser_Id() {
        return user_Id;
    }

    public void setUser_Id(String user_Id) {
        this.user_Id = user_Id;
    }

    public String getUser_NickName() {
        return user_NickName;
    }

    public void setUser_NickName(String user_NickName) {
        this.user_NickName = user_NickName;
    }

    public Integer getCharge() {
        return charge;
    }

    public void setCharge(Integer charge) {
        this.charge = charge;
    }

    public String getTxt_content() {
        return txt_content;
    }

    public void setTxt_content(String txt_content) {
        this.txt_content = txt_content;
    }

    public String getImage_Url() {
        return image_Url;
    }

    public void setImage_Url(String image_Url) {
        this.image_Url = image_Url;
    }

    public String getImage_Local() {
        return image_Local;
    }

    public void setImage_Local(String image_Local) {
        this.image_Local = image_Local;
    }

    public String getAudio_Local() {
        return audio_Local;
    }

    public void setAudio_Local(String audio_Local) {
        this.audio_Local = audio_Local;
    }

    /**
     * isRead is kept as an Integer rather than a boolean. Any value, including null, is accepted,
     * so code testing it must decide how to treat values other than the ones it writes.
     */
    public Integer getIsRead() {
        return isRead;
    }

    public void setIsRead(Integer isRead) {
        this.isRead = isRead;
    }

    public String getAudio_Url() {
        return audio_Url;
    }

    public void setAudio_Url(String audio_Url) {
        this.audio_Url = audio_Url;
    }

    public Integer getAudio_length() {
        return audio_length;
    }

    public void setAudio_length(Integer audio_length) {
        this.audio_length = audio_length;
    }

    public String getVideo_Image_Url() {
        return video_Image_Url;
    }

    public void setVideo_Image_Url(String video_Image_Url) {
        this.video_Image_Url = video_Image_Url;
    }

    public String getVideo_Image_Local() {
        return video_Image_Local;
    }

    public void setVideo_Image_Local(String video_Image_Local) {
        this.video_Image_Local = video_Image_Local;
    }

    public String getVideo_Url() {
        return video_Url;
    }

    public void setVideo_Url(String video_Url) {
        this.video_Url = video_Url;
    }

    public String getVideo_Local() {
        return video_Local;
    }

    public void setVideo_Local(String video_Local) {
        this.video_Local = video_Local;
    }

    /**
     * video_length and audio_length are plain Integers, stored as given. No unit is applied and no
     * range check is made.
     */
    public Integer getVideo_length() {
        return video_length;
    }

    public void setVideo_length(Integer video_length) {
        this.video_length = video_length;
    }

    /**
     * img_wid and img_hei are stored independently. Nothing keeps them consistent with each other
     * or with image_Url or image_Local.
     */
    public Integer getImg_wid() {
        return img_wid;
    }

    public void setImg_wid(Integer img_wid) {
        this.img_wid = img_wid;
    }

    public Integer getImg_hei() {
        return img_hei;
    }

    public void setImg_hei(Integer img_hei) {
        this.img_hei = img_hei;
    }

    @Override
    public String toString() {
        // Builds the text by string concatenation over 26 fields in declaration order, leaving out
        // retract and role. String fields are wrapped in single quotes and numeric ones are not.
        // So with message_Id null and charge 5 the output contains message_Id='null', charge=5. A
        // null String prints the same as the literal text "null".
        return "IMMessage{" +
                "id=" + id +
                ", message_Id='" + message_Id + '\'' +
                ", course_Id='" + course_Id + '\'' +
                ", customer_id='" + customer_id + '\'' +
                ", message_Type=" + message_Type +
                ", send_Statu=" + send_Statu +
                ", message_Time=" + message_Time +
                ", message_Direct=" + message_Direct +
                ", user_Head='" + user_Head + '\'' +
                ", user_Id='" + user_Id + '\'' +
                ", user_NickName='" + user_NickName + '\'' +
                ", charge=" + charge +
                ", txt_content='" + txt_content + '\'' +
                ", image_Url='" + image_Url + '\'' +
                ", image_Local='" + image_Local + '\'' +
                ", audio_Local='" + audio_Local + '\'' +
                ", isRead=" + isRead +
                ", audio_Url='" + audio_Url + '\'' +
                ", audio_length=" + audio_length +
                ", video_Image_Url='" + video_Image_Url + '\'' +
                ", video_Image_Local='" + video_Image_Local + '\'' +
                ", video_Url='" + video_Url + '\'' +
                ", video_Local='" + video_Local + '\'' +
                ", video_length=" + video_length +
                ", img_wid=" + img_wid +
                ", img_hei=" + img_hei +
                '}';
    }
}
