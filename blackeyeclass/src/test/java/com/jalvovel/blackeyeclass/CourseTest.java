package com.jalvovel.blackeyeclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvovel.blackeyeclass.activity.CourseDetailFragmentActivity;
import com.jalvovel.blackeyeclass.activity.Listen_Chat_FragmentActivity;
import com.jalvovel.blackeyeclass.activity.Updata_Chat_FragmentActivity;
import com.jalvovel.blackeyeclass.activity.groupchat.PathUtil;
import com.jalvovel.blackeyeclass.activity.listencourse.ListenCourseFragment;
import com.jalvovel.conf.UrlsConfig;
import com.jalvovel.utils.CookieUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import stubs.backend.Backend;
import testkit.ProgramTestRunner;
import testkit.Screens;

/** Home list, course detail, listening, group chat, the chat listener service and the media viewers. */
@RunWith(ProgramTestRunner.class)
public class CourseTest {

    // ---------------------------------------------------------------- jobs

    @Test
    public void homeListShowsTheCoursesAndOpensOne() throws Exception {
        String id = new Person("13900160101").teacher().course("线性代数", 1990);
        Activity main = home();
        assertTrue(Screens.until(() -> shows(main, "线性代数")));
        assertTrue(shows(main, "19.90"));
        assertTrue(shows(main, "语言学习"));
        row(main.findViewById(R.id.listview_lv), 0).performClick();
        Activity detail = Screens.run(1);
        assertTrue(detail instanceof CourseDetailFragmentActivity);
        assertEquals(id, detail.getIntent().getStringExtra("courseId"));
    }

    @Test
    public void courseDetailShowsThePageAndOpensTheTrial() throws Exception {
        String id = new Person("13900160201").teacher().course("概率论", 500);
        SignIn.byCode("13900160202");
        Activity detail = open(CourseDetailFragmentActivity.class, id);
        TextView button = detail.findViewById(R.id.topay_tochat_bt);
        assertTrue(Screens.until(() -> "试听".equals(button.getText().toString())));
        ShadowWebView page = shadowOf((android.webkit.WebView) detail.findViewById(R.id.webView));
        assertEquals(UrlsConfig.COURSE_WEB_DETAIL_INFO_URL + id, page.getLastLoadedUrl());
        assertTrue(android.webkit.CookieManager.getInstance().getCookie(page.getLastLoadedUrl())
                .contains("i=" + CookieUtil.getToken()));
        button.performClick();
        assertTrue(Screens.run(1) instanceof Listen_Chat_FragmentActivity);
    }

    @Test
    public void listeningPlaysAVoiceLesson() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        Person teacher = new Person("13900160301").teacher();
        String id = teacher.course("听力入门", 0);
        teacher.lesson(id, "第一节：听");
        String voice = teacher.lesson(id, 3, "a.wav", wav(2000), "voice_time", "2000");
        SignIn.byCode("13900160302");
        Activity main = home();
        Screens.until(() -> shows(main, "听力入门"));
        row(main.findViewById(R.id.listview_lv), 0).performClick();
        Activity detail = Screens.run(1);
        Screens.until(() -> shows(detail, "听课"));
        detail.findViewById(R.id.topay_tochat_bt).performClick();
        Activity listen = Screens.run(1);
        ListView list = listen.findViewById(R.id.list);
        assertTrue(Screens.until(() -> shows(listen, "第一节：听")));

