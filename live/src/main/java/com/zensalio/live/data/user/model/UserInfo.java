/*
 * Carries a user's profile, role, speaking permission, counters and money figures, filled from
 * server JSON by fastjson using the keys in each JSONField. Money fields hold cents and their
 * getters divide by 100, while setters store raw values. Several getters turn missing values into
 * defaults, and gender is kept as a code that converts to and from Chinese text.
 */
package com.zensalio.live.data.user.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.zensalio.live.data.BaseField;

import java.io.Serializable;

public class UserInfo extends BaseField implements Serializable{
    /**
     * Values of speakStatus (JSON key speech): 1 allows speaking, 2 forbids it.
     */
    public static final int ENABLE_SPEAK = 1;
    public static final int DISABLE_SPEAK = 2;
    /**
     * Values of role: 1 student, 2 teacher.
     */
    public static final int ROLE_STUDENT = 1;
    public static final int ROLE_TEACHER = 2;

    /**
     * 用户ID
     */
    @JSONField(name = "id")
    private long userId;

    /**
     * Separate from userId, which maps from the JSON key id.
     */
    @JSONField(name = "customer_id")
    private long customerId;

    /**
     * 授权主体
     */
    @JSONField(name = "token")
    private String token;

    /**
     * 用户性别
     */
    @JSONField(name = "gender")
    private int gender;

    /**
     * 用户号码
     */
    @JSONField(name = "account")
    private String account;

    /**
     * 用户状态
     */
    @JSONField(name = "speech")
    private int speakStatus;

    /**
     * 用户头衔
     */
    @JSONField(name = "title")
    private String title;

    /**
     * 创建课程数
     */
    @JSONField(name = "create_course")
    private int createLiveNum;

    /**
     * 分享课程数
     */
    @JSONField(name = "share_course")
    private int shareLiveNum;

    /**
     * 购买课程数
     */
    @JSONField(name = "buy_course")
    private int buyLiveNum;

    /**
     * 头像
     */
    @JSONField(name = "photo")
    private String avatar;

    /**
     * 昵称
     */
    @JSONField(name = "nick_name")
    private String nickname;

    /**
     * 简介
     */
    @JSONField(name = "introduce")
    private String intro;

    /**
     * 是否绑定
     */
    @JSONField(name = "is_bind")
    private boolean bind;

    /**
     * 用户排名
     */
    @JSONField(name = "rank")
    private int rank;

    /**
     * 用户身份
     */
    @JSONField(name = "role")
    private int role;

    /**
     * Amounts in cents; getMoney, getBalance and getEarnings divide by 100.
     */
    @JSONField(name = "money")
    private double money = 0;

    @JSONField(name = "balance")
    private double balance = 0;

    @JSONField(name = "real_money")
    private double earnings = 0;

    public String getAccount() {
        return account;
    }

    public String getAvatar() {
        return avatar;
    }

    /**
     * Floating division: a stored 2550 returns 25.5, and setBalance(25.5) would read back as
     * 0.255.
     */
    public double getBalance() {
        return balance / 100;
    }

    public int getBuyLiveNum() {
        return buyLiveNum;
    }

    public int getCreateLiveNum() {
        return createLiveNum;
    }

    public long getCustomerId() {
        return customerId;
    }

    public double getEarnings() {
        return earnings / 100;
    }

    public int getGender() {
        return gender;
    }

    /**
     * 1 gives 男, 2 gives 女, any other code an empty string; setGender(String) is its inverse.
     */
    public String getGenderText() {
        return gender == 1 ? "男" : gender == 2 ? "女" : "";
    }

    public String getIntro() {
        return intro;
    }

    public double getMoney() {
        return money / 100;
    }

    /**
     * Never returns null, so callers can concatenate or measure it directly.
     */
    public String getNickname() {
        if (nickname == null)
            return "";
        return nickname;
    }

    public int getRank() {
        return rank;
    }

    public int getRole() {
        return role;
    }

    public int getShareLiveNum() {
        return shareLiveNum;
    }

    public int getSpeakStatus() {
        return speakStatus;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns an empty string rather than null when the server sent no token.
     */
    public String getToken() {
        return token == null ? "" : token;
    }

    public long getUserId() {
        return userId;
    }

    public boolean isBind() {
        return bind;
    }

    /**
     * Only code 2 counts as disabled; 0 from a missing field or any other value reads as allowed.
     */
    public boolean isDisableSpeak() {
        return speakStatus == DISABLE_SPEAK;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public void setBind(boolean bind) {
        this.bind = bind;
    }

    public void setBuyLiveNum(int buyLiveNum) {
        this.buyLiveNum = buyLiveNum;
    }

    public void setCreateLiveNum(int createLiveNum) {
        this.createLiveNum = createLiveNum;
    }

    public void setCustomerId(long customerId) {
        this.customerId = customerId;
    }

    /**
     * Takes cents, like setMoney and setBalance, because the getter divides by 100.
     */
    public void setEarnings(double earnings) {
        this.earnings = earnings;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    /**
     * Maps 男 to 1, 女 to 2 and any other text to 0; a null argument throws NullPointerException
     * from equals.
     */
    public void setGender(String gender) {
        if (gender.equals("男"))
            this.gender = 1;
        else if (gender.equals("女"))
            this.gender = 2;
        else this.gender = 0;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public void setShareLiveNum(int shareLiveNum) {
        this.shareLiveNum = shareLiveNum;
    }

    public void setSpeakStatus(int speakStatus) {
        this.speakStatus = speakStatus;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
