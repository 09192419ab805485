/*
 * Backend stand-in: a small replacement for the course server that can't be had here.
 * These are its endpoints, written from what the two apps send and read back; each does its
 * work on the in-memory Store. Every answer is the envelope
 * {success, status, message, msg, res}: status 1 on success, -1 when refused, 10007 when the
 * session is missing or over, 0 when a sign-in identity still needs a phone.
 */
package stubs.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import stubs.backend.Backend.Req;
import stubs.backend.Store.Comment;
import stubs.backend.Store.Course;
import stubs.backend.Store.Msg;
import stubs.backend.Store.Order;
import stubs.backend.Store.Recharge;
import stubs.backend.Store.User;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

final class Api {

    static final Map<String, Function<Req, Object>> ROUTES = new HashMap<>();
    private static Backend b;
    private static Store s;

    /** A refusal: the handler stops and this envelope is the answer. */
    static final class Fail extends RuntimeException {
        final JSONObject body;

        Fail(JSONObject body) {
            super(null, null, false, false);
            this.body = body;
        }
    }

    private Api() {
    }

    static JSONObject env(boolean success, int status, String message, Object res) {
        JSONObject j = new JSONObject(true);
        j.put("success", success);
        j.put("status", status);
        j.put("message", message);
        j.put("msg", message);
        j.put("res", res == null ? "" : res);
        return j;
    }

    static JSONObject ok(Object res) {
        return env(true, 1, "成功", res);
    }

    static JSONObject ok(Object res, String message) {
        return env(true, 1, message, res);
    }

    static Fail fail(String message) {
        return new Fail(env(false, -1, message, ""));
    }

    static User need(Req r) {
        if (r.user == null) throw new Fail(env(false, 10007, "登录已失效，请重新登录", ""));
        return r.user;
    }

    static Course course(Req r, String key) {
        Course c = s.courses.get(r.num(key, 0));
        if (c == null) throw fail("课程不存在");
        return c;
    }

    static void on(Function<Req, Object> f, String... paths) {
        for (String p : paths) ROUTES.put(p, f);
    }

    static void init(Backend backend) {
        b = backend;
        s = backend.store;
        // accounts
        on(Api::send, "customer/send");
        on(Api::register, "customer/register");
        on(Api::login, "customer/login");
        on(r -> ok(s.userJson(need(r), null)), "customer/is_login", "customer/personal_center");
        on(Api::logout, "customer/logout");
        on(Api::customerInfo, "customer/get_customer_info");
        on(Api::improve, "customer/improve");
        on(Api::toTeacher, "customer/update_to_teacher");
        on(Api::wechatLogin, "api/wechat_login");
        on(Api::wechatBind, "api/wechat_bind");
        on(Api::phoneBind, "api/phone_bind", "customer/bind_mobile");
        // courses and lists
        on(Api::createCourse, "customer/create_course");
        on(Api::updateCourse, "course/update_course");
        on(r -> ok(s.courseJson(course(r, "course_id"), r.user)), "course/course_info");
        on(Api::homeList, "api/get_home_course_list");
        on(Api::bySort, "api/get_course_list_by_sort");
        on(r -> ok(page(s.courses(newest(all()), r.user), r, 10)), "course/course_list");
        on(Api::myCourses, "customer/my_course");
        on(Api::bought, "customer/already_buy");
        on(Api::others, "api/get_customer_others_course");
        on(Api::topicCourses, "api/get_topices_list");
        on(r -> ok(s.data.getJSONArray("topics")), "api/get_home_topices_list");
        on(Api::topic, "api/get_topices_detail");
        on(r -> ok(s.data.getJSONArray("banners")), "api/get_banner_list");
        on(Api::courseTypes, "api/get_course_type");
        on(Api::tags, "course/set_tag");
        // course content and discussion
        on(Api::createDetail, "customer/create_course_detail");
        on(r -> postMessage(r, false), "customer/save_message");
        on(r -> postMessage(r, true), "chat0/reply_message");
        on(Api::detailList, "course/course_detail_list");
        on(Api::chatMessages, "chat0/chat_message");
        on(Api::setCharge, "course/set_charge");
        on(Api::retract, "course/retract_message");
        on(Api::messageStatus, "chat0/message_status");
        on(Api::messageServlet, "MessageServlet");
        // orders, pay, balance
        on(Api::buy, "course/buy_course");
        on(Api::pay, "course/pay");
        on(Api::payFromBalance, "course/pay_course");
        on(Api::payWhollyOutside, "wxpay/Sign/run");
        on(Api::recharge, "course/recharge");
        on(Api::rechargeRecord, "customer/recharge_record");
        on(r -> ok(s.data.getJSONArray("recharge_options")), "api/get_recharge_list");
        on(Api::coupon, "api/use_coupon_code");
        // comments, students, mute, share, misc
        on(Api::score, "customer/score");
        on(Api::comments, "api/get_course_comment_list");
        on(Api::listeners, "course/course_customer", "course/course_customer_new");
        on(Api::buyers, "course/buy_list", "course/buy_list_new");
        on(r -> { Course c = course(r, "course_id"); return ok(s.userJson(s.users.get(c.teacherId), c)); }, "course/teacher");
        on(Api::speech, "chat0/speech");
        on(Api::shareInfo, "customer/share_info");
        on(Api::pushIn, "chat0/push_in");
        // res: the server clock less the caller's timestamp, which the caller adds to its own clock
        on(r -> ok(System.currentTimeMillis() - r.num("timestamp", System.currentTimeMillis())), "chat0/get_server_time");
        on(Api::feedback, "chat0/feedback");
        on(Api::checkVersion, "api/check_version");
        on(r -> { need(r); return ok("/h5/order.html"); }, "products/productChannel/get_channel_order");
        on(Api::notices, "customer/message");
        on(r -> ok(s.data.getJSONObject("activity")), "api/activity");
        // chat relay for the chat-client stand-in
        on(Api::relayRegister, "chat/register");
        on(Api::relayLogin, "chat/login");
        on(Api::relayJoin, "chat/join");
        on(Api::relayLeave, "chat/leave");
        on(Api::relaySend, "chat/send");
        on(Api::relayPoll, "chat/poll");
    }

