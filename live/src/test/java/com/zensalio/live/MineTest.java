/*
 * Drives the program's Mine tab, profile editing, a user's page, push-notification taps and the
 * media viewer under Robolectric, then checks what the screens show against what the backend
 * stores. Each test signs in a fresh phone number through SignIn or home, works the views, and
 * waits on Screens for the result. The teacher helper and the two call overloads set up data
 * directly with multipart posts to the backend's endpoints, sending the session token as cookie i.
 * The shared counter seq keeps phone numbers and photo names distinct, so tests never reuse an
 * account or a saved file.
 */
package com.zensalio.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zensalio.live.data.RepositoryProxy;
import com.zensalio.live.data.live.model.LiveInfo;
import com.zensalio.live.ui.activity.SettingActivity;
import com.zensalio.live.ui.activity.UserEditActivity;
import com.zensalio.live.ui.activity.UserIndexActivity;
import com.zensalio.live.ui.live.LiveActivity;
import com.zensalio.live.ui.main.MainActivity;
import com.zensalio.live.ui.main.mine.MineFragment;
import com.zensalio.live.ui.media.MediaActivity;
import com.zensalio.live.ui.misc.WebActivity;
import com.zensalio.live.utils.MD5Encoder;
import com.zensalio.live.utils.PathUtils;
import com.zensalio.live.utils.PropertiesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import cn.jpush.android.api.JPushInterface;
import me.iwf.photopicker.PhotoPickerActivity;
import stubs.backend.Backend;
import testkit.ProgramTestRunner;
import testkit.Screens;

/** The Mine tab, editing the profile, a user's page, push taps and the media viewer. */
@RunWith(ProgramTestRunner.class)
public class MineTest {
    /**
     * Shared by phone() and the photo name in mediaViewer; the increment is atomic, so every call
     * within a run gets a new value.
     */
    private static final AtomicInteger seq = new AtomicInteger();

    /** Mine shows the user (and signs in to chat); each item opens its page; the menu opens Settings. */
    @Test
    public void mineShowsTheUserAndOpensItsPages() throws Exception {
        String phone = phone();
        Activity main = home(phone);
        View mine = mineTab(main).getView();
        // The default nickname keeps the number's last four digits: phone() gives 11 characters,
        // so substring(7) keeps the counter part, and 13900130005 shows as 用户0005.
        assertTrue(Screens.until(() -> text(mine, R.id.user_nickname).equals("用户" + phone.substring(7))));
        assertEquals("账号：" + phone, text(mine, R.id.account));
        assertEquals("0.0 元", text(mine, R.id.balance));
        // The id is read from the backend rather than the screen, so the chat check below uses
        // exactly the account the program should sign in to chat with.
        String id = String.valueOf(call(token(), "customer/personal_center").getJSONObject("res").getLongValue("id"));
        // Chat sign-in happens after Mine has loaded, so the check is retried until the chat
        // service accepts the id with its MD5 as password.
        assertTrue(Screens.until(() -> relayLogin(id)));

        // items and pages are parallel arrays: the i-th item must open the page under config key
        // pages[i], so reordering one without the other breaks the test.
        int[] items = {R.id.item_balance, R.id.item_earnings, R.id.ranking, R.id.order, R.id.attention};
        String[] pages = {"billUrl", "withdrawUrl", "rankUrl", "orderUrl", "attention"};
        for (int i = 0; i < items.length; i++) {
            mine.findViewById(items[i]).performClick();
            assertTrue(Screens.until(() -> Screens.top() instanceof WebActivity));
            assertEquals(PropertiesUtil.getBaseServerUrl() + PropertiesUtil.getConfig(pages[i]), url(Screens.top()));
            // Finishing the web screen returns to Mine, so the next item's click lands on the
            // right screen.
            Screens.top().finish();
        }
        // The agency page is the address the server gives.
        mine.findViewById(R.id.agency).performClick();
        assertTrue(Screens.until(() -> Screens.top() instanceof WebActivity));
        // Only the end of the address is compared, leaving the host part to whatever the server
        // sent.
        assertTrue(url(Screens.top()).endsWith("/h5/order.html"));
        ((Toolbar) mine.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_setting, 0);
        assertTrue(Screens.until(() -> Screens.top() instanceof SettingActivity));
    }

