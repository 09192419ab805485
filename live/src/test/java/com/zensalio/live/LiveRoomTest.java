/*
 * Drives the live room, LiveActivity, with two sides. One user is signed in to the program. The
 * other is a Person, who registers over HTTP, creates courses and messages through the backend's
 * form endpoints, and joins, sends to and polls the chat relay. The activity is built through an
 * ActivityController kept in a field: enter() opens it and waits in the log for its "live" and
 * "chat" rooms to be joined, and leave(), which also runs after each test, tears it down. Tests
 * type and tap in the room, then check what its two lists show and what the other side hears or
 * reads back from the backend. Static helpers walk view trees, answer activity results and post
 * forms.
 */
package com.zensalio.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zensalio.live.data.RepositoryProxy;
import com.zensalio.live.data.chat.model.GlobalMsg;
import com.zensalio.live.data.live.model.LiveInfo;
import com.zensalio.live.ui.activity.UserEditActivity;
import com.zensalio.live.ui.activity.UserIndexActivity;
import com.zensalio.live.ui.live.LiveActivity;
import com.zensalio.live.ui.media.MediaActivity;
import com.zensalio.live.utils.PathUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowResolveInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import me.drakeet.multitype.MultiTypeAdapter;
import stubs.backend.Backend;
import testkit.ProgramTestRunner;
import testkit.Screens;

/** The live room: a teacher and a student, one in the program and the other over HTTP and the chat relay. */
@RunWith(ProgramTestRunner.class)
public class LiveRoomTest {
    /**
     * The room currently open, or null; enter sets it and leave destroys and clears it, so a test
     * that opens the room again must leave first.
     */
    private ActivityController<LiveActivity> controller;

    @Test
    public void enteringTheRoomReceivesTheLectureAlsoAfterLeavingAndComingBack() throws Exception {
        Person teacher = Person.teacher("13910001001");
        long course = teacher.course("入门课", 0);
        // The teacher joins the relay rooms first, because a Person only relays its messages once
        // it has entered.
        teacher.enter(course);
        // The Mine tab signs in to chat once more; each message still shows once.
        Activity main = MineTest.home("13910001002");
        assertTrue(Screens.until(() -> Screens.texts(main).contains("用户1002")));
        Activity room = enter(course);
        teacher.lecture(course, "第一讲");
        assertTrue(Screens.until(() -> texts(room, R.id.view_listen).contains("第一讲")));
        // Two more steps give any second delivery time to arrive, so that the count of exactly 1
        // catches a message shown twice.
        Screens.run(2);
        assertEquals(1, Collections.frequency(contents(room, R.id.view_listen), "第一讲"));

        // Pausing and stopping, then restarting and resuming, is how the system hides and brings
        // back the room.
        controller.pause().stop();
        controller.restart().resume();
        // Each room's join count must reach 2, which shows the room joined both rooms again after
        // coming back.
        awaitJoined(course, 2);
        teacher.lecture(course, "第二讲");
        assertTrue(Screens.until(() -> texts(room, R.id.view_listen).contains("第二讲")));
    }

    @Test
    public void teacherLecturesAndTheStudentReceivesItAndFindsItInTheHistory() throws Exception {
        Person teacher = Person.teacher("13910002001");
        long course = teacher.course("讲课", 0);
        // Sent before the teacher has entered, so it is only stored; the room must get it from the
        // course history.
        teacher.lecture(course, "开场白");
        Person student = new Person("13910002002");
        // The student joins so that heard() below can receive what the room relays.
        student.enter(course);
        // The program is signed in as the teacher, so the room's input sends lectures.
        SignIn.byCode("13910002001");
        Activity room = enter(course);
        assertTrue(Screens.until(() -> contents(room, R.id.view_listen).contains("开场白")));

        send(room, "第一讲");
        assertTrue(Screens.until(() -> texts(room, R.id.view_listen).contains("第一讲")));
        // heard() waits until the relay has delivered at least one message; type 1 is the lecture
        // type, the same that lecture() sends.
        JSONObject heard = student.heard().get(0);
        assertEquals("第一讲", heard.getString("content"));
        assertEquals(1, heard.getIntValue("type"));
        JSONArray history = student.list("course/course_detail_list", course);
        // Index 1, because index 0 of the history holds the opening message stored earlier.
        assertEquals("第一讲", history.getJSONObject(1).getString("content"));
    }