    // ------------------------------------------------------------ accounts

    private static Object send(Req r) {
        String phone = r.get("phone"), type = r.get("type");
        if (!phone.matches("1\\d{10}")) throw fail("手机号格式不正确");
        User u = s.byAccount(phone);
        if (type.equals("1") && u != null && u.password != null) throw fail("该手机号已注册");
        if (type.equals("2") && u == null) throw fail("该手机号未注册");
        s.smsCode(phone, type);
        return ok("", "验证码已发送");
    }

    /** No type: sign in by code (the account is made on first use); 1 register; 2 new password. */
    private static Object register(Req r) {
        String account = r.get("account"), type = r.get("type"), password = r.get("password");
        User u = s.byAccount(account);
        if (type.equals("1") && u != null && u.password != null) throw fail("该手机号已注册");
        if (type.equals("2") && u == null) throw fail("该手机号未注册");
        if ((type.equals("1") || type.equals("2")) && password.isEmpty()) throw fail("请输入密码");
        if (!s.useCode(account, r.get("check_code"))) throw fail("验证码错误");
        if (u == null) u = s.newUser(account);
        if (type.equals("1") || type.equals("2")) {
            u.password = password;
            return ok(s.userJson(u, null), type.equals("1") ? "注册成功" : "密码已重置");
        }
        return signedIn(r, u, "登录成功");
    }

    private static JSONObject signedIn(Req r, User u, String message) {
        String token = s.login(u);
        r.setCookie = token;
        JSONObject j = s.userJson(u, null);
        j.put("token", token);
        return ok(j, message);
    }

    private static Object login(Req r) {
        User u = s.byAccount(r.get("account"));
        if (u == null || u.password == null || !u.password.equals(r.get("password"))) throw fail("账号或密码错误");
        return signedIn(r, u, "登录成功");
    }

    private static Object logout(Req r) {
        need(r);
        s.sessions.remove(r.token);
        r.setCookie = "";
        return ok("", "已退出登录");
    }

    private static Object customerInfo(Req r) {
        User u = s.users.get(r.num("customer_id", 0));
        if (u == null) throw fail("用户不存在");
        return ok(s.userJson(u, s.courses.get(r.num("course_id", 0))));
    }

    private static Object improve(Req r) {
        User u = need(r);
        if (r.has("gender")) u.gender = (int) r.num("gender", u.gender);
        if (r.has("nick_name")) u.nick = r.get("nick_name");
        if (r.has("title")) u.title = r.get("title");
        if (r.has("introduce")) u.intro = r.get("introduce");
        if (r.files.containsKey("photo")) u.photo = r.files.get("photo");
        return ok(s.userJson(u, null), "保存成功");
    }

    private static Object toTeacher(Req r) {
        User u = need(r);
        if (u.role < 2) u.role = 2;
        return ok(s.userJson(u, null), "您已成为讲师");
    }

    /** The sign-in service's code stands for the user's identity there. */
    private static Object wechatLogin(Req r) {
        // WeChat's OAuth code is a short-lived, one-time value that a real server trades with
        // WeChat for the user's openid. This stub makes no such call and uses the code itself as
        // the identity, so the same code signs in the same user every time.
        String id = r.get("code");
        if (id.isEmpty()) throw fail("授权失败");
        User u = s.byWechat(id);
        if (u != null) return signedIn(r, u, "登录成功");
        JSONObject res = new JSONObject();
        res.put("openid", id);
        return env(false, 0, "请绑定手机号", res);
    }

    private static Object wechatBind(Req r) {
        User u = need(r);
        String id = r.get("code");
        if (id.isEmpty()) throw fail("授权失败");
        User other = s.byWechat(id);
        if (other != null && other != u) throw fail("该微信已绑定其他账号");
        u.wechat = id;
        return ok(s.userJson(u, null), "绑定成功");
    }

