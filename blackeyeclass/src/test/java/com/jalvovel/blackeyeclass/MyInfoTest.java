/*
 * Exercises the My tab and the screens it leads to, checking both what they show and what the
 * server holds afterwards. Accounts, courses, purchases and paid recharges that a job needs are
 * set up first through OtherClients calls and Backend store changes. SignIn.byCode then signs in
 * the user whose view is tested. Server-filled texts and stored fields are checked inside
 * Screens.until; serverProfile and customer rethrow checked exceptions unchecked so they can be
 * used there. Results from the gallery, camera and crop screens, and answers to permission
 * requests, are delivered by hand through Robolectric shadows. Clicks find views by their shown
 * text.
 */
package com.jalvovel.blackeyeclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.jalvovel.blackeyeclass.OtherClients.call;
import static com.jalvovel.blackeyeclass.OtherClients.phone;
import static com.jalvovel.blackeyeclass.OtherClients.session;
import static com.jalvovel.blackeyeclass.OtherClients.teacher;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalvovel.blackeyeclass.activity.BuyStudentListActivity;
import com.jalvovel.blackeyeclass.activity.ChangeNicknameActivity;
import com.jalvovel.blackeyeclass.activity.CommentSuccessActivity;
import com.jalvovel.blackeyeclass.activity.CourseDetailFragmentActivity;
import com.jalvovel.blackeyeclass.activity.CourseFeedBackActivity;
import com.jalvovel.blackeyeclass.activity.FeedBackActivity;
import com.jalvovel.blackeyeclass.activity.LoginByCodeActivity;
import com.jalvovel.blackeyeclass.activity.MyBuyCourseListActivity;
import com.jalvovel.blackeyeclass.activity.MyCreateCourseListActivity;
import com.jalvovel.blackeyeclass.activity.MyInfoActivity;
import com.jalvovel.blackeyeclass.activity.SettingActivity;
import com.jalvovel.blackeyeclass.activity.StudentListActivity;
import com.jalvovel.blackeyeclass.activity.UserHomePageActivity;
import com.jalvovel.blackeyeclass.activity.WebViewActivity;
import com.jalvovel.android.UpdateManager;
import com.jalvovel.conf.UrlsConfig;
import com.jalvovel.utils.FileUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubs.backend.Backend;
import testkit.ProgramTestRunner;
import testkit.Screens;

/**
 * The "my" tab and what it leads to: the profile and its editing, the course lists, settings,
 * the speaker card and muting, rating a course, the student lists and sharing. Teachers, courses
 * and students that a job needs are made by other clients of the backend stand-in.
 */
@RunWith(ProgramTestRunner.class)
public class MyInfoTest {

    // ------------------------------------------------------------ the jobs

    @Test
    public void infoTabShowsTheProfileCountsAndCourseManagementOfATeacher() throws Exception {
        // teacher makes the new phone a teacher and returns its session token for the OtherClients
        // calls.
        String phone = phone();
        String teacher = teacher(phone);
        course(teacher, "信息页的课");
        // Recharge amounts count hundredths, so 12345 appears on the tab as the balance 123.45.
        call(teacher, "course/recharge", "money", "12345");
        // Marking the phone's last unpaid recharge as paid is what puts it into the balance.
        Backend.store().markRechargePaid(Backend.store().lastUnpaidRecharge(phone));
        SignIn.byCode(phone);
        Activity main = infoTab();
        // The balance is loaded from the server, hence the wait. The nickname, the course count 1个
        // and the course-management row are checked once it shows.
        assertTrue(Screens.until(() -> Screens.texts(main).contains("123.45")));
        assertTrue(Screens.texts(main).contains("用户" + phone.substring(7)));
        assertTrue(Screens.texts(main).contains("1个"));
        assertTrue(main.findViewById(R.id.coursemanager_ll).isShown());
    }

    @Test
    public void loggedOutInfoTabShowsPlaceholdersAndOffersTheLogin() {
        // With no one signed in, the tab shows 未登录 and hides course management, and a tap on the
        // head image opens the code login.
        Activity main = infoTab();
        assertTrue(Screens.texts(main).contains("未登录"));
        assertTrue(!main.findViewById(R.id.coursemanager_ll).isShown());
        main.findViewById(R.id.user_head_civ).performClick();
        assertTrue(Screens.run(1) instanceof LoginByCodeActivity);
    }

