/*
 * Holds one course record as thirty String fields, with a getter and setter for each and nothing
 * else. There is no constructor beyond the implicit no-argument one, no validation and no derived
 * value. Data enters only through the setters and leaves only through the getters, so any parsing,
 * defaulting or null handling belongs to the code that fills and reads it.
 */
package com.jalvovel.blackeyeclass.Bean;

/**
 * With no explicit constructor, a new instance has every field null. A field stays null until its
 * setter is called, so readers must expect null for any value that was never supplied.
 */
public class CourseBean {
    /**
     * The field names use underscores and the accessors keep them (for example getIs_new and
     * getScore_times), so anything that derives property names from accessors sees the same
     * underscored names, such as is_new and score_times.
     */
    private String sign;
    private String is_new;
    private String listen;
    private String crowd;
    private String is_score;
    private String score_times;
    private String cover_m;
    private String title;
    private String content;
    private String cover;
    private String duration;
    /**
     * Flag- and count-like values such as is_new, is_score, score and score_times are plain
     * Strings. Any comparison or arithmetic needs the caller to parse them first, and a
     * non-numeric value only fails at that point.
     */
    private String score;
    private String course_type_text;
    private String outline;
    private String course_type;

    private String buy_times;
    /**
     * price, buy_times and charge are Strings too, so ordering them as text compares characters
     * and not numbers. For example, "10" sorts before "9".
     */
    private String price;
    private String rownumber;
    private String cust_photo;
    private String id;
    private String poster_m;
    private String cust_nickname;
    private String charge;
    /**
     * create_time keeps whatever text was set; nothing here parses it as a date or applies a time
     * zone.
     */
    private String create_time;
    private String introduce;
    private String cust_title;
    private String detail;
    private String customer_id;
    private String cust_introduce;
    private String poster;

    /**
     * Each accessor reads or writes its field directly, with no checks. Passing null to a setter
     * simply stores null.
     */
    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getIs_new() {
        return is_new;
    }

    public void setIs_new(String is_new) {
        this.is_new = is_new;
    }

    public String getListen() {
        return listen;
    }

    public void setListen(String listen) {
        this.listen = listen;
    }

    public String getIs_score() {
        return is_score;
    }

    public void setIs_score(String is_score) {
        this.is_score = is_score;
    }

    public String getScore_times() {
        return score_times;
    }

    public void setScore_times(String score_times) {
        this.score_times = score_times;
    }

    public String getCover_m() {
        return cover_m;
    }

    public void setCover_m(String cover_m) {
        this.cover_m = cover_m;
    }

    public String getCrowd() {
        return crowd;
    }

    public void setCrowd(String crowd) {
        this.crowd = crowd;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getCourse_type_text() {
        return course_type_text;
    }

    public void setCourse_type_text(String course_type_text) {
        this.course_type_text = course_type_text;
    }

    public String getOutline() {
        return outline;
    }

    public void setOutline(String outline) {
        this.outline = outline;
    }

    public String getCourse_type() {
        return course_type;
    }

    public void setCourse_type(String course_type) {
        this.course_type = course_type;
    }

    public String getBuy_times() {
        return buy_times;
    }

    public void setBuy_times(String buy_times) {
        this.buy_times = buy_times;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getRownumber() {
        return rownumber;
    }

    public void setRownumber(String rownumber) {
        this.rownumber = rownumber;
    }

    public String getCust_photo() {
        return cust_photo;
    }

    public void setCust_photo(String cust_photo) {
        this.cust_photo = cust_photo;
    }

    /**
     * id and customer_id are Strings, so comparing two records by id must use equals and not ==.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPoster_m() {
        return poster_m;
    }

    public void setPoster_m(String poster_m) {
        this.poster_m = poster_m;
    }

    public String getCust_nickname() {
        return cust_nickname;
    }

    public void setCust_nickname(String cust_nickname) {
        this.cust_nickname = cust_nickname;
    }

    public String getCharge() {
        return charge;
    }

    public void setCharge(String charge) {
        this.charge = charge;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getCust_title() {
        return cust_title;
    }

    public void setCust_title(String cust_title) {
        this.cust_title = cust_title;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getCustomer_id() {
        return customer_id;
    }

    public void setCustomer_id(String customer_id) {
        this.customer_id = customer_id;
    }

    public String getCust_introduce() {
        return cust_introduce;
    }

    public void setCust_introduce(String cust_introduce) {
        this.cust_introduce = cust_introduce;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }


}