    /** res is what wechat_login answered (or the bare identity). */
    private static Object phoneBind(Req r) {
        String phone = r.get("phone"), res = r.get("res"), id = res;
        try {
            id = JSON.parseObject(res).getString("openid");
        } catch (Exception ignored) {
        }
        if (id == null || id.isEmpty()) throw fail("授权信息缺失");
        User owner = s.byWechat(id);
        if (owner != null && !phone.equals(owner.account)) throw fail("该微信已绑定其他账号");
        if (!s.useCode(phone, r.get("code"))) throw fail("验证码错误");
        User u = s.byAccount(phone);
        if (u == null) u = s.newUser(phone);
        u.wechat = id;
        return signedIn(r, u, "绑定成功");
    }

    // ------------------------------------------------------------ courses and lists

    /** Takes the fields the request names; title and price are checked before anything changes. */
    private static void fill(Course c, Req r) {
        String title = r.has("title") ? r.get("title") : c.title;
        long price = r.has("price") ? r.num("price", -1) : c.price;
        if (title.isEmpty()) throw fail("请输入课程标题");
        if (price < 0) throw fail("价格格式不正确");
        c.title = title;
        c.price = price;
        if (r.has("content")) c.content = r.get("content");
        if (r.has("introduce")) c.introduce = r.get("introduce");
        if (r.has("crowd")) c.crowd = r.get("crowd");
        if (r.has("course_type")) c.type = r.get("course_type");
        if (r.has("duration")) c.duration = r.get("duration");
        if (r.has("video_nums")) c.videoNums = r.get("video_nums");
        if (r.files.containsKey("cover")) c.cover = r.files.get("cover");
    }

    private static Object createCourse(Req r) {
        User u = need(r);
        if (u.role < 2) throw fail("请先成为讲师");
        Course c = new Course();
        fill(c, r);
        c.id = s.next("course");
        c.teacherId = u.id;
        c.created = Store.now();
        s.courses.put(c.id, c);
        return ok(s.courseJson(c, u), "创建成功");
    }

    private static Object updateCourse(Req r) {
        User u = need(r);
        Course c = course(r, "course_id");
        if (c.teacherId != u.id) throw fail("只能编辑自己的课程");
        fill(c, r);
        return ok(s.courseJson(c, u), "保存成功");
    }

    private static List<Course> all() {
        return new ArrayList<>(s.courses.values());
    }

    private static List<Course> newest(List<Course> list) {
        list.sort(Comparator.comparingLong((Course c) -> c.id).reversed());
        return list;
    }

    /** p counts from 1; no p, or -1, gives everything. */
    private static JSONArray page(JSONArray all, Req r, int size) {
        long p = r.num("p", -1);
        if (p < 1) return all;
        JSONArray a = new JSONArray();
        for (int i = (int) ((p - 1) * size); i < all.size() && i < p * size; i++) a.add(all.get(i));
        return a;
    }

    private static Object homeList(Req r) {
        List<Course> list = newest(all());
        if (r.num("is_hot", 0) == 1) list.sort(Comparator.comparingInt((Course c) -> -s.buyers(c).size()));
        return ok(s.courses(list.subList(0, Math.min(10, list.size())), r.user));
    }

    /** type: a course type (none or 0: every type); list_type 1: the hot list (most bought first), else newest first. */
    private static Object bySort(Req r) {
        String type = r.get("type");
        List<Course> list = new ArrayList<>();
        for (Course c : newest(all())) {
            if (!type.isEmpty() && !type.equals("0") && !type.equals(c.type)) continue;
            list.add(c);
        }
        if (r.num("list_type", 0) == 1) list.sort(Comparator.comparingInt((Course c) -> -s.buyers(c).size()));
        return ok(page(s.courses(list, r.user), r, 10));
    }

    private static Object myCourses(Req r) {
        User u = need(r);
        List<Course> list = new ArrayList<>();
        for (Course c : newest(all())) if (c.teacherId == u.id) list.add(c);
        return ok(page(s.courses(list, u), r, 10));
    }

    private static Object bought(Req r) {
        User u = need(r);
        List<Course> list = new ArrayList<>();
        List<Order> orders = new ArrayList<>(s.orders.values());
        Collections.reverse(orders);
        for (Order o : orders) {
            Course c = s.courses.get(o.courseId);
            if (o.paid && o.userId == u.id && !list.contains(c)) list.add(c);
        }
        return ok(page(s.courses(list, u), r, 10));
    }

    private static Object others(Req r) {
        long teacher = r.num("id", 0), except = r.num("course_id", 0);
        List<Course> list = new ArrayList<>();
        for (Course c : newest(all())) if (c.teacherId == teacher && c.id != except) list.add(c);
        return ok(s.courses(list, r.user));
    }

    private static JSONObject findTopic(long id) {
        for (Object o : s.data.getJSONArray("topics")) {
            if (((JSONObject) o).getLongValue("id") == id) return (JSONObject) o;
        }
        return null;
    }

