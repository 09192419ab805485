/*
 * Backend stand-in: a small replacement for the course server that can't be had here.
 * This is its in-memory store: accounts, sessions, SMS codes, courses and their messages, orders,
 * balance and recharges, comments, and the chat relay. It starts from backend-data.json.
 * Every method runs under the store's lock; long polls wait on it.
 */
package stubs.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Nothing is saved: accounts, orders and messages live only in these maps for as long as the
 * object does.
 */
public class Store {

    public static class User {
        long id;
        String account, password, nick = "", title = "", intro = "", photo = "", wechat, created;
        int gender, role = 1;
        long balance;
    }

    public static class Course {
        long id, teacherId, chargePoint;
        String title = "", content = "", introduce = "", cover = "", crowd = "", type = "", duration = "", videoNums = "", created;
        long price;
        final Set<Long> listeners = new LinkedHashSet<>();
        final Set<Long> muted = new HashSet<>();
    }

    public static class Msg {
        long id, courseId, fromId, answerTo;
        int type, contentType, imgW, imgH;
        String content = "", videoCover = "", created;
        long voiceTime, videoTime;
        boolean retracted;
    }

    public static class Order {
        long id, userId, courseId, price, pendingBalance, pendingOther;
        String num, created, via = "";
        boolean paid;
    }

    public static class Recharge {
        long id, userId, money;
        String num, created;
        boolean paid;
    }

    public static class Comment {
        long courseId, userId;
        int score, worth, choose;
        String advise, created;
    }

    /** A new or retracted course message, in the order they happened. */
    static class Event {
        long seq;
        Msg msg;
        boolean retract;
    }

    static class RelayMsg {
        long seq;
        String from, room, text;
    }

    final JSONObject data;
    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<String, Long> sessions = new HashMap<>();
    final Map<String, String[]> codes = new HashMap<>();
    final Map<String, String> lastCodes = new HashMap<>();
    final Map<Long, Course> courses = new LinkedHashMap<>();
    final Map<Long, Msg> msgs = new LinkedHashMap<>();
    final Map<Long, Order> orders = new LinkedHashMap<>();
    final Map<String, Recharge> recharges = new LinkedHashMap<>();
    final List<Comment> comments = new ArrayList<>();
    final Map<Long, Set<Long>> reads = new HashMap<>();
    final Set<String> usedCoupons = new HashSet<>();
    final List<JSONObject> feedback = new ArrayList<>();
    final Map<Long, List<JSONObject>> notices = new HashMap<>();
    final List<Event> events = new ArrayList<>();
    final Map<Long, Long> pollCursor = new HashMap<>();
    final Map<String, String> relayUsers = new HashMap<>();
    final Map<String, Set<String>> relayRooms = new HashMap<>();
    final List<RelayMsg> relayMsgs = new ArrayList<>();
    private final Map<String, Long> seqs = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    Store() {
        try (InputStream in = Store.class.getResourceAsStream("/backend-data.json")) {
            data = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException("backend-data.json unreadable", e);
        }
    }

    // ---- for tests: what a person or the payment host would do ----

    /** The code last "delivered" by SMS to this phone, or null. */
    public synchronized String lastSmsCode(String phone) {
        return lastCodes.get(phone);
    }

    /** The newest unpaid order of the account with this phone, or null. */
    public synchronized Long lastUnpaidOrderId(String phone) {
        Long found = null;
        for (Order o : orders.values()) {
            User u = users.get(o.userId);
            if (!o.paid && u != null && phone.equals(u.account)) found = o.id;
        }
        return found;
    }

    /** WeChat's payment notice for an order: the balance part is taken now and the order is paid. */
    public synchronized boolean markOrderPaid(long orderId) {
        Order o = orders.get(orderId);
        if (o == null || o.paid) return false;
        User u = users.get(o.userId);
        if (o.pendingBalance > u.balance) return false;
        u.balance -= o.pendingBalance;
        payDone(o, "wechat");
        return true;
    }

    /** The referer (recharge number) of the newest unpaid recharge of this phone's account, or null. */
    public synchronized String lastUnpaidRecharge(String phone) {
        String found = null;
        for (Recharge r : recharges.values()) {
            User u = users.get(r.userId);
            if (!r.paid && u != null && phone.equals(u.account)) found = r.num;
        }
        return found;
    }

    /** WeChat's payment notice for a recharge: the money goes onto the balance. */
    public synchronized boolean markRechargePaid(String refer) {
        Recharge r = recharges.get(refer);
        if (r == null || r.paid) return false;
        r.paid = true;
        users.get(r.userId).balance += r.money;
        notice(r.userId, "充值成功 " + r.money / 100.0 + " 元");
        return true;
    }

