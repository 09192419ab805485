package com.zensalio.live;

import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.robolectric.Shadows;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.backend.Backend;

/**
 * What the others do: teachers, buyers and the payment host through the backend's own endpoints;
 * an H5 page through its script bridge; and what reaches WeChat's SDK.
 */
final class Others {
    private static final AtomicInteger seq = new AtomicInteger();

    private Others() {
    }

    /** A fresh phone number for each account; prefix tells the test classes apart. */
    static String phone(String prefix) {
        return String.format("%s%04d", prefix, seq.incrementAndGet());
    }

    static JSONObject post(String token, String path, String... kv) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8004/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        if (token != null) c.setRequestProperty("Cookie", "i=" + token);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            in.transferTo(b);
            JSONObject j = JSON.parseObject(b.toString("UTF-8"));
            if (!j.getBooleanValue("success")) throw new AssertionError(path + ": " + j);
            return j;
        }
    }

    /** A session of the account with this phone, signed in by an SMS code. */
    static String session(String phone) throws Exception {
        Backend.start();
        post(null, "customer/send", "phone", phone);
        return post(null, "customer/register", "account", phone, "check_code", Backend.store().lastSmsCode(phone))
                .getJSONObject("res").getString("token");
    }

    /** A teacher's live at this price (fen), made as the program makes one (with a cover); its id. */
    static long live(String teacherPhone, String title, long price) throws Exception {
        String teacher = session(teacherPhone);
        post(teacher, "customer/update_to_teacher");
        String boundary = "----live" + System.nanoTime();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        String[] kv = {"title", title, "price", String.valueOf(price), "content", title + "的介绍"};
        for (int i = 0; i < kv.length; i += 2) {
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + kv[i] + "\"\r\n\r\n" + kv[i + 1] + "\r\n")
                    .getBytes(StandardCharsets.UTF_8));
        }
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"cover\"; filename=\"cover.png\"\r\n"
                + "Content-Type: image/png\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        try (InputStream in = new URL("http://127.0.0.1:8004/img/cover.png").openStream()) {
            in.transferTo(body);
        }
        body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8004/customer/create_course").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        c.setRequestProperty("Cookie", "i=" + teacher);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toByteArray());
        }
        try (InputStream in = c.getInputStream()) {
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("res").getLongValue("id");
        }
    }

    /** The account's own data (balance, ...), or a live as this account sees it. */
    static JSONObject me(String phone, long... live) throws Exception {
        return live.length == 0 ? post(session(phone), "customer/personal_center").getJSONObject("res")
                : post(session(phone), "course/course_info", "course_id", String.valueOf(live[0])).getJSONObject("res");
    }

    /** The balance grows by a recharge that the payment host then reports paid. */
    static void credit(String phone, long fen) throws Exception {
        post(session(phone), "course/recharge", "money", String.valueOf(fen));
        assertTrue(Backend.store().markRechargePaid(Backend.store().lastUnpaidRecharge(phone)));
    }

    /** Another user buys the live from a balance credited for it, then rates it with this advice. */
    static void buyAndRate(String phone, long live, String advise) throws Exception {
        long price = me(phone, live).getLongValue("price");
        credit(phone, Math.max(price, 1));
        String s = session(phone);
        long order = post(s, "course/buy_course", "course_id", String.valueOf(live)).getJSONObject("res").getLongValue("order_id");
        post(s, "course/pay", "order_id", String.valueOf(order), "balance", String.valueOf(price), "other", "0", "pay_type", "1");
        post(s, "customer/score", "course_id", String.valueOf(live), "score", "8", "worth", "1", "choose", "1", "advise", advise);
    }

    /** The page in the activity's web view calls its script bridge, from the page's own thread. */
    static void page(Activity activity, String method, String... args) throws Exception {
        WebView web = activity.findViewById(R.id.web_view);
        Object bridge = Shadows.shadowOf(web).getJavascriptInterface("zensalio_course");
        Method m = null;
        for (Method x : bridge.getClass().getMethods()) if (x.getName().equals(method)) m = x;
        m.setAccessible(true);
        Method call = m;
        Throwable[] failed = new Throwable[1];
        Thread script = new Thread(() -> {
            try {
                call.invoke(bridge, (Object[]) args);
            } catch (Throwable e) {
                failed[0] = e;
            }
        }, "JavaBridge");
        script.start();
        script.join();
        if (failed[0] != null) throw new AssertionError(method + " failed on the page's thread", failed[0]);
    }

    /** One request that reached WeChat's SDK, with the SDK's own answer. */
    static final class Sent {
        final BaseReq req;
        final boolean answer;

        Sent(BaseReq req, boolean answer) {
            this.req = req;
            this.answer = answer;
        }
    }

    /** From now on, what the program sends through WeChat's SDK (which still does the sending). */
    static List<Sent> weChat() {
        List<Sent> sent = new ArrayList<>();
        IWXAPI sdk = AppLike.wxApi;
        AppLike.wxApi = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> {
                    Object answer = method.invoke(sdk, args);
                    if (method.getName().equals("sendReq")) sent.add(new Sent((BaseReq) args[0], (Boolean) answer));
                    return answer;
                });
        return sent;
    }

    /** Taps the shown view with this text, or the row that holds it. */
    static void tap(Activity activity, String text) {
        View v = find(activity.getWindow().getDecorView(), text);
        if (v == null) throw new AssertionError("not shown: " + text + " in " + testkit.Screens.texts(activity));
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
    }

    static View find(View v, String text) {
        if (!v.isShown()) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** The text a GET of this URL gives (an H5 page of the backend). */
    static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