    /** A topic gathers the courses of its course type; id 0 gives the courses of every topic. */
    private static Object topicCourses(Req r) {
        long id = r.num("id", 0);
        JSONObject t = findTopic(id);
        if (t == null && id != 0) throw fail("专题不存在");
        List<Course> list = new ArrayList<>();
        for (Course c : newest(all())) {
            if (t != null ? c.type.equals(t.getString("course_type")) : topicTypes().contains(c.type)) list.add(c);
        }
        return ok(s.courses(list, r.user));
    }

    private static HashSet<String> topicTypes() {
        HashSet<String> types = new HashSet<>();
        for (Object o : s.data.getJSONArray("topics")) types.add(((JSONObject) o).getString("course_type"));
        return types;
    }

    private static Object topic(Req r) {
        JSONObject t = findTopic(r.num("id", 0));
        if (t == null) throw fail("专题不存在");
        return ok(t);
    }

    private static Object courseTypes(Req r) {
        JSONArray a = new JSONArray();
        JSONObject types = s.data.getJSONObject("course_type");
        List<String> keys = new ArrayList<>(types.keySet());
        keys.sort(Comparator.comparingInt(Store::parseInt));
        for (String k : keys) {
            JSONObject j = new JSONObject(true);
            j.put("id", Store.parseInt(k));
            j.put("type", Store.parseInt(k));
            j.put("name", types.getString(k));
            a.add(j);
        }
        return ok(a);
    }

    private static Object tags(Req r) {
        JSONObject j = new JSONObject(true);
        j.put("course_crowd", s.data.getJSONObject("course_crowd"));
        j.put("course_type", s.data.getJSONObject("course_type"));
        return ok(j);
    }

    // ------------------------------------------------------------ course content and discussion

    /** Fills a message from the request: text in content, or the uploaded file named content. */
    private static void fill(Msg m, Req r) {
        m.contentType = (int) r.num("content_type", 1);
        if (m.contentType == 1) {
            m.content = r.get("content");
            if (m.content.isEmpty()) throw fail("消息内容不能为空");
        } else {
            m.content = r.files.get("content");
            if (m.content == null) throw fail("请选择要发送的文件");
        }
        m.voiceTime = r.num("voice_time", 0);
        m.videoTime = r.num("video_time", 0);
        m.videoCover = r.files.getOrDefault("video_cover", "");
        int[] size = m.contentType == 2 ? b.size(m.content) : m.contentType == 4 && !m.videoCover.isEmpty() ? b.size(m.videoCover) : new int[2];
        m.imgW = size[0];
        m.imgH = size[1];
        m.created = Store.now();
    }

    private static Msg newMsg(Course c, User u, int type) {
        Msg m = new Msg();
        m.id = s.next("msg");
        m.courseId = c.id;
        m.fromId = u.id;
        m.type = type;
        return m;
    }

    /** The teacher's lecture (type 1); message_id, when it names one of the lecture's messages, replaces it. */
    private static Object createDetail(Req r) {
        User u = need(r);
        Course c = course(r, "course_id");
        if (c.teacherId != u.id) throw fail("只有讲师可以上传课程内容");
        Msg old = s.msgs.get(r.num("message_id", 0));
        Msg m = old != null && old.courseId == c.id && old.type == 1 && !old.retracted ? old : newMsg(c, u, 1);
        fill(m, r);
        s.msgs.put(m.id, m);
        s.event(m, false);
        return ok(s.msgJson(m, u), "发送成功");
    }

    /** Discussion (save_message) and replies to a message (reply_message, message_id = the one answered). */
    private static Object postMessage(Req r, boolean reply) {
        User u = need(r);
        Msg question = null;
        Course c;
        if (reply) {
            question = s.msgs.get(r.num("message_id", 0));
            if (question == null || question.retracted) throw fail("消息不存在");
            c = s.courses.get(question.courseId);
        } else {
            c = course(r, "course_id");
        }
        int type = reply && r.num("type", 2) == 1 ? 1 : 2;
        boolean owner = c.teacherId == u.id;
        if (type == 1 && !owner) throw fail("只有讲师可以上传课程内容");
        if (s.payStatus(u, c) == 1) throw fail("请先购买课程");
        if (c.muted.contains(u.id)) throw fail("您已被禁言");
        Msg m = newMsg(c, u, type);
        fill(m, r);
        if (question != null) m.answerTo = question.id;
        s.msgs.put(m.id, m);
        if (!owner) c.listeners.add(u.id);
        s.event(m, false);
        return ok(s.msgJson(m, u), "发送成功");
    }

    private static JSONArray messages(Course c, int type, User viewer) {
        JSONArray a = new JSONArray();
        for (Msg m : s.msgs.values()) {
            if (m.courseId == c.id && m.type == type && !m.retracted) a.add(s.msgJson(m, viewer));
        }
        return a;
    }

    private static Object detailList(Req r) {
        Course c = course(r, "course_id");
        if (r.user != null && r.user.id != c.teacherId && s.payStatus(r.user, c) == 2) c.listeners.add(r.user.id);
        return ok(messages(c, 1, r.user));
    }

