/*
 * Drives the course screens the way a teacher would, with Robolectric clicks on real activities,
 * and checks each result both on screen and through server calls made with OtherClients. Each test
 * first becomes a teacher through teacher(), which signs in and fetches the teach page with the
 * session cookies. It then reaches the course list through myCourses() or opens a lecture screen
 * directly. Results of activities started for a result are passed back by hand through answer(),
 * so each answer must follow the click that started that activity, and the answers must come in
 * that order. picture() writes small PNG files that the selector and crop steps hand back.
 */
package com.jalvovel.blackeyeclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvovel.blackeyeclass.activity.ActiRecordVideo;
import com.jalvovel.blackeyeclass.activity.ChangeClassActivity;
import com.jalvovel.blackeyeclass.activity.CreateCourseActivity;
import com.jalvovel.blackeyeclass.activity.Updata_Chat_FragmentActivity;
import com.jalvovel.blackeyeclass.activity.WebViewActivity;
import com.jalvovel.utils.CookieUtil;
import com.jalvovel.utils.FileUtil;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import testkit.ProgramTestRunner;
import testkit.Screens;

/** Creating and changing a course, uploading its content, the charge point and deleting. */
@RunWith(ProgramTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreateCourseTest {
    /**
     * Creates a course through the full form, then checks that the list shows it and that the
     * server keeps the price in fen: "19.9" becomes 19.9 × 100 = 1990.
     */
    @Test
    public void aTeacherCreatesACourseThatHerListsThenShow() throws Exception {
        Activity list = myCourses(teacher("13900017001"));
        click(list, R.id.createcourse_tv);
        CreateCourseActivity create = (CreateCourseActivity) Screens.run(2);

        // Type row 1 and crowd row 0 come from list dialogs, while the cover and the two text
        // fields are filled through their own screens before the plain fields are typed.
        pick(create, R.id.class_type_tv, 1);
        pick(create, R.id.course_people_tv, 0);
        cover(create);
        write(create, R.id.class_single_content_et, "一节课学会做菜");
        write(create, R.id.class_content_et, "从刀工到火候");
        ((EditText) create.findViewById(R.id.class_name_et)).setText("家常菜入门");
        ((EditText) create.findViewById(R.id.class_price_et)).setText("19.9");
        ((EditText) create.findViewById(R.id.class_duration_et)).setText("45");
        // The date picker opens as a popup window, and pressing its confirm button accepts the
        // date it shows.
        click(create, R.id.begin_date);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_confirm).performClick();
        click(create, "创建课程");

        // The create screen finishes only once the form is accepted; the list, which stays open,
        // then shows the new title.
        assertTrue(Screens.until(create::isFinishing));
        assertTrue(Screens.until(() -> Screens.texts(list).contains("家常菜入门")));
        assertEquals("1990", price("家常菜入门"));
    }

    /**
     * A course made on the server with price "1250" fen opens in its form as "12.50", that is 1250
     * / 100 with two decimals. After it is renamed and repriced to "19.9", the server keeps 1990.
     */
    @Test
    public void aCoursesRowOpensItsFormAndTheChangeIsSaved() throws Exception {
        Activity main = teacher("13900017002");
        course("旧的课名");
        Activity list = myCourses(main);
        ListView rows = list.findViewById(R.id.listview_lv);
        // The list fills asynchronously, so the first row exists only after this wait.
        Screens.until(() -> rows.getChildCount() > 0);
        rows.getChildAt(0).performClick();
        Activity change = Screens.run(2);
        assertEquals("12.50", ((EditText) change.findViewById(R.id.class_price_et)).getText().toString());
        ((EditText) change.findViewById(R.id.class_name_et)).setText("新的课名");
        ((EditText) change.findViewById(R.id.class_price_et)).setText("19.9");
        // Both the date and the time popups are confirmed before saving.
        click(change, R.id.begin_date);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_confirm).performClick();
        click(change, R.id.begin_time);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_confirm).performClick();
        click(change, "保存修改");

        assertTrue(Screens.until(change::isFinishing));
        assertTrue(Screens.until(() -> Screens.texts(list).contains("新的课名")));
        assertEquals("1990", price("新的课名"));
    }

    /**
     * The video count is set to 8 on the server before the form opens. The check shows that the
     * form loads the count and that saving an otherwise unchanged form keeps it.
     */
    @Test
    public void aCoursesFormShowsAndKeepsItsVideoCount() throws Exception {
        Activity main = teacher("13900017006");
        String id = course("八节的课");
        OtherClients.call(CookieUtil.getToken(), "course/update_course", "course_id", id, "video_nums", "8");
        Activity list = myCourses(main);
        ListView rows = list.findViewById(R.id.listview_lv);
        Screens.until(() -> rows.getChildCount() > 0);
        rows.getChildAt(0).performClick();
        Activity change = Screens.run(2);
        assertEquals("8", ((EditText) change.findViewById(R.id.image_av_count_et)).getText().toString());
        click(change, R.id.begin_date);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_confirm).performClick();
        click(change, R.id.begin_time);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_confirm).performClick();
        click(change, "保存修改");

        assertTrue(Screens.until(change::isFinishing));
        // course_info is read with a null token.
        assertEquals("8", OtherClients.call(null, "course/course_info", "course_id", id).getJSONObject("res").getString("video_nums"));
    }

    /**
     * A price of "." is refused with a toast before anything is sent, so the screen stays open and
     * the teacher's course list on the server stays empty.
     */
    @Test
    public void aPriceThatIsNoNumberIsRefused() throws Exception {
        Activity list = myCourses(teacher("13900017007"));
        click(list, R.id.createcourse_tv);
        CreateCourseActivity create = (CreateCourseActivity) Screens.run(2);
        pick(create, R.id.class_type_tv, 0);
        pick(create, R.id.course_people_tv, 0);
        cover(create);
        write(create, R.id.class_content_et, "详情");
        ((EditText) create.findViewById(R.id.class_name_et)).setText("价格写错的课");
        ((EditText) create.findViewById(R.id.class_price_et)).setText(".");
        ((EditText) create.findViewById(R.id.class_duration_et)).setText("10");
        click(create, "创建课程");

        assertEquals("请写课程价格", ShadowToast.getTextOfLatestToast());
        assertFalse(create.isFinishing());
        assertEquals(0, OtherClients.call(CookieUtil.getToken(), "customer/my_course").getJSONArray("res").length());
    }

    /**
     * Sends one lesson of each kind from the lecture screen, then checks as a second user that
     * four arrive in order after the text.
     */
    @Test
    public void theTeacherUploadsTextPictureVoiceAndVideoThatAListenerGets() throws Exception {
        teacher("13900017003");
        String id = course("讲课的课");
        Activity lecture = lecture(id);

        ((EditText) lecture.findViewById(R.id.et_sendmessage)).setText("第一课：备料");
        click(lecture, R.id.btn_send);

        // The picture button starts a selector for a result. The selector is answered with a red
        // PNG, and the selector's own result is then relayed to the lecture screen.
        click(lecture, R.id.btn_picture);
        Activity selector = Screens.run(1);
        answer(selector, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("dish.png", Color.RED))));
        answer(lecture, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());

        // The first voice press leads to a permission request. Once that is granted, the second
        // press starts recording and the third stops it.
        click(lecture, R.id.btn_voice);
        grantAsked(lecture);
        click(lecture, R.id.btn_voice);
        // the microphone: the recorder's file fills
        File[] voices = new File(FileUtil.SDPATH).listFiles((dir, name) -> name.startsWith("voice"));
        Arrays.sort(voices);
        Files.write(voices[voices.length - 1].toPath(), new byte[]{'#', '!', 'A', 'M', 'R', '\n', 1, 2, 3});
        click(lecture, R.id.btn_voice);

        // The recorder screen asks for its permission before 录制/停止 starts recording. The test then
        // writes bytes into the file the screen names, waits a little over two seconds and presses
        // the button again to stop.
        click(lecture, R.id.btn_video);
        ActiRecordVideo camera = (ActiRecordVideo) Screens.run(1);
        grantAsked(camera);
        click(camera, "录制/停止");
        Files.write(new File(camera.getFileName()).toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        Thread.sleep(2100);
        click(camera, "录制/停止");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.run(1);
        answer(lecture, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());

        // session gives a token for a different phone, so the lecture is read as someone other
        // than the teacher.
        String listener = OtherClients.session("13900017103");
        assertTrue(Screens.until(() -> lecture(listener, id).length() == 4));
        JSONArray got = lecture(listener, id);
        assertEquals("第一课：备料", got.getJSONObject(0).getString("content"));
        // Rows 1 to 3 are the picture, voice and video, so their content_type is i + 1: 2, 3 and
        // 4.
        for (int i = 1; i < 4; i++) {
            assertEquals(i + 1, got.getJSONObject(i).getInt("content_type"));
        }
    }

    /**
     * Three text lessons are made on the server. Long-pressing the second one sets the charge
     * point there, and long-pressing the third deletes it.
     */
    @Test
    public void aLongPressSetsTheChargePointAndDeletesALesson() throws Exception {
        teacher("13900017004");
        String id = course("收费的课");
        String token = CookieUtil.getToken();
        for (String text : new String[]{"免费的一节", "收费的一节", "要删的一节"}) {
            OtherClients.call(token, "customer/create_course_detail", "course_id", id, "content_type", "1", "content", text);
        }
        Activity lecture = lecture(id);
        ListView rows = lecture.findViewById(R.id.list);
        Screens.until(() -> rows.getChildCount() == 3);

        // Rows count from 0, so this is 收费的一节.
        rows.getChildAt(1).findViewById(R.id.tv_chatcontent).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.set_charge_tv).performClick();
        // Lets the charge request complete before the next long press.
        Screens.run(2);
        rows.getChildAt(2).findViewById(R.id.tv_chatcontent).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.set_delete_tv).performClick();
        Screens.until(() -> rows.getChildCount() == 2);

        // After the deletion the charged lesson is the second row, and its charge icon is shown.
        assertTrue(Screens.until(() -> rows.getChildAt(1).findViewById(R.id.charge_iv).isShown()));
        // A listener sees two lessons; the charged one comes with charge 3 and empty content.
        JSONArray got = lecture(OtherClients.session("13900017104"), id);
        assertEquals(2, got.length());
        assertEquals("免费的一节", got.getJSONObject(0).getString("content"));
        assertEquals(3, got.getJSONObject(1).getInt("charge"));
        assertEquals("", got.getJSONObject(1).getString("content"));
    }

    /**
     * An empty form is refused first for its name, and a filled form without a cover is refused
     * for its cover. Finally, an upload made after the server session has ended shows the
     * login-expired toast.
     */
    @Test
    public void theScreensRefuseWhatTheyLackAndShowWhyAnUploadFailed() throws Exception {
        Activity list = myCourses(teacher("13900017005"));
        click(list, R.id.createcourse_tv);
        CreateCourseActivity create = (CreateCourseActivity) Screens.run(2);
        // The empty form gets the name toast, which shows that the name is checked before the
        // other fields.
        click(create, "创建课程");
        assertEquals("请填写课程名称", ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.class_name_et)).setText("没有封面的课");
        write(create, R.id.class_content_et, "详情");
        ((EditText) create.findViewById(R.id.class_price_et)).setText("0");
        ((EditText) create.findViewById(R.id.class_duration_et)).setText("10");
        pick(create, R.id.class_type_tv, 0);
        pick(create, R.id.course_people_tv, 0);
        click(create, "创建课程");
        assertEquals("请选择封面！", ShadowToast.getTextOfLatestToast());

        // the session ends on the server while the teacher uploads
        String id = course("过期的课");
        Activity lecture = lecture(id);
        // The logout uses the app's own token, so it ends the same session the lecture screen
        // holds.
        OtherClients.call(CookieUtil.getToken(), "customer/logout");
        ((EditText) lecture.findViewById(R.id.et_sendmessage)).setText("发不出去");
        click(lecture, R.id.btn_send);
        // The toast appears only after the server answers, so the check waits for it instead of
        // reading it once.
        assertTrue(Screens.until(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast())));
    }

    // ---------------------------------------------------------------- as a person and the host do

    /** Signs in from the start and becomes a teacher through 我要讲课; returns the main screen. */
    private static Activity teacher(String phone) throws IOException {
        // After start, run(2) yields the main screen, on which SignIn.byCode signs in with the
        // given phone.
        Screens.start();
        Activity main = Screens.run(2);
        SignIn.byCode(phone);
        click(main, R.id.foot_bar_myclass);
        // 我要讲课 opens a WebViewActivity. load() fetches its page with the session cookies so the
        // server sees that request, and then the page is closed.
        click(main, R.id.teach);
        WebViewActivity page = (WebViewActivity) Screens.run(1);
        load(page);
        page.finish();
        return main;
    }

    /** 课程管理 on the My tab: the teacher's own courses. */
    private static Activity myCourses(Activity main) {
        click(main, R.id.foot_bar_myinfo);
        // The My tab shows its rows only after the switch, so the click waits until 课程管理 is shown.
        Screens.until(() -> main.findViewById(R.id.coursemanager_ll).isShown());
        click(main, R.id.coursemanager_ll);
        return Screens.run(2);
    }

    /** A course made through the stand-in with the signed-in teacher's session; its id. */
    private static String course(String title) throws Exception {
        // Fields are passed as key/value pairs; price "1250" is in fen, that is 12.50.
        return OtherClients.course(CookieUtil.getToken(), "title", title, "price", "1250", "content", "c", "introduce", "i",
                "crowd", "1", "course_type", "1", "duration", "30");
    }

    /** The price in fen that the server keeps for the signed-in teacher's course of that title. */
    private static String price(String title) throws Exception {
        // Scans my_course for the first course whose title matches exactly. If none matches, it
        // throws an AssertionError that holds the whole list.
        JSONArray courses = OtherClients.call(CookieUtil.getToken(), "customer/my_course").getJSONArray("res");
        for (int i = 0; i < courses.length(); i++) {
            if (title.equals(courses.getJSONObject(i).getString("title"))) {
                return courses.getJSONObject(i).getString("price");
            }
        }
        throw new AssertionError(title + " not in " + courses);
    }

    /** The teacher's lecture screen of a course, as the course's screens open it. */
    private static Activity lecture(String courseId) {
        // The intent carries the course id and a fixed name, and run(2) lets the screen load
        // before it is returned.
        Activity lecture = Screens.open(new Intent(RuntimeEnvironment.getApplication(), Updata_Chat_FragmentActivity.class)
                .putExtra("courseId", courseId).putExtra("courseName", "课"));
        Screens.run(2);
        return lecture;
    }

    /** The lecture as a listener's phone receives it. */
    private static JSONArray lecture(String token, String courseId) {
        // Any failure of the call becomes an unchecked IllegalStateException, so the Screens.until
        // conditions can use this method directly.
        try {
            return OtherClients.call(token, "course/course_detail_list", "course_id", courseId).getJSONArray("res");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The web engine's part: it loads the page the screen asked for, with the screen's cookies. */
    private static String load(Activity page) throws IOException {
        // The WebView shadow keeps the last URL the screen loaded. The page is fetched with the
        // cookie that CookieManager holds for that URL and read whole as UTF-8.
        String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestProperty("Cookie", CookieManager.getInstance().getCookie(url));
        return new String(c.getInputStream().readAllBytes(), "utf-8");
    }

    /** The system's part: the result of the activity last started for a result goes to its asker. */
    private static void answer(Activity asker, int resultCode, Intent data) {
        // Takes the asker's next pending request for a result, so each call uses up one request.
        // If none is pending, asked is null and reading its intent throws.
        ShadowActivity.IntentForResult asked = shadowOf(asker).getNextStartedActivityForResult();
        shadowOf(asker).receiveResult(asked.intent, resultCode, data);
    }

    /** The person allows what the screen asked for in the platform's permission dialog. */
    private static void grantAsked(Activity screen) {
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        // The permission request is itself an intent started for a result and carries the
        // requested names. The names are granted in the app, and then the request is answered.
        String[] names = asked.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        // new int[names.length] is all zeros, which is PackageManager.PERMISSION_GRANTED for every
        // name.
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[names.length]));
    }

    /** A type or crowd from the screen's list dialog. */
    private static void pick(Activity screen, int button, int row) {
        // The click is repeated until the latest dialog is showing and holds the error_lv list.
        Screens.until(() -> {
            click(screen, button);
            Dialog shown = ShadowDialog.getLatestDialog();
            return shown != null && shown.isShowing() && shown.findViewById(R.id.error_lv) != null;
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView rows = dialog.findViewById(R.id.error_lv);
        // The row is clicked through performItemClick with a view built by the adapter, so the
        // dialog's item listener gets both position and id equal to row.
        rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
        Screens.run(1);
    }

    /** Text written on ChangeClassActivity, opened by the row. */
    private static void write(Activity screen, int row, String text) {
        // The row opens ChangeClassActivity, and after saving, its result is relayed to the screen
        // that asked.
        click(screen, row);
        ChangeClassActivity editor = (ChangeClassActivity) Screens.run(1);
        ((EditText) editor.findViewById(R.id.content_et)).setText(text);
        editor.findViewById(R.id.save_bt).performClick();
        answer(screen, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        Screens.run(1);
    }

    /** A picture chosen in the image selector (the platform's picker answering it) and cropped. */
    private static void cover(Activity screen) throws IOException {
        // Write access is granted beforehand, so the click goes straight to the selector instead
        // of a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(screen, R.id.get_photo_ll);
        Activity selector = Screens.run(1);
        // Three results are relayed in order: the picker answers the selector, and the selector
        // answers the screen. Then a green picture is written as small.jpg in external storage,
        // and the crop request is answered with an empty intent.
        answer(selector, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("chosen.png", Color.BLUE))));
        answer(screen, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        // the crop writes where it was told to
        picture(new File(Environment.getExternalStorageDirectory(), "small.jpg"), Color.GREEN);
        answer(screen, Activity.RESULT_OK, new Intent());
        Screens.run(1);
    }

    private static File picture(String name, int color) throws IOException {
        // Puts the file in the app's cache directory.
        return picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), name), color);
    }

    private static File picture(File file, int color) throws IOException {
        // A 131 × 103 bitmap filled with one colour is written as PNG, a lossless format, so the
        // quality of 100 has no effect. The parent directories are made first so the stream can
        // open.
        Bitmap bitmap = Bitmap.createBitmap(131, 103, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(color);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Each click runs the app one step so its effects show before the next action.
     */
    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        Screens.run(1);
    }

    private static void click(Activity screen, String text) {
        // Searches from the window's root view. If no view matches, find returns null and the
        // click throws a NullPointerException.
        View view = find(screen.getWindow().getDecorView(), text);
        view.performClick();
        Screens.run(1);
    }

    private static View find(View view, String text) {
        // A view matches only when it is a shown, clickable TextView whose text equals the given
        // text exactly. The search is depth first in child order and checks a view before its
        // children, so the first match is returned.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown() && view.isClickable()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
