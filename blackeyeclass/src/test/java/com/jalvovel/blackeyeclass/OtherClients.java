package com.jalvovel.blackeyeclass;

import com.jalvovel.conf.UrlsConfig;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

import stubs.backend.Backend;

/**
 * What other clients of the backend stand-in do over HTTP: form posts with a session (the token of
 * the "i" cookie, or null for none), and the phones, accounts, teachers and courses a test needs.
 */
final class OtherClients {
    private static final AtomicLong numbers = new AtomicLong(System.currentTimeMillis() % 100000000L);

    private OtherClients() {
    }

    /** A phone number no other test of this run uses. */
    static String phone() {
        return "15" + String.format("%09d", numbers.incrementAndGet());
    }

    /** A form post of the fields (name, value, ...); fails unless the answer is a success. */
    static JSONObject call(String token, String path, String... fields) throws Exception {
        return post(token, path, null, null, fields);
    }

    /** A form post; multipart, with the file as "content", when there is a file. Fails unless the answer is a success. */
    static JSONObject post(String token, String path, String name, byte[] file, String... fields) throws Exception {
        JSONObject answer = answer(token, path, name, file, fields);
        if (!answer.optBoolean("success")) {
            throw new AssertionError(path + ": " + answer);
        }
        return answer;
    }

    /** A form post of the fields (name, value, ...); the answer, whatever it says. */
    static JSONObject answer(String token, String path, String... fields) throws Exception {
        return answer(token, path, null, null, fields);
    }

    private static JSONObject answer(String token, String path, String name, byte[] file, String... fields) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(UrlsConfig.BASE_URL + "/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        if (token != null) {
            c.setRequestProperty("Cookie", "i=" + token);
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (file == null) {
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            for (int i = 0; i < fields.length; i += 2) {
                body.write(((i == 0 ? "" : "&") + fields[i] + "=" + URLEncoder.encode(fields[i + 1], "utf-8")).getBytes(StandardCharsets.UTF_8));
            }
        } else {
            c.setRequestProperty("Content-Type", "multipart/form-data; boundary=part");
            for (int i = 0; i < fields.length; i += 2) {
                body.write(("--part\r\nContent-Disposition: form-data; name=\"" + fields[i] + "\"\r\n\r\n" + fields[i + 1] + "\r\n").getBytes(StandardCharsets.UTF_8));
            }
            body.write(("--part\r\nContent-Disposition: form-data; name=\"content\"; filename=\"" + name + "\"\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            body.write(file);
            body.write("\r\n--part--\r\n".getBytes(StandardCharsets.UTF_8));
        }
        try (OutputStream out = c.getOutputStream()) {
            body.writeTo(out);
        }
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** The phone's account, signed in by the code its SMS brought; the session's token. */
    static String session(String phone) throws Exception {
        Backend.start();
        call(null, "customer/send", "phone", phone);
        return call(null, "customer/register", "account", phone, "check_code", Backend.store().lastSmsCode(phone))
                .getJSONObject("res").getString("token");
    }

    /** The phone's account, made a teacher; the session's token. */
    static String teacher(String phone) throws Exception {
        String token = session(phone);
        call(token, "customer/update_to_teacher");
        return token;
    }

    /** A course of the teacher with these fields; its id. */
    static String course(String teacher, String... fields) throws Exception {
        return call(teacher, "customer/create_course", fields).getJSONObject("res").getString("id");
    }
}
