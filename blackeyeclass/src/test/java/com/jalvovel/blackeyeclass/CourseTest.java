/*
 * Drives the program end to end under Robolectric while other accounts, made over the same HTTP
 * API through OtherClients, play the teachers and other students. Each test creates its accounts
 * and courses through Person, signs the program in, steers the screens by view id and waits on
 * outcomes with Screens.until. Each test then checks what the screen shows and what the server or
 * the program's message table holds. EventBus's default bus is shared by the whole process, so any
 * subscriber registered here is unregistered before its test ends.
 */
package com.jalvovel.blackeyeclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.jalvovel.blackeyeclass.OtherClients.call;
import static com.jalvovel.blackeyeclass.OtherClients.post;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalvovel.blackeyeclass.activity.CourseDetailFragmentActivity;
import com.jalvovel.blackeyeclass.activity.Listen_Chat_FragmentActivity;
import com.jalvovel.blackeyeclass.activity.Updata_Chat_FragmentActivity;
import com.jalrolio.db.entity.IMMessage;
import com.jalvovel.blackeyeclass.Bean.CourseBean;
import com.jalvovel.blackeyeclass.activity.VideoPlayActivity;
import com.jalvovel.blackeyeclass.activity.groupchat.ChatSendFragment;
import com.jalvovel.blackeyeclass.activity.groupchat.MessagePresenter;
import com.jalvovel.blackeyeclass.activity.groupchat.PathUtil;
import com.jalvovel.blackeyeclass.server.ChatListenerService;
import com.jalvovel.utils.FileUtil;
import com.jalvovel.utils.event.NewMessageEvent;
import com.jalvovel.utils.event.PayEvent;
import com.jalvovel.utils.event.ReCallMessageEvent;
import com.jalvovel.utils.showbigpic.ShowViewPagePicsActivity;
import com.jalvovel.blackeyeclass.activity.listencourse.ListenCourseFragment;
import com.jalvovel.conf.UrlsConfig;
import com.jalvovel.utils.CookieUtil;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

import stubs.backend.Backend;
import testkit.ProgramTestRunner;
import testkit.Screens;

/** Home list, course detail, listening, group chat, the chat listener service and the media viewers. */
@RunWith(ProgramTestRunner.class)
public class CourseTest {

    // ---------------------------------------------------------------- jobs