    /**
     * Nickname, gender, title, introduction and a picked, cropped avatar are saved; back on Mine
     * the new name shows. The gallery and the crop screen are the platform's: the run answers for them.
     */
    @Test
    public void editTheProfile() throws Exception {
        Activity main = home(phone());
        View mine = mineTab(main).getView();
        mine.findViewById(R.id.edit).performClick();
        assertTrue(Screens.until(() -> Screens.top() instanceof UserEditActivity));
        Activity edit = Screens.top();
        // The edit screen loads the profile itself; waiting for a non-empty nickname makes the
        // edits below come after that load.
        assertTrue(Screens.until(() -> !text(edit.getWindow().getDecorView(), R.id.user_nickname).isEmpty()));

        // Nickname and title each open an input dialog, which answerInput fills and confirms.
        edit.findViewById(R.id.item_nickname).performClick();
        answerInput("新的昵称");
        edit.findViewById(R.id.item_title).performClick();
        answerInput("金牌讲师");
        edit.findViewById(R.id.item_sex).performClick();
        // One run lets the sex dialog show before its list is read.
        Screens.run(1);
        RecyclerView sexes = ((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView();
        // The item at position 1 is expected to be saved as gender 2, as checked after saving.
        sexes.findViewHolderForAdapterPosition(1).itemView.performClick();
        ((EditText) edit.findViewById(R.id.intro)).setText("讲职场的课");

        edit.findViewById(R.id.item_avatar).performClick();
        assertTrue(Screens.until(() -> Screens.top() instanceof PhotoPickerActivity));
        Activity picker = Screens.top();
        // The picker's request is taken now, so the picker's answer can be handed back to the edit
        // screen below.
        Intent pick = startedForResult(PhotoPickerActivity.class.getName());
        File photo = picture(new File(edit.getCacheDir(), "gallery.png"));
        // The picker in turn asks the gallery for a result; answering that request with the
        // photo's URI makes the picker set its result and finish.
        shadowOf(picker).receiveResult(startedForResult(null), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertTrue(picker.isFinishing());
        // Hands the picker's result code and data to the edit screen, as the system does on
        // return.
        shadowOf(edit).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // That result makes the edit screen ask for a crop; the intent's output URI names where
        // the cropped file must appear.
        Intent crop = startedForResult("com.android.camera.action.CROP");
        picture(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        // The crop result carries no data: the cropped picture is only the file just written at
        // the requested output path.
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, null);
        Screens.run(1);

        edit.findViewById(R.id.edit_save).performClick();
        assertTrue(Screens.until(edit::isFinishing));
        JSONObject me = call(token(), "customer/personal_center").getJSONObject("res");
        assertEquals("新的昵称", me.getString("nick_name"));
        assertEquals(2, me.getIntValue("gender"));
        assertEquals("金牌讲师", me.getString("title"));
        assertEquals("讲职场的课", me.getString("introduce"));
        // A photo path under /upload/ shows that the cropped avatar reached the backend.
        assertTrue(me.getString("photo").startsWith("/upload/"));
        // The system resumes the screen under the one that closed.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        // The new nickname is awaited after the resume, which is when Mine is expected to reload
        // the profile.
        assertTrue(Screens.until(() -> text(mine, R.id.user_nickname).equals("新的昵称")));
    }

    /** A user's page shows their info and how many lives they made. */
    @Test
    public void aUsersPage() throws Exception {
        String teacherPhone = phone();
        String teacher = teacher(teacherPhone);
        // The teacher creates one course before the viewer signs in, so the page must count
        // exactly one.
        call(teacher, "customer/create_course", "title", "一节课", "price", "0");
        long id = call(teacher, "customer/personal_center").getJSONObject("res").getLongValue("id");
        // A second, new user signs in; the page gets the teacher's id and nickname as extras.
        SignIn.byCode(phone());
        Activity page = Screens.open(new Intent(RuntimeEnvironment.getApplication(), UserIndexActivity.class)
                .putExtra("user_id", id).putExtra("user_nickname", "用户" + teacherPhone.substring(7)));
        assertTrue(Screens.until(() -> Screens.texts(page).contains("昵称：用户" + teacherPhone.substring(7))));
        assertTrue(Screens.texts(page).contains("创建课程：1"));
    }

    /** JPush's tap on a notification: type 3 opens the withdraw page, any other the live. */
    @Test
    public void pushTaps() throws Exception {
        String teacher = teacher(phone());
        // The course is created first so that its id can go into the push payload.
        long course = call(teacher, "customer/create_course", "title", "推送的课", "price", "0")
                .getJSONObject("res").getLongValue("id");
        SignIn.byCode(phone());
        // Type 3 needs no other field.
        tapNotification("{\"type\":3}");
        assertTrue(Screens.until(() -> Screens.top() instanceof WebActivity));
        assertEquals(PropertiesUtil.getBaseServerUrl() + PropertiesUtil.getConfig("withdrawUrl"), url(Screens.top()));

        // Any other type carries course_id; the live screen receives that course's LiveInfo,
        // checked here by its title.
        tapNotification("{\"type\":1,\"course_id\":" + course + "}");
        assertTrue(Screens.until(() -> Screens.top() instanceof LiveActivity));
        LiveInfo live = (LiveInfo) Screens.top().getIntent().getSerializableExtra("live_info");
        assertEquals("推送的课", live.getTitle());
    }

    /** A photo is saved to the gallery (once); a video is downloaded with progress and plays. */
    @Test
    public void mediaViewer() throws Exception {
        String teacher = teacher(phone());
        long course = call(teacher, "customer/create_course", "title", "视频课", "price", "0")
                .getJSONObject("res").getLongValue("id");
        // A 300000-byte file is uploaded as content type 4; the returned content path starts with
        // a slash, which substring(1) drops before joining it to the base URL.
        String video = PropertiesUtil.getBaseServerUrl() + call(teacher, "customer/create_course_detail",
                new byte[300000], "course_id", String.valueOf(course), "content_type", "4")
                .getJSONObject("res").getString("content").substring(1);
        // The counter in the name gives each run a new file, so the first save is never taken as
        // already existing.
        String photo = PropertiesUtil.getBaseServerUrl() + "img/photo-" + seq.incrementAndGet() + ".png";
        // The device's player reads each video as 5 s long.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        // Page 0 is the photo and page 1 the video, following the list's order.
        Activity media = Screens.open(new Intent(RuntimeEnvironment.getApplication(), MediaActivity.class)
                .putStringArrayListExtra("media_array", new ArrayList<>(Arrays.asList(photo, video)))
                .putExtra("show_position", 0));
        Screens.run(1);
        media.findViewById(R.id.download).performClick();
        File saved = PathUtils.getPictureFile(media, photo);
        // The expected toast text includes the saved file's path.
        String toast = media.getString(R.string.toast_photo_save, saved);
        assertTrue(Screens.until(() -> toast.equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(saved.length() > 0);
        Screens.run(1);
        // With the file already there, the exists toast is checked straight away, without waiting.
        media.findViewById(R.id.download).performClick();
        assertEquals(media.getString(R.string.toast_photo_exists, saved), ShadowToast.getTextOfLatestToast());
        // a save cut short leaves an empty file there: saving again fills it
        new FileOutputStream(saved).close();
        Screens.run(1);
        media.findViewById(R.id.download).performClick();
        assertTrue(Screens.until(() -> toast.equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(saved.length() > 0);

        ((ViewPager) media.findViewById(R.id.view_pager)).setCurrentItem(1);
        Screens.run(1);
        View page = pageOf(media, 1);
        View play = page.findViewById(R.id.video_play);
        assertTrue(play.isShown());
        play.performClick();
        VideoView player = page.findViewById(R.id.video_view);
        assertTrue(Screens.until(player::isPlaying));
        // The cached video holds exactly the uploaded 300000 bytes, so the whole download finished
        // before playing.
        assertEquals(300000, PathUtils.createVideoFile(media, video).length());
        // A message of 100 under the Video tag marks the progress reaching its end.
        assertTrue(ShadowLog.getLogsForTag("Video").stream().anyMatch(log -> log.msg.equals("100")));
    }

    private static String phone() {
        // 1390013 plus four counter digits gives 11 digits; past 9999, %04d widens to five digits
        // and the number becomes 12 long.
        return String.format("1390013%04d", seq.incrementAndGet());
    }

    /** Signed in, from the program's start, on the Mine tab. */
    static Activity home(String phone) {
        // Signing in first makes the start land on MainActivity; content_frame's page 2 is Mine,
        // and one run lets its fragment attach.
        SignIn.byCode(phone);
        Screens.start();
        assertTrue(Screens.until(() -> Screens.top() instanceof MainActivity));
        Activity main = Screens.top();
        ((ViewPager) main.findViewById(R.id.content_frame)).setCurrentItem(2);
        Screens.run(1);
        return main;
    }

    private static Fragment mineTab(Activity main) {
        // Only the activity's top-level fragments are searched; if none is a MineFragment the test
        // fails.
        for (Fragment f : ((AppCompatActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) return f;
        }
        throw new AssertionError("no Mine tab");
    }

    private static View pageOf(Activity media, int position) {
        // Relies on the manager listing the pager's fragments in page order.
        return ((AppCompatActivity) media).getSupportFragmentManager().getFragments().get(position).getView();
    }

    private static String text(View root, int id) {
        // The view must be a TextView inside root, or this throws.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String url(Activity web) {
        return ((WebView) web.findViewById(R.id.web_view)).getUrl();
    }

    /** Types into the dialog's field and confirms. */
    private static void answerInput(String text) {
        // One run lets the dialog show before it is fetched as the latest.
        Screens.run(1);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText(text);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
    }

    private static File picture(File file) throws Exception {
        // Creates missing parent folders, such as those of the crop output path; the result of
        // mkdirs is not checked.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * The next screen started for a result (asking for permissions aside) that has this action or
     * class; null: whatever is next.
     */
    private static Intent startedForResult(String actionOrClass) {
        Activity any = Screens.top();
        while (true) {
            // Each pass consumes one pending request of the top screen; the loop ends only on a
            // match.
            Intent intent = shadowOf(any).getNextStartedActivityForResult().intent;
            // Explicit intents are matched by class name, implicit ones by action.
            String name = intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName();
            if (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(name)
                    && (actionOrClass == null || actionOrClass.equals(name))) {
                return intent;
            }
        }
    }

    /** What JPush sends when the person taps one of its notifications. */
    private static void tapNotification(String extra) {
        Bundle bundle = new Bundle();
        // The payload goes under JPush's EXTRA_EXTRA key as a JSON string; the category is the
        // app's package name, as JPush addresses its broadcasts.
        bundle.putString(JPushInterface.EXTRA_EXTRA, extra);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .addCategory(RuntimeEnvironment.getApplication().getPackageName()).putExtras(bundle));
    }

    private static String token() {
        return RepositoryProxy.provideUserRepository(RuntimeEnvironment.getApplication()).getToken();
    }

    /** True when the chat service takes the user's account as the program signs in to it. */
    private static boolean relayLogin(String id) {
        try {
            // The password is the id's MD5; any exception or failed answer counts as not signed in
            // yet, so the caller keeps waiting.
            return call(null, "chat/login", "username", id, "password", MD5Encoder.md5(id)) != null;
        } catch (Exception | AssertionError e) {
            return false;
        }
    }

    // ---- what a teacher does through the backend's own endpoints ----

    private static String teacher(String phone) throws Exception {
        // Starts the backend, asks for an SMS code, registers with the code the backend recorded,
        // then upgrades the account to teacher and returns its token.
        Backend.start();
        call(null, "customer/send", "phone", phone);
        String token = call(null, "customer/register", "account", phone, "check_code",
                Backend.store().lastSmsCode(phone)).getJSONObject("res").getString("token");
        call(token, "customer/update_to_teacher");
        return token;
    }

    private static JSONObject call(String token, String path, String... fields) throws Exception {
        // The same post, with no file part.
        return call(token, path, null, fields);
    }

    /** A multipart post of the fields, and the file as part "content" when there is one. */
    private static JSONObject call(String token, String path, byte[] file, String... fields) throws Exception {
        // The boundary is built from the current time; field values are not checked for it.
        String boundary = "b" + System.nanoTime();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // fields alternate name and value; an odd count makes fields[i + 1] throw
        // ArrayIndexOutOfBoundsException on the last name.
        for (int i = 0; i < fields.length; i += 2) {
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fields[i] + "\"\r\n\r\n"
                    + fields[i + 1] + "\r\n").getBytes(StandardCharsets.UTF_8));
        }
        if (file != null) {
            // The file is always sent as clip.mp4 with type video/mp4.
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"content\"; filename=\"clip.mp4\"\r\n"
                    + "Content-Type: video/mp4\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            body.write(file);
            body.write("\r\n".getBytes(StandardCharsets.UTF_8));
        }
        // The closing boundary ends the multipart body.
        body.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        HttpURLConnection c = (HttpURLConnection) new URL(PropertiesUtil.getBaseServerUrl() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        // The session travels as cookie i; without a token no cookie is sent.
        if (token != null) c.setRequestProperty("Cookie", "i=" + token);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toByteArray());
        }
        // An HTTP error status makes getInputStream throw; a JSON answer whose success is false
        // fails the caller with the path and the whole response.
        try (InputStream in = c.getInputStream()) {
            JSONObject j = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            if (!j.getBooleanValue("success")) throw new AssertionError(path + ": " + j);
            return j;
        }
    }
}