    /** Discussion history, 20 a page; page 1 is the newest, each page oldest first. */
    private static Object chatMessages(Req r) {
        Course c = course(r, "course_id");
        JSONArray all = messages(c, 2, r.user);
        long p = Math.max(1, r.num("p", 1));
        int to = (int) Math.max(0, all.size() - (p - 1) * 20), from = (int) Math.max(0, all.size() - p * 20);
        return ok(new JSONArray(all.subList(from, to)));
    }

    private static Object setCharge(Req r) {
        User u = need(r);
        Course c = course(r, "course_id");
        if (c.teacherId != u.id) throw fail("只有讲师可以设置收费点");
        Msg m = s.msgs.get(r.num("course_detail_id", 0));
        if (m == null || m.courseId != c.id || m.type != 1 || m.retracted) throw fail("消息不存在");
        c.chargePoint = m.id;
        return ok("", "收费点已设置");
    }

    static JSONObject retractJson(Msg m) {
        JSONObject j = new JSONObject(true);
        j.put("id", m.id);
        j.put("course_id", m.courseId);
        j.put("type", m.type);
        j.put("content_type", 5);
        j.put("content", String.valueOf(m.courseId));
        return j;
    }

    /** By message_id, or by course_id + course_detail_id; the sender or the teacher may take a message back. */
    private static Object retract(Req r) {
        User u = need(r);
        Msg m = s.msgs.get(r.num("message_id", r.num("course_detail_id", 0)));
        if (m == null || m.retracted) throw fail("消息不存在");
        if (m.fromId != u.id && s.courses.get(m.courseId).teacherId != u.id) throw fail("无权撤回该消息");
        m.retracted = true;
        s.event(m, true);
        return ok(retractJson(m), "已撤回");
    }

    private static Object messageStatus(Req r) {
        User u = need(r);
        Msg m = s.msgs.get(r.num("message_id", 0));
        if (m == null) throw fail("消息不存在");
        s.reads.computeIfAbsent(u.id, k -> new HashSet<>()).add(m.id);
        return ok("", "已读");
    }

    /**
     * Long poll: the next new (or taken back) message from someone else in a course the caller
     * teaches, bought or listens to, as a bare message object; an empty body after 25 s.
     */
    private static Object messageServlet(Req r) {
        User u = need(r);
        long cursor = s.pollCursor.computeIfAbsent(u.id, k -> s.lastEvent());
        long end = System.currentTimeMillis() + 25000;
        while (true) {
            for (Store.Event e : s.events) {
                if (e.seq <= cursor) continue;
                cursor = e.seq;
                s.pollCursor.put(u.id, cursor);
                Course c = s.courses.get(e.msg.courseId);
                boolean mine = c.teacherId == u.id || c.listeners.contains(u.id) || s.paid(u, c);
                if (mine && e.msg.fromId != u.id) return (e.retract ? retractJson(e.msg) : s.msgJson(e.msg, u)).toJSONString();
            }
            long left = end - System.currentTimeMillis();
            if (left <= 0) return "";
            try {
                s.wait(left);
            } catch (InterruptedException ie) {
                return "";
            }
        }
    }

    // ------------------------------------------------------------ orders, pay, balance

    private static Object buy(Req r) {
        User u = need(r);
        Course c = course(r, "course_id");
        if (c.teacherId == u.id) throw fail("不能购买自己的课程");
        if (s.payStatus(u, c) == 2) throw fail("您已购买该课程");
        Order o = null;
        for (Order x : s.orders.values()) if (!x.paid && x.userId == u.id && x.courseId == c.id) o = x;
        if (o == null) {
            o = new Order();
            o.id = s.next("order");
            o.num = serial("BO", o.id);
            o.userId = u.id;
            o.courseId = c.id;
            o.created = Store.now();
            s.orders.put(o.id, o);
        }
        o.price = c.price;
        JSONObject j = new JSONObject(true);
        j.put("order_id", o.id);
        j.put("order_num", o.num);
        j.put("title", c.title);
        j.put("price", o.price);
        j.put("balance", u.balance);
        j.put("support_type", 3);
        return ok(j, "订单已生成");
    }

    private static String serial(String prefix, long id) {
        return prefix + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + id;
    }

    private static Order order(Req r, User u, String key) {
        Order o = s.orders.get(r.num(key, 0));
        if (o == null || o.userId != u.id) throw fail("订单不存在");
        if (o.paid) throw fail("订单已支付");
        return o;
    }

    private static JSONObject paidJson(Order o) {
        JSONObject j = new JSONObject(true);
        j.put("order_id", o.id);
        j.put("order_num", o.num);
        j.put("pay_status", 2);
        return j;
    }

    /**
     * balance and other are cents. Wholly from the balance: taken at once, the order is paid. With
     * a part paid outside, the answer carries that payment's prepay fields and the order stays
     * unpaid until the payment notice (Store.markOrderPaid) comes.
     */
    private static Object pay(Req r) {
        User u = need(r);
        Order o = order(r, u, "order_id");
        long balance = r.num("balance", 0), other = r.num("other", 0);
        if (balance < 0 || other < 0) throw fail("支付金额不正确");
        if (balance > u.balance) throw fail("余额不足");
        if (balance + other < o.price) throw fail("支付金额不足");
        long fromBalance = Math.min(balance, o.price);
        if (fromBalance >= o.price || other == 0) {
            u.balance -= fromBalance;
            s.payDone(o, "balance");
            return ok(paidJson(o), "支付成功");
        }
        o.pendingBalance = fromBalance;
        o.pendingOther = o.price - fromBalance;
        r.referer = o.num;
        return ok(prepay(o.num, o.pendingOther), "请完成支付");
    }