    @Test
    public void editedProfileReachesTheServerAndTheInfoTab() throws Exception {
        String phone = phone();
        SignIn.byCode(phone);
        Activity main = infoTab();
        main.findViewById(R.id.user_name_tv).performClick();
        Activity info = Screens.run(1);
        assertTrue(info instanceof MyInfoActivity);

        info.findViewById(R.id.user_gender_et).performClick();
        // The gender dialog's girl_bt sends gender 2 to the server, and the field then reads 女
        // (female).
        ShadowDialog.getLatestDialog().findViewById(R.id.girl_bt).performClick();
        assertTrue(Screens.until(() -> "2".equals(serverProfile().optString("gender"))));
        assertEquals("女", ((TextView) info.findViewById(R.id.user_gender_et)).getText().toString());

        info.findViewById(R.id.user_nickname_tv).performClick();
        Activity nickname = Screens.run(1);
        assertTrue(nickname instanceof ChangeNicknameActivity);
        ((EditText) nickname.findViewById(R.id.nickname_et)).setText("新的昵称");
        // Saving sends the nickname and finishes the editor; the profile screen shows the new name
        // when it comes back.
        nickname.findViewById(R.id.save_bt).performClick();
        assertTrue(Screens.until(nickname::isFinishing));
        assertEquals("新的昵称", serverProfile().optString("nick_name"));
        assertEquals("新的昵称", ((TextView) info.findViewById(R.id.user_nickname_tv)).getText().toString());

        // The head photo: the gallery gives a picture, the crop screen gives it back cut.
        ((View) info.findViewById(R.id.user_head_civ).getParent()).performClick();
        // The click goes to the head image's parent view, and photostore_bt in the dialog that
        // opens asks the gallery for a picture.
        ShadowDialog.getLatestDialog().findViewById(R.id.photostore_bt).performClick();
        Intent pick = startedForResult(info, Intent.ACTION_PICK);
        // The gallery answers with a content URI, and the profile screen then starts a crop of it.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = startedForResult(info, "com.android.camera.action.CROP");
        Bitmap cut = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        // The crop returns the cut picture as a Bitmap in the data extra; after the upload, the
        // server holds a photo path under /upload/.
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cut));
        assertTrue(Screens.until(() -> serverProfile().optString("photo").startsWith("/upload/")));

        // Finishing the profile screen returns to the main screen, which shows the new nickname
        // once it reloads.
        info.finish();
        assertTrue(Screens.until(() -> Screens.texts(main).contains("新的昵称")));
    }

    @Test
    public void headPhotoFromTheCameraOnceItIsAllowed() throws Exception {
        String phone = phone();
        SignIn.byCode(phone);
        Activity info = Screens.open(new Intent(RuntimeEnvironment.getApplication(), MyInfoActivity.class));
        ((View) info.findViewById(R.id.user_head_civ).getParent()).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.takephoto_bt).performClick();
        // The device's storage is mounted, and the person lets the app use the camera.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // grant comes after the storage state is set, so that state already holds when the screen
        // handles the permission answer.
        grant(info, android.Manifest.permission.CAMERA);
        Intent camera = startedForResult(info, MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes its picture where it was told to.
        Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(shot.getPath())) {
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The camera's result carries no data because the picture is at the output URI; the crop
        // that follows must start from that same URI.
        shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = startedForResult(info, "com.android.camera.action.CROP");
        assertEquals(shot, crop.getData());
        Bitmap cut = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cut));
        assertTrue(Screens.until(() -> serverProfile().optString("photo").startsWith("/upload/")));
    }

    @Test
    public void emptyNameAndEmptyFeedbackAreRefused() throws Exception {
        String phone = phone();
        SignIn.byCode(phone);
        Activity nickname = Screens.open(new Intent(RuntimeEnvironment.getApplication(), MyInfoActivity.class));
        nickname.findViewById(R.id.user_nickname_tv).performClick();
        Activity edit = Screens.run(1);
        ((EditText) edit.findViewById(R.id.nickname_et)).setText("  ");
        edit.findViewById(R.id.save_bt).performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(!edit.isFinishing());
        assertEquals("用户" + phone.substring(7), serverProfile().optString("nick_name"));

        Activity feedback = Screens.open(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
        // The settings screen's 意见反馈 (feedback) row opens the form, and a blank submit is refused
        // with the same toast.
        click(feedback, "意见反馈");
        Activity form = Screens.run(1);
        form.findViewById(R.id.submit_bt).performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(!form.isFinishing());
    }

    @Test
    public void listenerSeesBoughtCoursesAndIsOfferedToTeach() throws Exception {
        boughtCourse("买过的课");
        Activity main = mainScreen();
        main.findViewById(R.id.foot_bar_myclass).performClick();
        assertTrue(Screens.until(() -> Screens.texts(main).contains("买过的课")));
        // A listener's class tab lists the bought course while switch_container stays hidden.
        assertTrue(!main.findViewById(R.id.switch_container).isShown());

        // For a listener, teach leads to a web page loaded in WebViewActivity.
        main.findViewById(R.id.teach).performClick();
        Activity teach = Screens.run(1);
        assertTrue(teach instanceof WebViewActivity);
        assertEquals(UrlsConfig.UPDATE_TEACHER, shadowOf((android.webkit.WebView) teach.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void teacherListsTheCoursesMadeAndBought() throws Exception {
        // Another teacher's course is bought by the signed-in teacher, so that account has one
        // course made and one bought.
        String other = teacher(phone());
        String bought = course(other, "别人的课");
        String phone = phone();
        String own = teacher(phone);
        course(own, "自己讲的课");
        buy(phone, own, bought);
        SignIn.byCode(phone);
        Activity main = mainScreen();
        main.findViewById(R.id.foot_bar_myclass).performClick();
        assertTrue(Screens.until(() -> Screens.texts(main).contains("别人的课")));
        // The class tab first lists bought courses; speaking switches it to the courses the user
        // teaches.
        main.findViewById(R.id.speaking).performClick();
        assertTrue(Screens.until(() -> Screens.texts(main).contains("自己讲的课")));

        main.findViewById(R.id.foot_bar_myinfo).performClick();
        // Waits for the course-management row to appear on the My tab before clicking it.
        Screens.until(() -> main.findViewById(R.id.coursemanager_ll).isShown());
        main.findViewById(R.id.coursemanager_ll).performClick();
        Activity created = Screens.run(1);
        assertTrue(created instanceof MyCreateCourseListActivity);
        assertTrue(Screens.until(() -> Screens.texts(created).contains("自己讲的课")));
        // Finishing the created-course list brings the main screen back, so its bought-course row
        // can be clicked.
        created.finish();
        main.findViewById(R.id.buycourse_manager_ll).performClick();
        Activity buys = Screens.run(1);
        assertTrue(buys instanceof MyBuyCourseListActivity);
        assertTrue(Screens.until(() -> Screens.texts(buys).contains("别人的课")));
    }

    @Test
    public void settingsSendFeedbackAndCheckForAnUpdate() throws Exception {
        SignIn.byCode(phone());
        Activity main = infoTab();
        main.findViewById(R.id.setting_ll).performClick();
        Activity setting = Screens.run(1);
        assertTrue(setting instanceof SettingActivity);

        click(setting, "意见反馈");
        Activity feedback = Screens.run(1);
        assertTrue(feedback instanceof FeedBackActivity);
        ((EditText) feedback.findViewById(R.id.feedback_et)).setText("希望多些语言课");
        feedback.findViewById(R.id.submit_bt).performClick();
        // Submitting finishes the form and shows 感谢您的反馈 (thanks for your feedback).
        assertTrue(Screens.until(feedback::isFinishing));
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());

        // The person grants the phone-state permission the check asks for.
        click(setting, "检查更新");
        grant(setting, android.Manifest.permission.READ_PHONE_STATE);
        // With the installed version code left as it is, the update check ends with 已是最新版本
        // (already the latest version).
        assertTrue(Screens.until(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void settingsMeasureAndClearTheCache() throws Exception {
        // Write permission is granted before the file is made under FileUtil.TOTAl, the place
        // whose size the settings screen shows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        java.io.File cached = FileUtil.getOrCreateFile(FileUtil.TOTAl + "cached.bin");
        // 1536 × 1024 = 1,572,864 bytes, which is 1.5 × 1,048,576 and so shows as 1.5M.
        java.nio.file.Files.write(cached.toPath(), new byte[1536 * 1024]);
        Activity setting = Screens.open(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
        assertTrue(Screens.texts(setting).contains("1.5M"));
        click(setting, "清除缓存");
        // Clearing asks for confirmation in an alert. Afterwards the size reads 0.0M, the toast
        // says 清除成功 (cleared) and the file is gone.
        click(ShadowAlertDialog.getLatestAlertDialog(), "确定");
        assertTrue(Screens.until(() -> Screens.texts(setting).contains("0.0M")));
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(!cached.exists());
        click(setting, "清除缓存");
        // With nothing left, a second clear answers 当前没有缓存 (no cache now) at once.
        assertEquals("当前没有缓存", ShadowToast.getTextOfLatestToast());

        // a few bytes are shown as no cache
        java.nio.file.Files.write(FileUtil.getOrCreateFile(FileUtil.TOTAl + "small.bin").toPath(), new byte[300]);
        Activity again = Screens.open(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
        // 300 bytes are 300 / 1,048,576 ≈ 0.0003 M, which shows with one decimal as 0.0M.
        assertEquals("0.0M", ((TextView) again.findViewById(R.id.usecache_tv)).getText().toString());
    }

    @Test
    public void aboutPageIsServedWhereItIsNamed() throws Exception {
        Activity main = infoTab();
        main.findViewById(R.id.aboutus_ll).performClick();
        Activity about = Screens.run(1);
        // The about screen loads UrlsConfig.ABOUT_US_URL, and fetching that address over HTTP must
        // return a page containing 关于我们 (about us).
        String url = shadowOf((android.webkit.WebView) about.findViewById(R.id.web_wv)).getLastLoadedUrl();
        assertEquals(UrlsConfig.ABOUT_US_URL, url);
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertTrue(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("关于我们"));
    }

    @Test
    public void olderInstalledVersionIsOfferedTheUpdate() throws Exception {
        // With the installed versionCode set to 0, starting the program raises the alert
        // 发现新版本，是否现在更新？ (new version found, update now?) over the main screen.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = 0;
        Activity main = mainScreen();
        assertTrue(Screens.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()));
        assertEquals("发现新版本，是否现在更新？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(main instanceof MainActivity);
        // The download address is kept in the static UpdateManager.apkUrl and equals BASE_URL plus
        // /upload/app.apk.
        assertEquals(UrlsConfig.BASE_URL + "/upload/app.apk", UpdateManager.apkUrl);
    }

    @Test
    public void teacherMutesAStudentFromTheSpeakerCard() throws Exception {
        String phone = phone();
        String courseId = course(teacher(phone), "禁言的课");
        String student = phone();
        // The student gets a session of its own and buys the teacher's course with it; its
        // customer id is read back through personal_center.
        String studentSession = session(student);
        buy(student, studentSession, courseId);
        String studentId = id(studentSession);
        SignIn.byCode(phone);
        Activity list = Screens.open(new Intent(RuntimeEnvironment.getApplication(), StudentListActivity.class)
                .putExtra("course_id", Integer.parseInt(courseId)).putExtra("edit", "1"));
        GridView grid = list.findViewById(R.id.gridView);
        // The grid has no adapter until the server answers, and then its count must be 1.
        assertTrue(Screens.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1));
        // performItemClick gets a real row view from the adapter. The tap opens the speaker card,
        // whose name is filled later from the server.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Dialog card = ShadowDialog.getLatestDialog();
        TextView name = card.findViewById(R.id.user_name_tv);
        assertTrue(Screens.until(() -> name.getText().toString().equals("用户" + student.substring(7))));
        TextView mute = card.findViewById(R.id.btn_stop);
        assertEquals("禁言", mute.getText().toString());
        mute.performClick();
        // Muting turns the button into 解除禁言 (unmute), and the server stores speech 2 for that
        // student in that course.
        assertTrue(Screens.until(() -> mute.getText().toString().equals("解除禁言")));
        assertEquals("2", customer(studentId, courseId).optString("speech"));

        // The card's home-page button opens UserHomePageActivity, which shows the student's
        // nickname.
        card.findViewById(R.id.check_main_page).performClick();
        Activity home = Screens.run(1);
        assertTrue(home instanceof UserHomePageActivity);
        assertTrue(Screens.until(() -> Screens.texts(home).contains("用户" + student.substring(7))));
    }

    @Test
    public void ownCardHasNoMuteAndLeadsToOwnProfile() throws Exception {
        String courseId = boughtCourse("自己也在的课");
        Activity buyers = Screens.open(new Intent(RuntimeEnvironment.getApplication(), BuyStudentListActivity.class)
                .putExtra("course_id", Integer.parseInt(courseId)).putExtra("edit", "2"));
        GridView grid = buyers.findViewById(R.id.gridView);
        assertTrue(Screens.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1));
        // Here the item click gets a null view and the card still opens; the test waits for the
        // home button's tag to be set before reading the card.
        grid.performItemClick(null, 0, 0);
        Dialog card = ShadowDialog.getLatestDialog();
        View home = card.findViewById(R.id.check_main_page);
        assertTrue(Screens.until(() -> home.getTag() != null));
        // On the signed-in user's own card, the mute button is not shown, and the home button
        // opens MyInfoActivity rather than a user home page.
        assertTrue(!card.findViewById(R.id.btn_stop).isShown());
        home.performClick();
        assertTrue(Screens.run(1) instanceof MyInfoActivity);
    }

    @Test
    public void listenerRatesABoughtCourse() throws Exception {
        String courseId = boughtCourse("要评价的课");
        Activity main = mainScreen();
        main.findViewById(R.id.foot_bar_myclass).performClick();
        assertTrue(Screens.until(() -> Screens.texts(main).contains("要评价的课")));
        // rateButton walks up from this course's title to its row, so the button found belongs to
        // this course.
        View rate = rateButton(main, "要评价的课");
        assertTrue(rate.isShown());
        rate.performClick();
        Activity form = Screens.run(1);
        assertTrue(form instanceof CourseFeedBackActivity);

        ((SeekBar) form.findViewById(R.id.seekBar2)).setProgress(8);
        click(form, "值得");
        click(form, "会");
        ((EditText) form.findViewById(R.id.advise)).setText("讲得清楚");
        click(form, "提交");
        Activity thanks = Screens.run(1);
        assertTrue(thanks instanceof CommentSuccessActivity);
        // Once the course is rated, its rate button is hidden in the list.
        assertTrue(Screens.until(() -> !rateButton(main, "要评价的课").isShown()));
        JSONObject course = call(null, "course/course_info", "course_id", courseId).getJSONObject("res");
        assertEquals(8.0, course.getDouble("score"), 0.01);
    }

    @Test
    public void ratingAsksForEveryAnswerAndIsTakenOnce() throws Exception {
        String courseId = boughtCourse("评价两次的课");
        Intent rate = new Intent(RuntimeEnvironment.getApplication(), CourseFeedBackActivity.class).putExtra("course_id", courseId);
        Activity form = Screens.open(rate);
        // Submit checks in order: a score (请为课程打分！), the worth answer (请选择课程是否值得！), then the
        // advice text (反馈意见不可为空！). Each refusal is a toast read at once.
        click(form, "提交");
        assertEquals("请为课程打分！", ShadowToast.getTextOfLatestToast());
        ((SeekBar) form.findViewById(R.id.seekBar2)).setProgress(6);
        click(form, "提交");
        assertEquals("请选择课程是否值得！", ShadowToast.getTextOfLatestToast());
        click(form, "不值得");
        click(form, "不确定");
        click(form, "提交");
        assertEquals("反馈意见不可为空！", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.advise)).setText("一般");
        click(form, "提交");
        assertTrue(Screens.until(() -> Screens.top() instanceof CommentSuccessActivity));

        // The same form opened again with full answers is refused by the server with 您已评价过该课程
        // (already rated), and the score stays 6.0 from the first rating.
        Activity again = Screens.open(rate);
        ((SeekBar) again.findViewById(R.id.seekBar2)).setProgress(10);
        click(again, "值得");
        click(again, "会");
        ((EditText) again.findViewById(R.id.advise)).setText("再评一次");
        click(again, "提交");
        assertTrue(Screens.until(() -> "您已评价过该课程".equals(ShadowToast.getTextOfLatestToast())));
        JSONObject course = call(null, "course/course_info", "course_id", courseId).getJSONObject("res");
        assertEquals(6.0, course.getDouble("score"), 0.01);
    }

    @Test
    public void studentListsShowListenersBuyersAndMuteOnLongPress() throws Exception {
        String phone = phone();
        String courseId = course(teacher(phone), "学员多的课");
        String student = phone();
        String studentSession = session(student);
        buy(student, studentSession, courseId);
        String studentId = id(studentSession);
        SignIn.byCode(phone);
        Activity list = Screens.open(new Intent(RuntimeEnvironment.getApplication(), StudentListActivity.class)
                .putExtra("course_id", Integer.parseInt(courseId)).putExtra("edit", "1"));
        // The list shows the count 1人 (one person) along with the teacher's own nickname.
        assertTrue(Screens.until(() -> Screens.texts(list).contains("1人")));
        assertTrue(Screens.texts(list).contains("用户" + phone.substring(7)));
        GridView grid = list.findViewById(R.id.gridView);
        // The long-press listener is called directly with a null view. Confirming its alert with
        // the positive button mutes the student, which the server shows as speech 2.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Screens.until(() -> "2".equals(customer(studentId, courseId).optString("speech"))));

        // The 购课学员 (course buyers) entry opens the buyers' list, which names the student.
        click(list, "购课学员");
        Activity buyers = Screens.run(1);
        assertTrue(buyers instanceof BuyStudentListActivity);
        assertTrue(Screens.until(() -> Screens.texts(buyers).contains("用户" + student.substring(7))));
    }

    @Test
    public void courseIsSharedToWeChatAsAWebPage() throws Exception {
        String courseId = course(teacher(phone()), "分享的课");
        SignIn.byCode(phone());
        // The host's part: WeChat is installed on the device.
        android.content.pm.PackageInfo wechat = new android.content.pm.PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new android.content.pm.Signature[]{new android.content.pm.Signature("00")};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        Activity detail = Screens.open(new Intent(RuntimeEnvironment.getApplication(), CourseDetailFragmentActivity.class)
                .putExtra("courseId", courseId));
        click(detail, "分享");
        ShadowDialog.getLatestDialog().findViewById(R.id.share_weixin_iv).performClick();
        // Sharing starts an activity in the WeChat package. Its webpage URL extra is SHARE_URL
        // with course_id appended, and that page is fetched to check that it shows the course
        // title.
        Intent toWeChat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(toWeChat);
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        String page = toWeChat.getStringExtra("_wxwebpageobject_webpageUrl");
        assertEquals(UrlsConfig.SHARE_URL + "?course_id=" + courseId, page);
        HttpURLConnection c = (HttpURLConnection) new URL(page).openConnection();
        assertTrue(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("分享的课"));
    }

    // ------------------------------------------------------------ helpers

    /** The program from its launcher to the main screen. */
    private static Activity mainScreen() {
        Screens.start();
        // Waits until MainActivity is the top screen, then returns it.
        assertTrue(Screens.until(() -> Screens.top() instanceof MainActivity));
        return Screens.top();
    }

    /** The main screen, from the launcher, on its My tab. */
    static Activity infoTab() {
        // Clicks the My tab without waiting; callers check its texts themselves, through
        // Screens.until where the server fills them.
        Activity main = mainScreen();
        main.findViewById(R.id.foot_bar_myinfo).performClick();
        return main;
    }

    private static void click(Activity activity, String text) {
        click(activity.getWindow().getDecorView(), text);
    }

    private static void click(Dialog dialog, String text) {
        click(dialog.getWindow().getDecorView(), text);
    }

    /** Clicks the shown view with this text. */
    private static void click(View root, String text) {
        // Once the shown view with exactly this text is found, climbs to its nearest ancestor that
        // has a click listener, so a label inside a clickable row triggers the row. If no ancestor
        // has one, the topmost view reached is clicked.
        View view = find(root, text);
        assertNotNull("no " + text, view);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        // A hidden view prunes its whole subtree. Unlike the search in LoginTest, any TextView
        // with the text matches, whether or not it has a listener.
        if (!view.isShown()) return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The next intent the activity started for a result, which must have this action. */
    private static Intent startedForResult(Activity activity, String action) {
        Intent intent;
        do {
            // Permission-request intents queued before the wanted intent are skipped; the first
            // other started-for-result intent must carry the expected action.
            intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        } while (intent.getAction().equals("android.content.pm.action.REQUEST_PERMISSIONS"));
        assertEquals(action, intent.getAction());
        return intent;
    }

    /** The rate button of the course list's row with this title. */
    private static View rateButton(Activity activity, String title) {
        View row = find(activity.getWindow().getDecorView(), title);
        while (row.findViewById(R.id.toComment) == null) row = (View) row.getParent();
        return row.findViewById(R.id.toComment);
    }

    /** The person answers the permission dialog with yes, and the system reports it. */
    private static void grant(Activity activity, String permission) {
        // Granting at the application first makes later permission checks pass. The activity's
        // last recorded request is then answered with a single PERMISSION_GRANTED entry, so a
        // camera request gets [GRANTED].
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
    }

    /** A course of the teacher at 1 yuan; its id. */
    private static String course(String teacher, String title) throws Exception {
        // Each course made here has type 1, crowd 1 and price 100, with content built from the
        // title: 分享的课 gets 分享的课的内容.
        return OtherClients.course(teacher, "title", title, "price", "100", "content", title + "的内容",
                "course_type", "1", "crowd", "1");
    }

    /** A course of a new teacher, bought by a new listener who is then signed in; its id. */
    private static String boughtCourse(String title) throws Exception {
        String courseId = course(teacher(phone()), title);
        String phone = phone();
        buy(phone, session(phone), courseId);
        // The listener is signed in last, so the screens opened afterwards run as the buyer.
        SignIn.byCode(phone);
        return courseId;
    }

    /** The account pays 1 yuan in and buys the course with it. */
    private static void buy(String phone, String token, String courseId) throws Exception {
        // The recharge of 100 equals the course price, so once it is paid, paying the order with a
        // balance of 100 must succeed.
        call(token, "course/recharge", "money", "100");
        assertTrue(Backend.store().markRechargePaid(Backend.store().lastUnpaidRecharge(phone)));
        JSONObject order = call(token, "course/buy_course", "course_id", courseId).getJSONObject("res");
        assertTrue(call(token, "course/pay", "order_id", order.getString("order_id"), "balance", "100").getBoolean("success"));
    }

    /** The signed-in user's profile as the server holds it. */
    private static JSONObject serverProfile() {
        try {
            String id = MyApplication.getInstance().getUserInfo().getId();
            // The id is taken from the app's stored user, so the lookup returns what the server
            // holds for the signed-in account.
            return call(null, "customer/get_customer_info", "customer_id", id).getJSONObject("res");
        } catch (Exception e) {
            // Checked exceptions are rethrown unchecked so this helper can be called inside
            // Screens.until lambdas.
            throw new IllegalStateException(e);
        }
    }

    /** A user's card in a course as the server gives it. */
    private static JSONObject customer(String id, String courseId) {
        try {
            // With a course_id, the same lookup returns the course-specific fields as well, such
            // as speech.
            return call(null, "customer/get_customer_info", "customer_id", id, "course_id", courseId).getJSONObject("res");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String id(String token) throws Exception {
        // Returns the customer id of the session's account, read from the personal-center reply.
        return call(token, "customer/personal_center").getJSONObject("res").getString("id");
    }
}