    @Test
    public void discussionPagesBackAndBothSidesExchangeAndMention() throws Exception {
        Person teacher = Person.teacher("13910003001");
        long course = teacher.course("讨论课", 0);
        // 25 discussion messages are stored before anyone enters, more than the room loads at
        // first.
        for (int i = 1; i <= 25; i++) teacher.discuss(course, "讨论" + i);
        teacher.enter(course);
        SignIn.byCode("13910003002");
        Activity room = enter(course);
        // The mask switches the room to its discussion list.
        room.findViewById(R.id.mask_chat_speak).performClick();
        assertTrue(Screens.until(() -> contents(room, R.id.view_speak).contains("讨论25")));
        // Worked count: the first load holds the latest 20 of the 25 messages.
        assertEquals(20, contents(room, R.id.view_speak).size());
        RecyclerView list = room.findViewById(R.id.view_speak).findViewById(R.id.recycler_view);
        // Scrolling far past the top makes the list load the earlier page; all 25 are then
        // present, oldest first.
        list.scrollBy(0, -100000);
        assertTrue(Screens.until(() -> contents(room, R.id.view_speak).size() == 25));
        assertEquals("讨论1", contents(room, R.id.view_speak).get(0));

        send(room, "老师好");
        JSONObject heard = teacher.heard().get(0);
        assertEquals("老师好", heard.getString("content"));
        // Type 2 marks a discussion message, the same that discuss() sends.
        assertEquals(2, heard.getIntValue("type"));
        teacher.discuss(course, "同学好");
        assertTrue(Screens.until(() -> texts(room, R.id.view_speak).contains("同学好")));
        // A long press on the sender's avatar puts a mention of the sender's nick name, followed
        // by a space, into the input.
        row(room, R.id.view_speak, "同学好").findViewById(R.id.avatar_left).performLongClick();
        assertTrue(Screens.until(() -> ((EditText) room.findViewById(R.id.chat_input)).getText().toString().equals("@用户3001 ")));
    }

    @Test
    public void teacherUnlocksReeditsRepealsAndReplies() throws Exception {
        Person teacher = Person.teacher("13910004001");
        long course = teacher.course("收费课", 100);
        teacher.lecture(course, "免费部分");
        teacher.lecture(course, "付费部分");
        teacher.lecture(course, "写错了");
        Person student = new Person("13910004002");
        student.enter(course);
        SignIn.byCode("13910004001");
        Activity room = enter(course);
        assertTrue(Screens.until(() -> contents(room, R.id.view_listen).contains("写错了")));
        // Scrolling to the bottom lays out the later rows, so the long presses below find them.
        room.findViewById(R.id.scroll_to_bottom).performClick();
        Screens.run(1);

        longPress(room, R.id.view_listen, "付费部分");
        choose("解锁");
        // Worked index: the student's history keeps content at index 0 and gives empty content
        // from index 1 on, so lockedFrom returns 1.
        assertTrue(Screens.until(() -> lockedFrom(student, course) == 1));

        longPress(room, R.id.view_listen, "写错了");
        choose("重新编辑");
        // After choosing to edit again, the sent text replaces the chosen message instead of
        // adding a new one.
        send(room, "改好了");
        assertEquals("改好了", student.heard().get(0).getString("content"));
        // The replaced message stays at index 2 of the history.
        assertEquals("改好了", teacher.list("course/course_detail_list", course).getJSONObject(2).getString("content"));

        longPress(room, R.id.view_listen, "改好了");
        choose("撤回");
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The relayed notice has content_type 5, and the history drops from 3 entries to 2.
        assertEquals(5, student.heard().get(0).getIntValue("content_type"));
        assertEquals(2, teacher.list("course/course_detail_list", course).size());
        assertTrue(Screens.until(() -> !contents(room, R.id.view_listen).contains("改好了")));

        // a student's question in the discussion, answered by the teacher
        call("course/buy_course", student.token, "course_id", String.valueOf(course));
        Backend.store().markOrderPaid(Backend.store().lastUnpaidOrderId("13910004002"));
        // Once paid, the student can write in the discussion; its stored form, with its id, is
        // kept for the check below.
        JSONObject question = student.discuss(course, "请问老师");
        room.findViewById(R.id.mask_chat_speak).performClick();
        assertTrue(Screens.until(() -> texts(room, R.id.view_speak).contains("请问老师")));
        longPress(room, R.id.view_speak, "请问老师");
        choose("回复");
        send(room, "这样做");
        JSONObject answer = student.heard().get(0);
        assertEquals("这样做", answer.getString("content"));
        // The reply carries the question in its "answer" object, matched here by id.
        assertEquals(question.getLongValue("id"), answer.getJSONObject("answer").getLongValue("id"));
    }