    private static Object payFromBalance(Req r) {
        User u = need(r);
        Order o = order(r, u, "buyCourse_id");
        if (o.price > u.balance) throw fail("余额不足");
        u.balance -= o.price;
        s.payDone(o, "balance");
        return ok(paidJson(o), "支付成功");
    }

    private static Object payWhollyOutside(Req r) {
        User u = need(r);
        Order o = order(r, u, "order_id");
        o.pendingBalance = 0;
        o.pendingOther = o.price;
        r.referer = o.num;
        return ok(prepay(o.num, o.price), "请完成支付");
    }

    /** What the payment service hands back to start paying outside, under both apps' key names. */
    private static JSONObject prepay(String num, long cents) {
        // A real server gets the prepay id from WeChat Pay's unified-order call. This stub instead
        // builds one locally from a random token. Its sign is an uppercase MD5 of appid,
        // partnerid, prepay id, nonce and timestamp joined with no key. WeChat Pay instead signs
        // sorted key=value pairs together with the merchant's API key.
        String prepayId = "wx" + s.token();
        String nonce = s.token();
        String stamp = String.valueOf(System.currentTimeMillis() / 1000);
        JSONObject w = s.data.getJSONObject("pay");
        JSONObject j = new JSONObject(true);
        j.put("appid", w.getString("appid"));
        j.put("partnerid", w.getString("partnerid"));
        j.put("prepayid", prepayId);
        j.put("prepay_id", prepayId);
        j.put("package", "Sign=WXPay");
        j.put("nonceStr", nonce);
        j.put("nonce_str", nonce);
        j.put("timeStamp", stamp);
        j.put("timestamp", stamp);
        j.put("sign", Store.md5(w.getString("appid") + w.getString("partnerid") + prepayId + nonce + stamp).toUpperCase());
        j.put("order_num", num);
        j.put("money", cents);
        return j;
    }

    private static Object recharge(Req r) {
        User u = need(r);
        long money = r.num("money", 0);
        if (money <= 0) throw fail("充值金额不正确");
        Recharge c = new Recharge();
        c.id = s.next("recharge");
        c.num = serial("RC", c.id);
        c.userId = u.id;
        c.money = money;
        c.created = Store.now();
        s.recharges.put(c.num, c);
        r.referer = c.num;
        return ok(prepay(c.num, money), "请完成支付");
    }

    private static Object rechargeRecord(Req r) {
        User u = need(r);
        JSONArray a = new JSONArray();
        for (Recharge c : s.recharges.values()) {
            if (c.userId != u.id || !c.paid) continue; // the money that came in
            JSONObject j = new JSONObject(true);
            j.put("id", c.id);
            j.put("order_num", c.num);
            j.put("money", c.money);
            j.put("description", "充值" + c.money / 100.0 + "元");
            j.put("photo", "");
            j.put("status", c.paid ? 2 : 1);
            j.put("create_time", c.created);
            a.add(0, j);
        }
        return ok(a);
    }

    /** A code from the data file gives the course for free, once. */
    private static Object coupon(Req r) {
        User u = need(r);
        Course c = course(r, "id");
        String code = r.get("coupon_code");
        if (!s.data.getJSONArray("coupons").contains(code)) throw fail("优惠码无效");
        if (s.usedCoupons.contains(code)) throw fail("优惠码已被使用");
        if (s.payStatus(u, c) != 1) throw fail("您已拥有该课程");
        s.usedCoupons.add(code);
        Order o = new Order();
        o.id = s.next("order");
        o.num = serial("CP", o.id);
        o.userId = u.id;
        o.courseId = c.id;
        o.created = Store.now();
        s.orders.put(o.id, o);
        s.payDone(o, "coupon");
        return ok(paidJson(o), "兑换成功");
    }

    // ------------------------------------------------------------ comments, students, misc

    private static Object score(Req r) {
        User u = need(r);
        Course c = course(r, "course_id");
        if (c.teacherId == u.id || s.payStatus(u, c) != 2) throw fail("购买课程后才能评价");
        if (s.scored(u, c)) throw fail("您已评价过该课程");
        Comment m = new Comment();
        m.courseId = c.id;
        m.userId = u.id;
        m.score = (int) r.num("score", 0);
        m.worth = (int) r.num("worth", 0);
        m.choose = (int) r.num("choose", 0);
        m.advise = r.get("advise");
        m.created = Store.now();
        s.comments.add(m);
        return ok("", "评价成功");
    }