    // ---- helpers used by the endpoints ----

    synchronized long next(String kind) {
        long n = seqs.merge(kind, 1L, Long::sum);
        return kind.equals("user") ? 10000 + n : n;
    }

    String token() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        return hex(b);
    }

    String smsCode(String phone, String type) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, new String[]{code, type, String.valueOf(System.currentTimeMillis())});
        lastCodes.put(phone, code);
        // Codes reach no phone: each is only printed here and kept in lastCodes, where tests read
        // it through lastSmsCode.
        System.out.println("SMS to " + phone + ": " + code);
        return code;
    }

    /** A code is good once, for ten minutes. */
    boolean useCode(String phone, String code) {
        String[] c = codes.get(phone);
        if (c == null || code == null || !c[0].equals(code.trim())) return false;
        if (System.currentTimeMillis() - Long.parseLong(c[2]) > 10 * 60 * 1000) return false;
        codes.remove(phone);
        return true;
    }

    User byAccount(String account) {
        for (User u : users.values()) if (account != null && account.equals(u.account)) return u;
        return null;
    }

    User byWechat(String openId) {
        for (User u : users.values()) if (openId != null && openId.equals(u.wechat)) return u;
        return null;
    }

    User newUser(String account) {
        User u = new User();
        u.id = next("user");
        u.account = account;
        u.nick = account == null ? "" : "用户" + account.substring(Math.max(0, account.length() - 4));
        u.created = now();
        users.put(u.id, u);
        return u;
    }

    String login(User u) {
        String t = token();
        sessions.put(t, u.id);
        return t;
    }

    boolean paid(User u, Course c) {
        if (u == null) return false;
        for (Order o : orders.values()) if (o.paid && o.userId == u.id && o.courseId == c.id) return true;
        return false;
    }

    /** 1 unpaid, 2 paid (or free), 3 the caller's own course. */
    int payStatus(User u, Course c) {
        if (u != null && u.id == c.teacherId) return 3;
        return c.price <= 0 || paid(u, c) ? 2 : 1;
    }

    List<User> buyers(Course c) {
        List<User> list = new ArrayList<>();
        for (Order o : orders.values()) if (o.paid && o.courseId == c.id) list.add(users.get(o.userId));
        return list;
    }

    void payDone(Order o, String via) {
        o.paid = true;
        o.via = via;
        o.pendingBalance = 0;
        o.pendingOther = 0;
        Course c = courses.get(o.courseId);
        c.listeners.add(o.userId);
        notice(o.userId, "购买课程《" + c.title + "》成功");
    }

    void notice(long userId, String text) {
        JSONObject n = new JSONObject();
        n.put("content", text);
        n.put("create_time", now());
        notices.computeIfAbsent(userId, k -> new ArrayList<>()).add(n);
    }

    void event(Msg m, boolean retract) {
        Event e = new Event();
        e.seq = next("event");
        e.msg = m;
        e.retract = retract;
        events.add(e);
        notifyAll();
    }

    long lastEvent() {
        return events.isEmpty() ? 0 : events.get(events.size() - 1).seq;
    }

    String crowdText(String key) {
        return data.getJSONObject("course_crowd").getString(key) == null ? "" : data.getJSONObject("course_crowd").getString(key);
    }

    String typeText(String key) {
        return data.getJSONObject("course_type").getString(key) == null ? "" : data.getJSONObject("course_type").getString(key);
    }

    double score(Course c) {
        int n = 0, sum = 0;
        for (Comment m : comments) if (m.courseId == c.id) { n++; sum += m.score; }
        return n == 0 ? 0 : Math.round(sum * 10.0 / n) / 10.0;
    }

    int commentCount(Course c) {
        int n = 0;
        for (Comment m : comments) if (m.courseId == c.id) n++;
        return n;
    }

    boolean scored(User u, Course c) {
        if (u != null) for (Comment m : comments) if (m.courseId == c.id && m.userId == u.id) return true;
        return false;
    }

    // ---- JSON views, field names as the two apps read them ----

    JSONObject userJson(User u, Course in) {
        JSONObject j = new JSONObject(true);
        j.put("id", u.id);
        j.put("customer_id", u.id);
        j.put("account", u.account);
        j.put("nick_name", u.nick);
        j.put("photo", u.photo);
        j.put("gender", u.gender);
        j.put("title", u.title);
        j.put("introduce", u.intro);
        j.put("role", u.role);
        j.put("balance", u.balance);
        long earned = 0;
        int bought = 0, created = 0;
        for (Order o : orders.values()) {
            if (!o.paid) continue;
            if (o.userId == u.id) bought++;
            if (courses.get(o.courseId).teacherId == u.id) earned += o.price;
        }
        for (Course c : courses.values()) if (c.teacherId == u.id) created++;
        j.put("real_money", earned);
        j.put("money", earned); // the home's earnings row reads this one
        j.put("buy_course", bought);
        j.put("create_course", created);
        j.put("share_course", 0);
        j.put("is_bind", u.wechat != null);
        j.put("rank", 0);
        j.put("speech", in != null && in.muted.contains(u.id) ? 2 : 1);
        if (in != null) j.put("buy", paid(u, in) ? 2 : 1);
        return j;
    }

    JSONObject courseJson(Course c, User viewer) {
        User t = users.get(c.teacherId);
        JSONObject j = new JSONObject(true);
        j.put("id", c.id);
        j.put("title", c.title);
        j.put("content", c.content);
        j.put("introduce", c.introduce);
        j.put("cover", c.cover);
        j.put("cover_m", c.cover);
        j.put("price", c.price);
        j.put("crowd", crowdText(c.crowd));
        j.put("crowd_text", crowdText(c.crowd));
        j.put("crowdId", parseInt(c.crowd));
        j.put("course_type", c.type);
        j.put("course_type_text", typeText(c.type));
        j.put("typeId", parseInt(c.type));
        j.put("duration", c.duration);
        j.put("video_nums", c.videoNums);
        j.put("customer_id", t.id);
        j.put("nick_name", t.nick);
        j.put("photo", t.photo);
        j.put("cus_title", t.title);
        j.put("cus_introduce", t.intro);
        j.put("cust_nickname", t.nick);
        j.put("cust_photo", t.photo);
        j.put("cust_title", t.title);
        j.put("cust_introduce", t.intro);
        int buyers = buyers(c).size();
        j.put("listen_count", c.listeners.size());
        j.put("listen", c.listeners.size());
        j.put("total", c.listeners.size());
        j.put("buy_count", buyers);
        j.put("buy_times", buyers);
        j.put("score", score(c));
        j.put("comment_count", commentCount(c));
        j.put("score_times", commentCount(c));
        j.put("is_score", scored(viewer, c) ? 2 : 1);
        j.put("pay_status", payStatus(viewer, c));
        j.put("edit", viewer != null && viewer.id == c.teacherId ? 1 : 2);
        j.put("create_time", c.created);
        j.put("message_chat_room", "chat" + c.id);
        j.put("course_detail_chat_room", "live" + c.id);
        return j;
    }

    /**
     * charge: 1 open, 2 behind the charge point, 3 the charge point itself while closed, 4 the
     * charge point as the teacher sees it. Closed content is held back.
     */
    JSONObject msgJson(Msg m, User viewer) {
        Course c = courses.get(m.courseId);
        User from = users.get(m.fromId);
        boolean owner = viewer != null && viewer.id == c.teacherId;
        boolean open = m.type != 1 || c.chargePoint == 0 || m.id < c.chargePoint || payStatus(viewer, c) > 1;
        int charge = !open ? (m.id == c.chargePoint ? 3 : 2) : (owner && m.id == c.chargePoint ? 4 : 1);
        JSONObject j = new JSONObject(true);
        j.put("id", m.id);
        j.put("course_id", m.courseId);
        j.put("from_id", m.fromId);
        j.put("nick_name", from.nick);
        j.put("photo", from.photo);
        j.put("direction", m.fromId == c.teacherId ? 1 : 2);
        j.put("type", m.type);
        j.put("content_type", m.contentType);
        j.put("content", open ? m.content : "");
        j.put("voice_time", m.voiceTime);
        j.put("video_time", m.videoTime);
        j.put("videoTime", m.videoTime);
        j.put("video_cover", open ? m.videoCover : "");
        j.put("img_width", m.imgW);
        j.put("img_height", m.imgH);
        j.put("create_time", m.created);
        j.put("charge", charge);
        j.put("charge_type", charge);
        j.put("read", viewer != null && reads.getOrDefault(viewer.id, Set.of()).contains(m.id) ? 1 : 2);
        j.put("retract", viewer != null && (owner || viewer.id == m.fromId) ? "2" : "1");
        j.put("sending_status", 1);
        if (m.answerTo != 0 && msgs.containsKey(m.answerTo)) j.put("answer", msgJson(msgs.get(m.answerTo), viewer));
        return j;
    }

    JSONArray courses(Iterable<Course> list, User viewer) {
        JSONArray a = new JSONArray();
        for (Course c : list) a.add(courseJson(c, viewer));
        return a;
    }

    static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    static String md5(String s) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }
}