    /** Index of the first lecture message the unpaid student gets without its content, or -1. */
    static int lockedFrom(Person student, long course) {
        // The history as the student's own token reads it, so the student's access to paid parts
        // decides which contents are empty.
        JSONArray list = student.list("course/course_detail_list", course);
        for (int i = 0; i < list.size(); i++) {
            // Locked messages come back with empty content; a message without a content field
            // would throw a NullPointerException here.
            if (list.getJSONObject(i).getString("content").isEmpty()) return i;
        }
        return -1;
    }

    @Test
    public void aRepealedMessageLeavesTheOthersList() throws Exception {
        Person teacher = Person.teacher("13910005001");
        long course = teacher.course("撤回课", 0);
        teacher.lecture(course, "甲");
        JSONObject second = teacher.lecture(course, "乙");
        teacher.lecture(course, "丙");
        // The three lectures above were stored before the teacher entered, so they reach the room
        // only through the history.
        teacher.enter(course);
        SignIn.byCode("13910005002");
        Activity room = enter(course);
        assertTrue(Screens.until(() -> contents(room, R.id.view_listen).contains("丙")));

        // The retraction's answer is relayed to the lecture room, which is how the open room
        // learns of it; type 1 names a lecture message.
        teacher.relay("live" + course, call("course/retract_message", teacher.token,
                "message_id", second.getString("id"), "type", "1"));
        assertTrue(Screens.until(() -> !contents(room, R.id.view_listen).contains("乙")));
        // Only the repealed message goes; the others keep their order.
        assertEquals(Arrays.asList("甲", "丙"), contents(room, R.id.view_listen));
    }