        row(list, 1).findViewById(R.id.voice_play_ll).performClick();
        ListenCourseFragment lessons = (ListenCourseFragment) listen.getFragmentManager().findFragmentByTag("ImFragment");
        assertTrue(Screens.until(() -> lessons.mediaPlayer != null && lessons.mediaPlayer.isPlaying()));
        assertEquals(voice, ListenCourseFragment.playingVoiceMessageId);
        assertEquals(wav(2000).length, PathUtil.getInstance().getVoicePath().listFiles()[0].length());
        assertEquals(View.VISIBLE, listen.findViewById(R.id.close_iv).getVisibility());
        // the read mark reaches the server
        assertTrue(Screens.until(() -> lessonsAsSeenBy(id).optJSONObject(1).optInt("read") == 1));
    }

    // ---------------------------------------------------------------- helpers

    /** An account made and used over HTTP, as its own app would. */
    static final class Person {
        final String cookie;

        Person(String phone) throws Exception {
            Backend.start();
            call(null, "customer/send", "phone", phone);
            cookie = "i=" + call(null, "customer/register", "account", phone,
                    "check_code", Backend.store().lastSmsCode(phone)).getJSONObject("res").getString("token");
        }

        Person teacher() throws Exception {
            call(cookie, "customer/update_to_teacher");
            return this;
        }

        String course(String title, long cents) throws Exception {
            return call(cookie, "customer/create_course", "title", title, "price", "" + cents, "course_type", "2",
                    "content", title + "的内容", "duration", "30分钟").getJSONObject("res").getString("id");
        }

        String lesson(String courseId, String text) throws Exception {
            return call(cookie, "customer/create_course_detail", "course_id", courseId, "type", "1",
                    "content_type", "1", "content", text).getJSONObject("res").getString("id");
        }

        /** A lesson of a file (content_type 2 image, 3 voice, 4 video) that the teacher's device made. */
        String lesson(String courseId, int contentType, String name, byte[] file, String... fields) throws Exception {
            String[] all = new String[fields.length + 6];
            System.arraycopy(new String[]{"course_id", courseId, "type", "1", "content_type", "" + contentType}, 0, all, 0, 6);
            System.arraycopy(fields, 0, all, 6, fields.length);
            return post(cookie, "customer/create_course_detail", name, file, all).getJSONObject("res").getString("id");
        }
    }

    static JSONObject call(String cookie, String path, String... fields) throws Exception {
        return post(cookie, path, null, null, fields);
    }

    /** A form post; multipart, with the file as "content", when there is a file. */
    static JSONObject post(String cookie, String path, String name, byte[] file, String... fields) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(UrlsConfig.BASE_URL + "/" + path).openConnection();
        c.setDoOutput(true);
        if (cookie != null) {
            c.setRequestProperty("Cookie", cookie);
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (file == null) {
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
        ByteArrayOutputStream got = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) {
                got.write(b, 0, n);
            }
        }
        JSONObject j = new JSONObject(got.toString("utf-8"));
        if (!j.optBoolean("success")) {
            throw new AssertionError(path + ": " + j);
        }
        return j;
    }

    /** The course's lessons as the server gives them to the user signed in on the program. */
    static JSONArray lessonsAsSeenBy(String courseId) {
        try {
            return call("i=" + CookieUtil.getToken(), "course/course_detail_list", "course_id", courseId).getJSONArray("res");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A short silent WAV, as a recorder makes one. */
    static byte[] wav(int millis) {
        int n = 8 * millis;
        ByteBuffer b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + n).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes()).putInt(n);
        while (b.hasRemaining()) {
            b.put((byte) 128);
        }
        return b.array();
    }

    static byte[] png(int w, int h) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /** The program from its launcher to the main screen. */
    static Activity home() {
        Screens.start();
        Screens.until(() -> Screens.top() instanceof MainActivity);
        return Screens.top();
    }

    static Activity open(Class<? extends Activity> type, String courseId) {
        Activity a = Screens.open(new Intent(RuntimeEnvironment.getApplication(), type).putExtra("courseId", courseId));
        Screens.run(1);
        return a;
    }

    static boolean shows(Activity activity, String text) {
        return Screens.texts(activity).contains(text);
    }

    /** The row shown for an item of the list, scrolled into view. */
    static View row(ListView list, int position) {
        list.setSelection(position);
        Screens.until(() -> list.getFirstVisiblePosition() <= position && position <= list.getLastVisiblePosition());
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }
}