    private static Object comments(Req r) {
        Course c = course(r, "id");
        JSONArray a = new JSONArray();
        for (Comment m : s.comments) {
            if (m.courseId != c.id) continue;
            User u = s.users.get(m.userId);
            JSONObject j = new JSONObject(true);
            j.put("customer_id", u.id);
            j.put("nick_name", u.nick);
            j.put("photo", u.photo);
            j.put("score", m.score);
            j.put("worth", m.worth);
            j.put("choose", m.choose);
            j.put("advise", m.advise);
            j.put("create_time", m.created);
            a.add(0, j);
        }
        return ok(page(a, r, 10));
    }

    private static JSONArray users(Iterable<User> list, Course c) {
        JSONArray a = new JSONArray();
        for (User u : list) a.add(s.userJson(u, c));
        return a;
    }

    /** course_customer: the list; course_customer_new: {customer_list (20 a page), total}. */
    private static Object listeners(Req r) {
        Course c = course(r, "course_id");
        List<User> list = new ArrayList<>();
        for (long id : c.listeners) list.add(s.users.get(id));
        if (r.path.endsWith("_new")) {
            JSONObject j = new JSONObject(true);
            j.put("id", c.id);
            j.put("customer_list", page(users(list, c), r, 20));
            j.put("total", list.size());
            return ok(j);
        }
        return ok(users(list, c));
    }

    private static Object buyers(Req r) {
        Course c = course(r, "course_id");
        List<User> list = s.buyers(c);
        if (r.path.endsWith("_new")) {
            JSONObject j = new JSONObject(true);
            j.put("id", c.id);
            j.put("buy_list", page(users(list, c), r, 20));
            j.put("buy_count", list.size());
            return ok(j);
        }
        return ok(users(list, c));
    }

    /** The teacher mutes (speech_type 2) or lets speak (1) someone in a course; no type toggles. */
    private static Object speech(Req r) {
        User u = need(r);
        Course c = course(r, "course_id");
        if (c.teacherId != u.id) throw fail("只有讲师可以设置禁言");
        User target = s.users.get(r.num("customer_id", 0));
        if (target == null) throw fail("用户不存在");
        long type = r.num("speech_type", c.muted.contains(target.id) ? 1 : 2);
        if (type == 2) c.muted.add(target.id);
        else c.muted.remove(target.id);
        return ok(s.userJson(target, c), type == 2 ? "已禁言" : "已解除禁言");
    }

    private static Object shareInfo(Req r) {
        Course c = course(r, "course_id");
        JSONObject j = new JSONObject(true);
        j.put("share_id", c.id);
        j.put("title", c.title);
        j.put("pic", c.cover);
        j.put("url", "http://" + r.host + "/h5/live_detail.html?id=" + c.id);
        j.put("body", c.introduce.isEmpty() ? c.content : c.introduce);
        return ok(j);
    }

    /** The chat account (user id, md5 of it) and the course's two room ids. */
    private static Object pushIn(Req r) {
        User u = need(r);
        Course c = course(r, "course_id");
        if (c.teacherId != u.id) c.listeners.add(u.id);
        String name = String.valueOf(u.id);
        s.relayUsers.putIfAbsent(name, Store.md5(name));
        JSONObject j = new JSONObject(true);
        j.put("username", name);
        j.put("password", Store.md5(name));
        j.put("chat_room_id", "chat" + c.id);
        j.put("class_room_id", "live" + c.id);
        return ok(j);
    }

    private static Object feedback(Req r) {
        JSONObject j = new JSONObject(true);
        j.putAll(r.p);
        j.put("customer_id", r.user == null ? 0 : r.user.id);
        j.put("create_time", Store.now());
        s.feedback.add(j);
        return ok("", "感谢您的反馈");
    }

    private static Object checkVersion(Req r) {
        JSONObject v = s.data.getJSONObject("version");
        if (r.num("version", 0) < v.getLongValue("code")) return ok("http://" + r.host + v.getString("url"), "发现新版本");
        throw fail("已是最新版本");
    }

    private static Object notices(Req r) {
        User u = need(r);
        List<JSONObject> list = new ArrayList<>(s.notices.getOrDefault(u.id, new ArrayList<>()));
        Collections.reverse(list);
        return ok(new JSONArray(new ArrayList<>(list)));
    }

    // ------------------------------------------------------------ chat relay

    /** Codes as the chat client reads them: 202 wrong password, 203 name taken, 204 no such user. */
    private static Object relayRegister(Req r) {
        String name = r.get("username");
        if (name.isEmpty()) throw fail("用户名不能为空");
        if (s.relayUsers.containsKey(name)) return env(false, 203, "用户已存在", "");
        s.relayUsers.put(name, r.get("password"));
        return ok("");
    }

    private static String relayUser(Req r, String key) {
        String name = r.get(key);
        if (!s.relayUsers.containsKey(name)) throw new Fail(env(false, 204, "用户不存在", ""));
        return name;
    }

    private static Object relayLogin(Req r) {
        String name = relayUser(r, "username");
        if (!s.relayUsers.get(name).equals(r.get("password"))) return env(false, 202, "密码错误", "");
        return ok("");
    }