    @Test
    public void aTappedAvatarShowsTheCardWhereTheTeacherMutes() throws Exception {
        Person teacher = Person.teacher("13910006001");
        long course = teacher.course("禁言课", 0);
        Person student = new Person("13910006002");
        student.enter(course);
        // The student has entered, so this message is relayed to the discussion room.
        student.discuss(course, "我来了");
        SignIn.byCode("13910006001");
        Activity room = enter(course);
        room.findViewById(R.id.mask_chat_speak).performClick();
        assertTrue(Screens.until(() -> texts(room, R.id.view_speak).contains("我来了")));

        // A message from someone else shows its avatar on the right; tapping it opens the user
        // card.
        row(room, R.id.view_speak, "我来了").findViewById(R.id.avatar_right).performClick();
        Screens.run(1);
        // The test keeps this view and checks it again after tapping the teacher's own avatar, so
        // it expects the same card dialog to be reused.
        View card = ShadowDialog.getLatestDialog().findViewById(R.id.user_nickname);
        assertTrue(Screens.until(() -> ((TextView) card).getText().toString().equals("用户6002")));
        ShadowDialog.getLatestDialog().findViewById(R.id.disable_speak).performClick();
        // The mute is checked on the backend: the student's next message is refused, which is why
        // answer is used and not call, which would assert success.
        assertTrue(Screens.until(() -> "您已被禁言".equals(answer("customer/save_message", student.token,
                "course_id", String.valueOf(course), "content", "还能说吗").getString("message"))));
        ShadowDialog.getLatestDialog().findViewById(R.id.check_user_index).performClick();
        Screens.run(1);
        assertEquals(UserIndexActivity.class, Screens.top().getClass());
        // The profile opened for another user receives that user's id under "user_id".
        assertEquals(Long.parseLong(student.id), Screens.top().getIntent().getLongExtra("user_id", 0));

        ShadowDialog.getLatestDialog().findViewById(R.id.close_dialog).performClick();
        send(room, "我是老师");
        assertTrue(Screens.until(() -> texts(room, R.id.view_speak).contains("我是老师")));
        // The teacher's own message shows its avatar on the left.
        row(room, R.id.view_speak, "我是老师").findViewById(R.id.avatar_left).performClick();
        assertTrue(Screens.until(() -> ((TextView) card).getText().toString().equals("用户6001")));
        ShadowDialog.getLatestDialog().findViewById(R.id.check_user_index).performClick();
        // The card for one's own profile opens the edit screen instead of the profile page.
        assertEquals(UserEditActivity.class, Screens.run(1).getClass());
    }

    @Test
    public void anExpressionFromThePanelIsSentAndShownAsItsPicture() throws Exception {
        Person teacher = Person.teacher("13910007001");
        long course = teacher.course("表情课", 0);
        SignIn.byCode("13910007001");
        Activity room = enter(course);
        room.findViewById(R.id.face).performClick();
        Screens.run(1);
        View pager = room.findViewById(R.id.expression_pager);
        assertTrue(pager.isShown());
        // The first expression of the panel is tapped.
        views(pager, v -> v.getId() == R.id.expression).get(0).performClick();
        Screens.run(1);
        EditText input = room.findViewById(R.id.chat_input);
        // The input holds the expression's code as text, drawn by exactly one ImageSpan.
        assertEquals("[ee_1]", input.getText().toString());
        assertEquals(1, input.getText().getSpans(0, input.length(), ImageSpan.class).length);
        room.findViewById(R.id.send_message).performClick();
        // The message is sent with the code as its content.
        assertTrue(Screens.until(() -> contents(room, R.id.view_listen).contains("[ee_1]")));
        TextView shown = (TextView) views(row(room, R.id.view_listen, "[ee_1]"), v -> v.getId() == R.id.chat_content).get(0);
        // The list shows the code as a picture, again through one ImageSpan.
        assertEquals(1, ((Spanned) shown.getText()).getSpans(0, shown.length(), ImageSpan.class).length);
    }

