/*
 * Plain holder of the user's profile as strings, with one getter and one setter per field and no
 * checks, so any field may be null or empty. The field names follow the server's JSON keys, such
 * as nick_name.
 */
package com.jalvovel.blackeyeclass.Bean;

/**
 * The signed-in user, as the login reply's "res" gives it and as it is cached under sp["userinfo"].
 */
public class UserInfo {
    /**
     * ChangeClassActivity.saveUserInfo refreshes only role, gender, introduce, nick_name, photo
     * and title from the server; id, account, balance, buy_course and create_course keep their
     * cached values.
     */
    private String id;
    private String account;
    private String role;
    private String gender;
    private String nick_name;
    private String photo;
    private String title;
    private String introduce;
    /**
     * Held as text like every other field, so any arithmetic on balance needs parsing first.
     */
    private String balance;
    private String buy_course;
    private String create_course;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getBuy_course() {
        return buy_course;
    }

    public void setBuy_course(String buy_course) {
        this.buy_course = buy_course;
    }

    public String getCreate_course() {
        return create_course;
    }

    public void setCreate_course(String create_course) {
        this.create_course = create_course;
    }
}