    private static Object relayJoin(Req r) {
        s.relayRooms.computeIfAbsent(relayUser(r, "username"), k -> new HashSet<>()).add(r.get("room"));
        return ok("");
    }

    private static Object relayLeave(Req r) {
        s.relayRooms.getOrDefault(relayUser(r, "username"), new HashSet<>()).remove(r.get("room"));
        return ok("");
    }

    private static Object relaySend(Req r) {
        Store.RelayMsg m = new Store.RelayMsg();
        m.from = relayUser(r, "from");
        m.room = r.get("room");
        m.text = r.p.getOrDefault("text", "");
        m.seq = s.next("relay");
        s.relayMsgs.add(m);
        s.notifyAll();
        JSONObject j = new JSONObject();
        j.put("seq", m.seq);
        return ok(j);
    }

    /** res: messages after since (no since: from now) in the caller's rooms, from others; "seq": the last seq seen. */
    private static Object relayPoll(Req r) {
        String name = relayUser(r, "username");
        long since = r.has("since") ? r.num("since", 0) : s.relayMsgs.isEmpty() ? 0 : s.relayMsgs.get(s.relayMsgs.size() - 1).seq;
        long end = System.currentTimeMillis() + 1000 * Math.min(25, r.num("wait", 25));
        while (true) {
            JSONArray a = new JSONArray();
            long last = since;
            for (Store.RelayMsg m : s.relayMsgs) {
                last = Math.max(last, m.seq);
                if (m.seq <= since || m.from.equals(name) || !s.relayRooms.getOrDefault(name, new HashSet<>()).contains(m.room)) continue;
                JSONObject j = new JSONObject(true);
                j.put("seq", m.seq);
                j.put("from", m.from);
                j.put("room", m.room);
                j.put("text", m.text);
                a.add(j);
            }
            long left = end - System.currentTimeMillis();
            if (!a.isEmpty() || left <= 0) {
                JSONObject out = ok(a);
                out.put("seq", last);
                return out;
            }
            try {
                s.wait(left);
            } catch (InterruptedException ie) {
                return ok(new JSONArray());
            }
        }
    }

    // ------------------------------------------------------------ H5 pages

    /** The plain pages the apps open, or null when the path is no page. */
    static String page(Req r) {
        String p = r.path;
        if (p.equals("becl_local/page/course_info.htm") || p.equals("h5/live_detail.html") || p.equals("share/share.htm") && r.has("course_id")) {
            Course c = s.courses.get(r.num(p.startsWith("h5") ? "id" : "course_id", 0));
            if (c == null) return html("课程不存在", "");
            User t = s.users.get(c.teacherId);
            return html(c.title, "<p>讲师：" + esc(t.nick) + " " + esc(t.title) + "</p><p>价格：" + c.price / 100.0
                    + " 元</p><p>" + esc(c.introduce) + "</p><p>" + esc(c.content) + "</p>");
        }
        if (p.equals("h5/invite_card.html")) {
            Course c = s.courses.get(r.num("id", 0));
            return html("邀请卡", c == null ? "" : "<p>" + esc(c.title) + "</p>");
        }
        if (p.equals("h5/comments.html")) {
            StringBuilder sb = new StringBuilder();
            for (Comment m : s.comments) {
                if (m.courseId == r.num("id", 0)) sb.append("<p>").append(esc(s.users.get(m.userId).nick)).append("：").append(esc(m.advise)).append("</p>");
            }
            return html("全部评价", sb.toString());
        }
        if (p.equals("h5/order.html") || p.equals("h5/bill.html")) {
            StringBuilder sb = new StringBuilder();
            if (r.user == null) sb.append("<p>请先登录</p>");
            else if (p.equals("h5/order.html")) {
                for (Order o : s.orders.values()) {
                    if (o.userId == r.user.id) sb.append("<p>").append(o.num).append(" ").append(esc(s.courses.get(o.courseId).title))
                            .append(" ").append(o.price / 100.0).append(" 元 ").append(o.paid ? "已支付" : "未支付").append("</p>");
                }
            } else {
                for (Recharge c : s.recharges.values()) {
                    if (c.userId == r.user.id) sb.append("<p>").append(c.num).append(" 充值 ").append(c.money / 100.0).append(" 元 ")
                            .append(c.paid ? "已到账" : "未支付").append("</p>");
                }
            }
            return html(p.equals("h5/order.html") ? "我的订单" : "账单", sb.toString());
        }
        Map<String, String> titles = Map.of("share/share.htm", "分享课程", "protocol.html", "用户协议",
                "becl_local/vote/vote.htm", "课程评价", "h5/withdraw.html", "提现", "h5/rank.html", "收益排行",
                "h5/attention.html", "我的关注", "h5/agreement.html", "讲师协议", "h5/about.html", "关于我们",
                "about_us.htm", "关于我们");
        if (titles.containsKey(p)) return html(titles.get(p), "");
        if (p.startsWith("h5/") && p.endsWith(".html")) return html(p.substring(3, p.length() - 5), "");
        return null;
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
                + esc(title) + "</h1>" + body + "</body></html>";
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