    @Test
    public void pickedPicturesAndVideosAreSentAndOpenWhenTapped() throws Exception {
        Person teacher = Person.teacher("13910008001");
        long course = teacher.course("图片课", 0);
        Person student = new Person("13910008002");
        student.enter(course);
        SignIn.byCode("13910008001");
        Activity room = enter(course);

        room.findViewById(R.id.send_image).performClick();
        // Choosing a picture first opens an activity of the program, which then opens the
        // platform's picker.
        Activity picker = Screens.run(1);
        // A 40x30 PNG in the room's cache directory serves as the picked photo.
        File photo = picture(new File(room.getCacheDir(), "photo.png"));
        // the platform's picker answers the stand-in, which answers the room
        respond(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The result the picker activity set is handed on to the room.
        respond(room, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        JSONObject image = student.heard().get(0);
        // Content type 2 is an image; its content is the path the upload returned.
        assertEquals(2, image.getIntValue("content_type"));
        assertTrue(image.getString("content").startsWith("/upload/"));
        assertTrue(Screens.until(() -> !views(room.findViewById(R.id.view_listen), v -> v.getId() == R.id.image_item).isEmpty()));
        views(room.findViewById(R.id.view_listen), v -> v.getId() == R.id.image_item).get(0).performClick();
        assertEquals(MediaActivity.class, Screens.run(1).getClass());
        // The media viewer receives the photo's local path as a one-item list.
        assertEquals(Arrays.asList(photo.getPath()), Screens.top().getIntent().getStringArrayListExtra("media_array"));

        // The name of the room's copy is built from a time in milliseconds taken after the tap, so
        // the loop below gives the metadata to every name from just before the tap up to now.
        long before = System.currentTimeMillis();
        room.findViewById(R.id.send_local_video).performClick();
        // what the device's media framework knows of the picked video and of the copy the room makes
        File video = new File(room.getCacheDir(), "clip.mp4");
        // A few bytes are enough for the file to exist at the picked path.
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        // MediaInfo(8000, 0) gives the player a duration of 8000 ms and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(room, Uri.fromFile(video)), new ShadowMediaPlayer.MediaInfo(8000, 0));
        for (long t = before; t <= System.currentTimeMillis(); t++) {
            knownVideo(PathUtils.createVideoFile(room, t + ".mp4").getPath());
        }
        respond(room, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        JSONObject clip = student.heard().get(0);
        assertEquals(4, clip.getIntValue("content_type"));
        // videoTime carries the 8000 ms duration, and the cover frame was uploaded.
        assertEquals(8000, clip.getLongValue("videoTime"));
        assertTrue(clip.getString("video_cover").startsWith("/upload/"));

        // Leaving and entering again means the video row comes from the history rather than from
        // the send.
        leave();
        Activity again = enter(course);
        again.findViewById(R.id.scroll_to_bottom).performClick();
        assertTrue(Screens.until(() -> !views(again.findViewById(R.id.view_listen), v -> v.getId() == R.id.video_item).isEmpty()));
        views(again.findViewById(R.id.view_listen), v -> v.getId() == R.id.video_item).get(0).performClick();
        Intent player = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, player.getAction());
        // Tapping the video hands its uploaded path, under the backend's base address, to whatever
        // app views it.
        assertEquals("http://127.0.0.1:8004/" + clip.getString("content"), player.getDataString());
    }

    @Test
    public void aVideoRecordedWithTheCameraIsSent() throws Exception {
        Person teacher = Person.teacher("13910010001");
        long course = teacher.course("录像课", 0);
        Person student = new Person("13910010002");
        student.enter(course);
        SignIn.byCode("13910010001");
        // the person lets the program use the camera and the microphone; the device has a camera app
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_VIDEO_CAPTURE),
                ShadowResolveInfo.newResolveInfo("相机", "com.android.camera", "com.android.camera.VideoCamera"));
        Activity room = enter(course);

        room.findViewById(R.id.send_video).performClick();
        // the camera records where it was asked to and answers with no data
        Uri output = shadowOf(room).peekNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The file path that the camera was asked to record into.
        String video = output.getPath();
        Files.write(new File(video).toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(room, output), new ShadowMediaPlayer.MediaInfo(8000, 0));
        knownVideo(video);
        // The camera answers with no data, so the room must take the video from the path it asked
        // for.
        respond(room, Activity.RESULT_OK, null);
        JSONObject clip = student.heard().get(0);
        assertEquals(4, clip.getIntValue("content_type"));
        assertEquals(8000, clip.getLongValue("videoTime"));
    }