    @Test
    public void homeListShowsTheCoursesAndOpensOne() throws Exception {
        // Prices are in cents: 1990 is expected on the row as 19.90, next to the title and a
        // category label.
        String id = new Person("13900160101").teacher().course("线性代数", 1990);
        ListView list = home().findViewById(R.id.listview_lv);
        // Waits until the list holds more than one item and the course just made comes first.
        assertTrue(Screens.until(() -> list.getCount() > 1 && "线性代数".equals(((CourseBean) list.getItemAtPosition(0)).getTitle())));
        List<String> shown = texts(row(list, 0));
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("线性代数", "19.90", "语言学习")));
        row(list, 0).performClick();
        // run(1) yields the screen the click started, and that screen must carry the course id as
        // its courseId extra.
        Activity detail = Screens.run(1);
        assertTrue(detail instanceof CourseDetailFragmentActivity);
        assertEquals(id, detail.getIntent().getStringExtra("courseId"));
    }

    @Test
    public void courseDetailShowsThePageAndOpensTheTrial() throws Exception {
        String id = new Person("13900160201").teacher().course("概率论", 500);
        // A second account signs the program in, so the viewer neither owns the course nor has
        // bought it.
        SignIn.byCode("13900160202");
        Activity detail = open(CourseDetailFragmentActivity.class, id);
        TextView button = detail.findViewById(R.id.topay_tochat_bt);
        // For a priced course the viewer has not bought, the button shows the trial text.
        assertTrue(Screens.until(() -> "试听".equals(button.getText().toString())));
        ShadowWebView page = shadowOf((android.webkit.WebView) detail.findViewById(R.id.webView));
        assertEquals(UrlsConfig.COURSE_WEB_DETAIL_INFO_URL + id, page.getLastLoadedUrl());
        // The web page receives the sign-in token as a cookie named i, set for the page's own URL.
        assertTrue(android.webkit.CookieManager.getInstance().getCookie(page.getLastLoadedUrl())
                .contains("i=" + CookieUtil.getToken()));
        button.performClick();
        assertTrue(Screens.run(1) instanceof Listen_Chat_FragmentActivity);
    }

    @Test
    public void listeningPlaysAVoiceLesson() throws Exception {
        // The shadow player needs media info for each source; here every source lasts 2000 ms and
        // has no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        Person teacher = new Person("13900160301").teacher();
        String id = teacher.course("听力入门", 0);
        // A text lesson comes first, so the voice lesson is row 1.
        teacher.lesson(id, "第一节：听");
        String voice = teacher.lesson(id, 3, "a.wav", wav(2000), "voice_time", "2000");
        SignIn.byCode("13900160302");
        Activity main = home();
        Screens.until(() -> shows(main, "听力入门"));
        row(main.findViewById(R.id.listview_lv), 0).performClick();
        Activity detail = Screens.run(1);
        // The course is free, so the detail button shows 听课 rather than the trial text.
        Screens.until(() -> shows(detail, "听课"));
        detail.findViewById(R.id.topay_tochat_bt).performClick();
        Activity listen = Screens.run(1);
        ListView list = listen.findViewById(R.id.list);
        assertTrue(Screens.until(() -> shows(listen, "第一节：听")));

        row(list, 1).findViewById(R.id.voice_play_ll).performClick();
        ListenCourseFragment lessons = (ListenCourseFragment) listen.getFragmentManager().findFragmentByTag("ImFragment");
        // Waits until the fragment's player exists and is playing; the playing id is a static
        // field of the fragment class.
        assertTrue(Screens.until(() -> lessons.mediaPlayer != null && lessons.mediaPlayer.isPlaying()));
        assertEquals(voice, ListenCourseFragment.playingVoiceMessageId);
        // The voice folder's only file must be the whole WAV, so the lesson was downloaded in full
        // before it played.
        assertEquals(wav(2000).length, PathUtil.getInstance().getVoicePath().listFiles()[0].length());
        // close_iv belongs to the voice board, which is visible while a lesson plays.
        assertEquals(View.VISIBLE, listen.findViewById(R.id.close_iv).getVisibility());
        // the read mark reaches the server
        assertTrue(Screens.until(() -> lessonsAsSeenBy(id).optJSONObject(1).optInt("read") == 1));
        // what the screen sends is stamped with the server's clock
        Map<String, String> stamp = new HashMap<>();
        Listen_Chat_FragmentActivity.setTimestamp(stamp);
        // The stamp is parsed in the device's default time zone and compared with the device
        // clock, so a drift of 59 s passes and one of 61 s fails.
        long drift = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(stamp.get("create_time")).getTime() - System.currentTimeMillis();
        assertTrue(stamp.toString(), Math.abs(drift) < 60000);
    }

    @Test
    public void groupChatSendsAndReceivesMessages() throws Exception {
        Person teacher = new Person("13900160401").teacher();
        String id = teacher.course("口语小组", 0);
        SignIn.byCode("13900160402");
        Activity chat = chat(id);
        // The teacher posts a text message over HTTP, using content_type 1 as the text lessons do.
        call(teacher.token, "customer/save_message", "course_id", id, "type", "2", "content_type", "1", "content", "大家好");
        assertTrue(Screens.until(() -> shows(chat, "大家好")));
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("老师好");
        chat.findViewById(R.id.btn_send).performClick();
        // The student's message must reach the server, as seen through the teacher's account.
        assertTrue(Screens.until(() -> history(teacher, id).contains("老师好")));
        // Both the sent text and the received one must end up in the program's local message table
        // for the course.
        assertTrue(Screens.until(() -> MessagePresenterTexts(id).contains("老师好")));
        assertTrue(MessagePresenterTexts(id).contains("大家好"));
    }

    @Test
    public void chatListenerServicePostsNewAndTakenBackMessages() throws Exception {
        Person teacher = new Person("13900160501").teacher();
        String id = teacher.course("答疑", 0);
        Person student = new Person("13900160502");
        // The program signs in as the teacher, while the student posts from outside the program.
        SignIn.byCode("13900160501");
        home();
        // Robolectric records started services without running them, so the intent the program
        // sent is taken here and checked.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ChatListenerService.class.getName(), started.getComponent().getClassName());
        Heard heard = new Heard();
        EventBus.getDefault().register(heard);
        // the system runs the service the program started
        ServiceController<ChatListenerService> service = Robolectric.buildService(ChatListenerService.class, started).create().startCommand(0, 1);
        long begun = System.currentTimeMillis();
        // Lets 1.5 s of wall-clock time pass after the service starts, before the student writes.
        Screens.until(() -> System.currentTimeMillis() - begun > 1500);
        String message = call(student.token, "customer/save_message", "course_id", id, "type", "2",
                "content_type", "1", "content", "请问第三题").getJSONObject("res").getString("id");
        assertTrue(Screens.until(() -> heard.texts.contains("请问第三题")));
        call(student.token, "course/retract_message", "message_id", message, "type", "2");
        // A retraction must arrive as exactly one ReCallMessageEvent.
        assertTrue(Screens.until(() -> heard.recalls == 1));
        // The default bus outlives this test, so the service is destroyed and the subscriber
        // removed.
        service.destroy();
        EventBus.getDefault().unregister(heard);
    }

    @Test
    public void mediaViewersSaveThePictureAndPlayTheVideo() throws Exception {
        Person teacher = new Person("13900160601").teacher();
        String id = teacher.course("看图说话", 0);
        // A 40 by 30 picture lesson (content_type 2) and a 3000-byte video lesson (content_type 4)
        // become rows 0 and 1.
        teacher.lesson(id, 2, "p.png", png(40, 30));
        teacher.lesson(id, 4, "v.mp4", new byte[3000], "video_time", "5");
        SignIn.byCode("13900160602");
        Activity listen = open(Listen_Chat_FragmentActivity.class, id);
        ListView list = listen.findViewById(R.id.list);
        Screens.until(() -> list.getCount() == 2);

        row(list, 0).findViewById(R.id.sendimage_iv).performClick();
        Activity pictures = Screens.run(1);
        assertTrue(pictures instanceof ShowViewPagePicsActivity);
        pictures.findViewById(R.id.download_tv).performClick();
        String url = pictures.getIntent().getStringArrayListExtra("pics_urls").get(0);
        // The saved file is named after the URL with every slash removed, so "/upload/p.png" would
        // become "uploadp.png" in the save folder.
        File saved = new File(FileUtil.getSaveFilesRootPath() + url.replace("/", ""));
        // png is called again only for its byte count, which the saved copy must match.
        long size = png(40, 30).length;
        assertTrue(Screens.until(() -> saved.length() == size));
        pictures.onBackPressed();

        // The video's status button fetches the file and opens the player on a local copy, which
        // must hold all 3000 bytes.
        row(list, 1).findViewById(R.id.chatting_status_btn).performClick();
        assertTrue(Screens.until(() -> Screens.top() instanceof VideoPlayActivity));
        assertEquals(3000, new File(Screens.top().getIntent().getStringExtra("path")).length());
    }

    // ---------------------------------------------------------------- rules and branches

    @Test
    public void aPictureTheServerNoLongerHasIsNotSavedAndTheWaitEnds() throws Exception {
        SignIn.byCode("13900160603");
        // The only URL given points to nothing on the server.
        Activity pictures = Screens.open(new Intent(RuntimeEnvironment.getApplication(), ShowViewPagePicsActivity.class)
                .putStringArrayListExtra("pics_urls", new ArrayList<>(Arrays.asList("/upload/gone.png"))));
        pictures.findViewById(R.id.download_tv).performClick();
        assertTrue(Screens.until(() -> "网络异常".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
        // The wait dialog shown for the download must be dismissed once it fails.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void homeListShowsTheCachedListOfflineAndRefreshesOnAPull() throws Exception {
        new Person("13900160111").teacher().course("新开的课", 100);
        // A cached list is stored under HomeCourse in the shared preferences before the main
        // screen opens.
        MyApplication.sp.edit().putString("HomeCourse",
                "[{\"id\":\"1\",\"title\":\"上次看到的课\",\"price\":\"300\",\"score\":\"8\"}]").commit();
        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo online = network.getActiveNetworkInfo();
        // A null active network is what an offline device reports; the info in use is kept so it
        // can be restored.
        shadowOf(network).setActiveNetworkInfo(null);
        Activity main = Screens.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        ListView list = main.findViewById(R.id.listview_lv);
        // One run lets the screen's start-up finish before the toast and the first row are
        // checked.
        Screens.run(1);
        assertEquals("当前没有网络", ShadowToast.getTextOfLatestToast());
        assertEquals("上次看到的课", ((CourseBean) list.getItemAtPosition(0)).getTitle());
        shadowOf(network).setActiveNetworkInfo(online);
        ((PtrFrameLayout) main.findViewById(R.id.view_ptr_frame)).autoRefresh();
        assertTrue(Screens.until(() -> "新开的课".equals(((CourseBean) list.getItemAtPosition(0)).getTitle())));
        assertTrue(MyApplication.sp.getString("HomeCourse", "").contains("新开的课"));
    }

    @Test
    public void courseDetailFollowsSignInAndPayment() throws Exception {
        Person teacher = new Person("13900160211").teacher();
        String id = teacher.course("统计学", 800);
        // The same screen stays open through two sign-ins, so its button must change without the
        // screen being reopened.
        Activity detail = open(CourseDetailFragmentActivity.class, id);
        TextView button = detail.findViewById(R.id.topay_tochat_bt);
        assertTrue(Screens.until(() -> "试听".equals(button.getText().toString())));
        // the teacher signs in: his own course opens his upload screen
        SignIn.byCode("13900160211");
        assertTrue(Screens.until(() -> "传课".equals(button.getText().toString())));
        button.performClick();
        assertTrue(Screens.run(1) instanceof Updata_Chat_FragmentActivity);
        // The upload screen is closed so the detail screen is on top again.
        Screens.top().finish();
        // a student signs in, and pays
        SignIn.byCode("13900160212");
        assertTrue(Screens.until(() -> "试听".equals(button.getText().toString())));
        // The purchase is made over HTTP with the program's token, then the backend marks that
        // student's last unpaid order as paid, so no payment app is involved.
        call(CookieUtil.getToken(), "course/buy_course", "course_id", id);
        Backend.store().markOrderPaid(Backend.store().lastUnpaidOrderId("13900160212"));
        // Posting PayEvent by hand must make the screen reload and show 听课.
        EventBus.getDefault().post(new PayEvent());
        assertTrue(Screens.until(() -> "听课".equals(button.getText().toString())));
    }

    @Test
    public void voiceBoardMovesSeeksAndSwitchesToTheEarpiece() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        Person teacher = new Person("13900160311").teacher();
        String id = teacher.course("两段语音", 0);
        String first = teacher.lesson(id, 3, "a.wav", wav(2000), "voice_time", "2000");
        // Two 2000 ms voice lessons become rows 0 and 1.
        String second = teacher.lesson(id, 3, "b.wav", wav(2000), "voice_time", "2000");
        SignIn.byCode("13900160312");
        Activity listen = open(Listen_Chat_FragmentActivity.class, id);
        ListView list = listen.findViewById(R.id.list);
        Screens.until(() -> list.getCount() == 2);
        row(list, 0).findViewById(R.id.voice_play_ll).performClick();
        ListenCourseFragment lessons = (ListenCourseFragment) listen.getFragmentManager().findFragmentByTag("ImFragment");
        assertTrue(Screens.until(() -> ListenCourseFragment.isPlaying && first.equals(ListenCourseFragment.playingVoiceMessageId)));
        // the next one was fetched meanwhile
        Screens.until(() -> PathUtil.getInstance().getVoicePath().listFiles().length == 2);
        // Next on the first lesson plays the second; on the last lesson next is disabled, and up
        // goes back and enables it again.
        listen.findViewById(R.id.voice_next_ib).performClick();
        assertTrue(Screens.until(() -> second.equals(ListenCourseFragment.playingVoiceMessageId)));
        assertFalse(listen.findViewById(R.id.voice_next_ib).isEnabled());
        listen.findViewById(R.id.voice_up_ib).performClick();
        assertTrue(Screens.until(() -> first.equals(ListenCourseFragment.playingVoiceMessageId) && ListenCourseFragment.isPlaying));
        assertTrue(listen.findViewById(R.id.voice_next_ib).isEnabled());

        SeekBar seek = listen.findViewById(R.id.voice_seekbar_sb);
        // Moving the bar in code raises no touch callbacks, so the end of a drag at 1500 of 2000
        // ms is signalled by hand.
        seek.setProgress(1500);
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        assertTrue(Screens.until(() -> lessons.mediaPlayer.getCurrentPosition() >= 1500));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.MODIFY_AUDIO_SETTINGS,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        listen.findViewById(R.id.play_mode_change).performClick();
        // Earpiece mode means the speakerphone is off and the audio mode is in-communication.
        assertFalse(lessons.audioManager.isSpeakerphoneOn());
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, lessons.audioManager.getMode());

        // each one ends: the next plays, and after the last the board closes
        assertTrue(Screens.until(() -> second.equals(ListenCourseFragment.playingVoiceMessageId)));
        // Playback was sought to 1500 of 2000 ms, so the first lesson ends soon and the rest play
        // out untouched.
        assertTrue(Screens.until(() -> ListenCourseFragment.playingVoiceMessageId == null
                && listen.findViewById(R.id.close_iv).getVisibility() != View.VISIBLE));
    }

    @Test
    public void unpaidListenersGetThePaidPartMasked() throws Exception {
        Person teacher = new Person("13900160321").teacher();
        // Priced at 990 cents, with the voice lesson between two text lessons.
        String id = teacher.course("收费课", 990);
        teacher.lesson(id, "免费的一节");
        String paid = teacher.lesson(id, 3, "a.wav", wav(1000), "voice_time", "1000");
        teacher.lesson(id, "收费的一节");
        // set_charge names the voice lesson, so row 0 stays free, row 1 shows the charge mark, and
        // row 2 is masked with its text hidden.
        call(teacher.token, "course/set_charge", "course_id", id, "course_detail_id", paid);
        SignIn.byCode("13900160322");
        Activity listen = open(Listen_Chat_FragmentActivity.class, id);
        ListView list = listen.findViewById(R.id.list);
        Screens.until(() -> list.getCount() == 3);
        assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.masking).getVisibility());
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.charge_iv).getVisibility());
        assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.masking).getVisibility());
        assertFalse(shows(listen, "收费的一节"));
        row(list, 1).findViewById(R.id.voice_play_ll).performClick();
        Screens.run(1);
        // Tapping the charged voice downloads nothing into the voice folder.
        assertEquals(0, PathUtil.getInstance().getVoicePath().listFiles().length);
        // nor can the unpaid speak in the group chat
        listen.findViewById(R.id.groupchat_tv).performClick();
        Screens.run(1);
        ((EditText) listen.findViewById(R.id.et_sendmessage)).setText("能听吗");
        listen.findViewById(R.id.btn_send).performClick();
        // Sending in the group chat without buying gives a toast, and nothing reaches the server.
        assertEquals("请先购买课程！", ShadowToast.getTextOfLatestToast());
        assertFalse(history(teacher, id).contains("能听吗"));
    }

    @Test
    public void groupChatShowsHistoryAndTakesMessagesBack() throws Exception {
        Person teacher = new Person("13900160411").teacher();
        String id = teacher.course("课后讨论", 0);
        // A message sent before the student joins must appear as history when the chat opens.
        String earlier = call(teacher.token, "customer/save_message", "course_id", id, "type", "2", "content_type", "1",
                "content", "昨天的作业").getJSONObject("res").getString("id");
        SignIn.byCode("13900160412");
        Activity chat = chat(id);
        assertTrue(Screens.until(() -> shows(chat, "昨天的作业")));
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("说错了");
        chat.findViewById(R.id.btn_send).performClick();
        assertTrue(Screens.until(() -> history(teacher, id).contains("说错了")));
        ListView list = chat.getFragmentManager().findFragmentByTag("MyCreateCourseFragment").getView().findViewById(R.id.list);
        // Row 1 is the student's own message below the teacher's; a long press opens a menu whose
        // delete item removes the message from both the screen and the server.
        row(list, 1).findViewById(R.id.tv_chatcontent).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.set_delete_tv).performClick();
        assertTrue(Screens.until(() -> !shows(chat, "说错了") && !history(teacher, id).contains("说错了")));
        // the teacher takes his back: it goes from the screen too
        call(teacher.token, "course/retract_message", "message_id", earlier, "type", "2");
        assertTrue(Screens.until(() -> !shows(chat, "昨天的作业")));
    }

    @Test
    public void groupChatSendsAPictureAVoiceAndAVideo() throws Exception {
        Person teacher = new Person("13900160421").teacher();
        String id = teacher.course("多媒体讨论", 0);
        SignIn.byCode("13900160422");
        Activity chat = chat(id);
        File here = RuntimeEnvironment.getApplication().getCacheDir();

        // a picture, from the platform's picker through the image selector
        chat.findViewById(R.id.btn_picture).performClick();
        Activity selector = Screens.run(1);
        File photo = new File(here, "photo.png");
        Files.write(photo.toPath(), png(60, 40));
        // The selector starts the platform picker for a result; the picked file's Uri is fed back
        // to the selector, and the selector's own result is then forwarded to the chat screen.
        shadowOf(selector).receiveResult(shadowOf(selector).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        shadowOf(chat).receiveResult(selector.getIntent(), shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());

        // a voice, held down: the microphone fills the file the recorder was given
        View voice = chat.findViewById(R.id.btn_voice);
        voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // The fragment's private voiceFile is read by reflection, and a 1500 ms WAV is written
        // into it between press and release.
        Field given = ChatSendFragment.class.getDeclaredField("voiceFile");
        given.setAccessible(true);
        Files.write(((File) given.get(chat.getFragmentManager().findFragmentByTag("MyCreateCourseFragment"))).toPath(), wav(1500));
        // The release carries event time 1500 against the press's 0, which makes a 1500 ms hold.
        voice.dispatchTouchEvent(MotionEvent.obtain(0, 1500, MotionEvent.ACTION_UP, 0, 0, 0));

        // a video, as the recording screen answers; the platform's decoder gives its first frame
        chat.findViewById(R.id.btn_video).performClick();
        Activity recorder = Screens.run(1);
        File video = new File(here, "clip.mp4");
        Files.write(video.toPath(), new byte[4000]);
        // Registers a 32 by 24 frame at time 1 for the clip, so the program's thumbnail comes out
        // at that size.
        ShadowMediaMetadataRetriever.addFrame(video.getAbsolutePath(), 1, Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888));
        shadowOf(chat).receiveResult(recorder.getIntent(), Activity.RESULT_OK,
                new Intent().putExtra("path", video.getAbsolutePath()).putExtra("dur", 3000L));

        // Three messages put three occurrences of content_type in the history string, which split
        // cuts into four pieces.
        assertTrue(Screens.until(() -> history(teacher, id).split("content_type\":").length == 4));
        JSONArray sent = call(teacher.token, "chat0/chat_message", "course_id", id).getJSONArray("res");
        // The picture keeps its 60 px width, the voice downloads as the full WAV, and the video
        // keeps its 4000 bytes, the frame's 32 px width and the 3000 ms passed as dur.
        assertEquals(60, sent.getJSONObject(0).getInt("img_width"));
        assertEquals(wav(1500).length, download(sent.getJSONObject(1).getString("content")).length);
        assertEquals(4000, download(sent.getJSONObject(2).getString("content")).length);
        assertEquals(32, sent.getJSONObject(2).getInt("img_width"));
        assertEquals(3000, sent.getJSONObject(2).getInt("video_time"));
    }

    // ---------------------------------------------------------------- helpers

    /** An account made and used over HTTP, as its own app would. */
    static final class Person {
        /**
         * The account's session token from OtherClients.session, used for every call made as this
         * person.
         */
        final String token;

        Person(String phone) throws Exception {
            token = OtherClients.session(phone);
        }

        Person teacher() throws Exception {
            // Makes the account a teacher and returns this, so course() can follow in the same
            // chain.
            call(token, "customer/update_to_teacher");
            return this;
        }

        String course(String title, long cents) throws Exception {
            // cents is sent unchanged as the price, so 1990 shows as 19.90; the new course's id is
            // returned.
            return OtherClients.course(token, "title", title, "price", "" + cents, "course_type", "2",
                    "content", title + "的内容", "duration", "30分钟");
        }

        String lesson(String courseId, String text) throws Exception {
            // A text lesson: type 1 with content_type 1; the new lesson's id is returned.
            return call(token, "customer/create_course_detail", "course_id", courseId, "type", "1",
                    "content_type", "1", "content", text).getJSONObject("res").getString("id");
        }

        /** A lesson of a file (content_type 2 image, 3 voice, 4 video) that the teacher's device made. */
        String lesson(String courseId, int contentType, String name, byte[] file, String... fields) throws Exception {
            // Six fixed entries come first, then the extra name/value pairs: with voice_time and
            // 2000 the array holds eight strings, ending in those two.
            String[] all = new String[fields.length + 6];
            System.arraycopy(new String[]{"course_id", courseId, "type", "1", "content_type", "" + contentType}, 0, all, 0, 6);
            System.arraycopy(fields, 0, all, 6, fields.length);
            return post(token, "customer/create_course_detail", name, file, all).getJSONObject("res").getString("id");
        }
    }

    static byte[] download(String path) throws Exception {
        try (InputStream in = new URL(UrlsConfig.BASE_URL + path).openStream()) {
            ByteArrayOutputStream got = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            // read returns -1 at the end of the stream and never 0 here, because the buffer is not
            // empty.
            for (int n; (n = in.read(b)) > 0; ) {
                got.write(b, 0, n);
            }
            return got.toByteArray();
        }
    }

    /** The course's lessons as the server gives them to the user signed in on the program. */
    static JSONArray lessonsAsSeenBy(String courseId) {
        try {
            // Uses the program's current token, so the read marks belong to whoever the program
            // has signed in.
            return call(CookieUtil.getToken(), "course/course_detail_list", "course_id", courseId).getJSONArray("res");
        } catch (Exception e) {
            // Checked failures become AssertionError so this can run inside a wait condition.
            throw new AssertionError(e);
        }
    }

    /** A short silent WAV, as a recorder makes one. */
    static byte[] wav(int millis) {
        // 8000 one-byte samples a second make 8 bytes per millisecond: 2000 ms gives 16000 data
        // bytes and a 16044-byte file.
        int n = 8 * millis;
        ByteBuffer b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
        // A 44-byte RIFF header: PCM format 1, one channel, 8000 Hz, byte rate 8000, block align
        // 1, 8 bits per sample, then the data size.
        b.put("RIFF".getBytes()).putInt(36 + n).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes()).putInt(n);
        while (b.hasRemaining()) {
            // 128 is the midpoint of unsigned 8-bit PCM, so every sample is silence.
            b.put((byte) 128);
        }
        return b.array();
    }

    static byte[] png(int w, int h) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Encoded with the JVM's ImageIO because the test runs on the JVM; the image is all black.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /** The program from its launcher to the main screen. */
    static Activity home() {
        // Starts the program as its launcher would, then waits until the main screen is on top.
        Screens.start();
        Screens.until(() -> Screens.top() instanceof MainActivity);
        return Screens.top();
    }

    /** The course's listening screen with its group-chat tab chosen. */
    static Activity chat(String courseId) {
        Activity a = open(Listen_Chat_FragmentActivity.class, courseId);
        // Taps the group-chat tab and lets one run pass before the screen is used.
        a.findViewById(R.id.groupchat_tv).performClick();
        Screens.run(1);
        return a;
    }

    /** The texts of the course's group chat on the server. */
    static String history(Person who, String courseId) {
        try {
            // Returns the whole res array as a string, so callers look for a text with contains.
            return call(who.token, "chat0/chat_message", "course_id", courseId).getJSONArray("res").toString();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The texts kept in the program's message table for the course. */
    static String MessagePresenterTexts(String courseId) {
        StringBuilder texts = new StringBuilder();
        try {
            // Each stored message's text goes on its own line.
            for (IMMessage m : MessagePresenter.loadAll(courseId)) {
                texts.append(m.getTxt_content()).append('\n');
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return texts.toString();
    }

    /** Hears what the chat listener service posts. */
    public static class Heard {
        /**
         * Texts of every message carried by NewMessageEvents, in the order they arrive.
         */
        final List<String> texts = new ArrayList<>();
        int recalls;

        /**
         * This EventBus version finds subscribers by their public methods named onEvent, one for
         * each event type.
         */
        @SuppressWarnings("unchecked")
        public void onEvent(NewMessageEvent event) throws Exception {
            // The message list is read straight from the event's field by reflection.
            Field messages = NewMessageEvent.class.getDeclaredField("messages");
            messages.setAccessible(true);
            for (IMMessage m : (List<IMMessage>) messages.get(event)) {
                texts.add(m.getTxt_content());
            }
        }

        public void onEvent(ReCallMessageEvent event) {
            recalls++;
        }
    }

    static Activity open(Class<? extends Activity> type, String courseId) {
        // The course id goes in the courseId extra, and one run lets the screen start before it is
        // returned.
        Activity a = Screens.open(new Intent(RuntimeEnvironment.getApplication(), type).putExtra("courseId", courseId));
        Screens.run(1);
        return a;
    }

    static boolean shows(Activity activity, String text) {
        return Screens.texts(activity).contains(text);
    }

    /** The texts a view shows. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Collects depth first: a TextView's own text, or, for a ViewGroup, each child's texts in
        // child order.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((android.view.ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /** The row shown for an item of the list, scrolled into view. */
    static View row(ListView list, int position) {
        // setSelection scrolls the row into view; the wait covers the layout pass that follows.
        list.setSelection(position);
        Screens.until(() -> list.getFirstVisiblePosition() <= position && position <= list.getLastVisiblePosition());
        // ListView holds children only for visible rows, so the index is counted from the first
        // visible one: position 5 with row 3 first visible is child 2.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }
}