    /** What the device's media framework knows of an 8 s, 320x240 video at path. */
    private static void knownVideo(String path) {
        // Width 320, height 240 and duration 8000 ms are what the room can read for the path.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "8000");
        // The frame sits at 4,000,000 µs, that is 4 s, half of the 8000 ms duration.
        ShadowMediaMetadataRetriever.addFrame(path, 4000000, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
    }

    @Test
    public void paidPartsStayLockedAndUnpaidOrMutedStudentsAreRefused() throws Exception {
        Person teacher = Person.teacher("13910009001");
        long paid = teacher.course("付费课", 990);
        teacher.lecture(paid, "免费部分");
        JSONObject locked = teacher.lecture(paid, "付费部分");
        // Charging from the second lecture locks it for students who have not paid.
        call("course/set_charge", teacher.token, "course_id", String.valueOf(paid), "course_detail_id", locked.getString("id"));
        SignIn.byCode("13910009002");
        Activity room = enter(paid);
        // The unpaid student still gets both messages in the list.
        assertTrue(Screens.until(() -> contents(room, R.id.view_listen).size() == 2));
        room.findViewById(R.id.scroll_to_bottom).performClick();
        // The locked message is shown as "*" and a buy button appears.
        assertTrue(Screens.until(() -> texts(room, R.id.view_listen).containsAll(Arrays.asList("免费部分", "*"))));
        assertTrue(room.findViewById(R.id.buy_live).isShown());
        room.findViewById(R.id.mask_chat_speak).performClick();
        Screens.run(1);
        send(room, "可以说话吗");
        assertTrue(Screens.until(() -> "请先购买课程".equals(ShadowToast.getTextOfLatestToast())));
        // The refusal happens before anything is stored: the backend's discussion list stays
        // empty.
        assertEquals(0, teacher.list("chat0/chat_message", paid).size());

        long free = teacher.course("免费课", 0);
        // The signed-in user's id is read from the program's own user repository.
        String student = String.valueOf(RepositoryProxy.provideUserRepository(room).getCurrentUser().blockingFirst().getUserId());
        // speech_type 2 mutes that student in the free course.
        call("chat0/speech", teacher.token, "course_id", String.valueOf(free), "customer_id", student, "speech_type", "2");
        // The paid room is closed before the free one opens, so only one room is listening.
        leave();
        Activity muted = enter(free);
        muted.findViewById(R.id.mask_chat_speak).performClick();
        Screens.run(1);
        send(muted, "我被禁言了吗");
        assertTrue(Screens.until(() -> "您已被禁言".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, teacher.list("chat0/chat_message", free).size());
    }

    /** Answers the last request the activity made for a result, as the system does. */
    static void respond(Activity activity, int code, Intent data) {
        // getNextStartedActivityForResult takes the pending request off the shadow's queue, so a
        // second call answers the request that follows it.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, code, data);
        // One step lets the activity act on the result before the caller checks.
        Screens.run(1);
    }

    static File picture(File file) throws IOException {
        // A 40x30 bitmap written as a PNG file.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The contents of the messages a list holds, in order. */
    static List<String> contents(Activity room, int panel) {
        RecyclerView list = room.findViewById(panel).findViewById(R.id.recycler_view);
        List<String> contents = new ArrayList<>();
        // The adapter's items are read rather than its views, so messages scrolled out of view
        // count too; items that are not GlobalMsg are skipped.
        for (Object item : ((MultiTypeAdapter) list.getAdapter()).getItems()) {
            if (item instanceof GlobalMsg) contents.add(((GlobalMsg) item).getContent());
        }
        return contents;
    }

    /** The room as LiveActivity's callers open it, once the program has joined its two chat rooms. */
    Activity enter(long course) {
        // setup() takes the activity through create, start and resume, as opening it from another
        // screen would.
        controller = Robolectric.buildActivity(LiveActivity.class, intent(course)).setup();
        // Both rooms must have been joined once, or messages relayed right after entering could be
        // missed.
        awaitJoined(course, 1);
        return controller.get();
    }

    /** Leaves the room as a person does, so nothing of it stays listening. */
    @After
    public void leave() {
        // Null-safe, so it runs both in the middle of a test and again after it.
        if (controller != null) controller.pause().stop().destroy();
        controller = null;
    }

    static Intent intent(long course) {
        // The LiveInfo is read from the program's live repository, as callers of the room pass it.
        LiveInfo info = RepositoryProxy.provideLiveRepository(RuntimeEnvironment.getApplication())
                .getLive(course).blockingFirst();
        return new Intent(RuntimeEnvironment.getApplication(), LiveActivity.class).putExtra("live_info", info);
    }

    /** Waits until the program has joined both rooms of the course the given number of times. */
    static void awaitJoined(long course, int times) {
        // Counts the chat log lines that end in a full-width colon and "chat<id>" or "live<id>";
        // both counts must reach times. For example, after coming back to the room each count is
        // 2.
        assertTrue("rooms joined", Screens.until(() -> ShadowLog.getLogsForTag("EaseMob").stream()
                .filter(l -> l.msg.endsWith("：chat" + course)).count() >= times
                && ShadowLog.getLogsForTag("EaseMob").stream().filter(l -> l.msg.endsWith("：live" + course)).count() >= times));
    }

    /** The texts shown in one of the room's two lists (view_listen, view_speak). */
    static List<String> texts(Activity room, int panel) {
        List<String> texts = new ArrayList<>();
        for (View v : views(room.findViewById(panel).findViewById(R.id.recycler_view), v -> v instanceof TextView)) {
            // Only shown views count, so hidden text in a row is left out.
            if (v.isShown()) texts.add(((TextView) v).getText().toString());
        }
        return texts;
    }

    /**
     * Depth-first and root first, so matches come in the order the tree shows them.
     */
    static List<View> views(View root, Predicate<View> which) {
        List<View> found = new ArrayList<>();
        if (which.test(root)) found.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), which));
            }
        }
        return found;
    }

    /** The row of a list that shows the text. */
    static View row(Activity room, int panel, String text) {
        RecyclerView list = room.findViewById(panel).findViewById(R.id.recycler_view);
        // The first matching text wins; its ancestors are climbed up to the direct child of the
        // list, which is the row.
        for (View v : views(list, v -> v instanceof TextView && ((TextView) v).getText().toString().equals(text))) {
            View row = v;
            while (row.getParent() != list) row = (View) row.getParent();
            return row;
        }
        // Reached only when no text in the list equals the one asked for.
        throw new AssertionError("no row shows " + text);
    }

    static void longPress(Activity room, int panel, String text) {
        // The matching text is searched within its own row, then its ancestors are climbed to the
        // first that takes long clicks.
        View v = views(row(room, panel, text), x -> x instanceof TextView
                && ((TextView) x).getText().toString().equals(text)).get(0);
        while (!v.isLongClickable()) v = (View) v.getParent();
        v.performLongClick();
        Screens.run(1);
    }

    /** Taps the entry of the dialog on top that shows the text. */
    static void choose(String text) {
        // The dialog opened last is taken to be the one on top.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View v = views(dialog.getWindow().getDecorView(), x -> x instanceof TextView
                && ((TextView) x).getText().toString().equals(text)).get(0);
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
        Screens.run(1);
    }

    static void send(Activity room, String text) {
        ((EditText) room.findViewById(R.id.chat_input)).setText(text);
        room.findViewById(R.id.send_message).performClick();
    }

    /** Someone using the product over HTTP: the backend's endpoints and the chat relay. */
    static final class Person {
        /**
         * token is sent as the "i" cookie on backend calls; id is the user's id and the relay
         * username.
         */
        final String token, id;
        /**
         * since is the relay sequence number already read, and entered shows whether this person
         * has joined the course's rooms.
         */
        long since;
        boolean entered;

        Person(String phone) {
            // The backend must run before the first call; the code it records for the phone
            // completes the registration.
            Backend.start();
            call("customer/send", null, "phone", phone);
            JSONObject user = call("customer/register", null, "account", phone,
                    "check_code", Backend.store().lastSmsCode(phone)).getJSONObject("res");
            token = user.getString("token");
            id = user.getString("id");
        }

        static Person teacher(String phone) {
            Person p = new Person(phone);
            // Upgrading the account lets it create courses.
            call("customer/update_to_teacher", p.token);
            return p;
        }

        long course(String title, long price) {
            // The price goes as a string; the new course's id is returned.
            return call("customer/create_course", token, "title", title, "price", String.valueOf(price))
                    .getJSONObject("res").getLongValue("id");
        }

        /** Joins the course's two rooms at the relay, as the program does on entering. */
        void enter(long course) {
            // push_in answers with the relay password, used to log in before joining both rooms.
            JSONObject rooms = call("chat0/push_in", token, "course_id", String.valueOf(course)).getJSONObject("res");
            call("chat/login", null, "username", id, "password", rooms.getString("password"));
            call("chat/join", null, "username", id, "room", "live" + course);
            call("chat/join", null, "username", id, "room", "chat" + course);
            // Polling with no wait records the current sequence, so heard() only returns messages
            // that come later.
            since = call("chat/poll", null, "username", id, "wait", "0").getLongValue("seq");
            entered = true;
        }

        /** A lecture message, stored and relayed to the lecture room. */
        JSONObject lecture(long course, String text) {
            return relay("live" + course, call("customer/create_course_detail", token, "course_id",
                    String.valueOf(course), "content_type", "1", "type", "1", "content", text));
        }

        /** A discussion message, stored and relayed to the discussion room. */
        JSONObject discuss(long course, String text) {
            return relay("chat" + course, call("customer/save_message", token, "course_id",
                    String.valueOf(course), "content_type", "1", "type", "2", "content", text));
        }

        /** Relays the stored message once this person has entered the rooms. */
        JSONObject relay(String room, JSONObject answer) {
            // The stored message is returned whether or not it was relayed.
            JSONObject msg = answer.getJSONObject("res");
            if (entered) call("chat/send", null, "from", id, "room", room, "text", msg.toJSONString());
            return msg;
        }

        /** The messages relayed to this person's rooms since the last look, while the program runs on. */
        List<JSONObject> heard() {
            List<JSONObject> list = new ArrayList<>();
            Screens.until(() -> {
                // Each poll moves since forward, so no message is returned twice.
                JSONObject answer = call("chat/poll", null, "username", id, "since", String.valueOf(since), "wait", "0");
                since = answer.getLongValue("seq");
                for (Object o : answer.getJSONArray("res")) list.add(JSON.parseObject(((JSONObject) o).getString("text")));
                // If nothing arrives before until gives up, the list comes back empty.
                return !list.isEmpty();
            });
            return list;
        }

        JSONArray list(String path, long course, String... more) {
            // course_id always leads the form; any extra name and value pairs follow it.
            String[] form = new String[more.length + 2];
            form[0] = "course_id";
            form[1] = String.valueOf(course);
            System.arraycopy(more, 0, form, 2, more.length);
            return call(path, token, form).getJSONArray("res");
        }
    }

    static JSONObject call(String path, String token, String... form) {
        JSONObject answer = answer(path, token, form);
        // The failure message includes the whole answer from the backend.
        assertTrue(path + ": " + answer, answer.getBooleanValue("success"));
        return answer;
    }

    static JSONObject answer(String path, String token, String... form) {
        try {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < form.length; i += 2) {
                // Names and values alternate in form; each value is URL-encoded as UTF-8, and an
                // odd count throws ArrayIndexOutOfBoundsException.
                body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8004/" + path).openConnection();
            c.setDoOutput(true);
            // Calls without a token, such as registering or using the relay, send no cookie.
            if (token != null) c.setRequestProperty("Cookie", "i=" + token);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                byte[] b = new byte[4096];
                // Reads until read returns no more bytes.
                for (int n; (n = in.read(b)) > 0; ) bytes.write(b, 0, n);
            }
            return JSON.parseObject(bytes.toString("UTF-8"));
        } catch (IOException e) {
            // IOException is rethrown unchecked so the callers and lambdas need not declare it.
            throw new UncheckedIOException(e);
        }
    }
}
