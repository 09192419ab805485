package com.zensalio.live;

import static com.zensalio.live.LiveRoomTest.awaitJoined;
import static com.zensalio.live.LiveRoomTest.call;
import static com.zensalio.live.LiveRoomTest.contents;
import static com.zensalio.live.LiveRoomTest.views;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zensalio.live.LiveRoomTest.Person;
import com.zensalio.live.data.RepositoryProxy;
import com.zensalio.live.modules.audio.AudioManager;
import com.zensalio.live.ui.live.LiveActivity;
import com.zensalio.live.utils.PathUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import testkit.ProgramTestRunner;
import testkit.Screens;

/** Recording and playing audio in the live room; the microphone and speaker are the platform's shadows. */
@RunWith(ProgramTestRunner.class)
public class AudioTest {
    /**
     * Set by enter and cleared by leave, so a test that fails before entering leaves nothing to
     * destroy.
     */
    private ActivityController<LiveActivity> controller;

    @Test
    public void aHeldButtonRecordsAClipThatIsSentAndAShortOneIsDropped() throws Exception {
        Person teacher = Person.teacher("13910011001");
        long course = teacher.course("语音课", 0);
        Person student = new Person("13910011002");
        student.enter(course);
        // Signs in with the teacher's number, so the room below is opened as the course's teacher,
        // who records.
        SignIn.byCode("13910011001");
        // the person lets the program use the microphone
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Activity room = enter(course);
        View button = room.findViewById(R.id.record_button);
        // Clicking the record toggle must show the hold-to-talk button; isShown is true only when
        // the view and every parent are visible.
        room.findViewById(R.id.record).performClick();
        assertTrue(button.isShown());

        touch(button, MotionEvent.ACTION_DOWN);
        // The clip file is written after the press, at the path AudioManager reports, and its 2300
        // ms length is what the sent message must carry.
        File clip = microphone(2300);
        assertTrue(room.findViewById(R.id.frame_chat_recorder).isShown());
        // Waits with Screens.until for the timer label to reach the 2-second text before the
        // button is released.
        assertTrue(Screens.until(() -> "2 秒".equals(((TextView) room.findViewById(R.id.record_time)).getText().toString())));
        touch(button, MotionEvent.ACTION_UP);
        JSONObject sent = student.heard().get(0);
        // content_type 3 is the same value voice posts for a clip, and voice_time holds the length
        // in milliseconds, 2300 here. The message's content is a server path whose bytes must
        // equal the recorded file.
        assertEquals(3, sent.getIntValue("content_type"));
        assertEquals(2300, sent.getLongValue("voice_time"));
        assertArrayEquals(Files.readAllBytes(clip.toPath()), download(sent.getString("content")));
        assertEquals(1, contents(room, R.id.view_listen).size());

        touch(button, MotionEvent.ACTION_DOWN);
        touch(button, MotionEvent.ACTION_UP);
        // A press released at once gives the too-short toast. The counts stay at one entry in the
        // room and one lecture message on the server, so nothing more was sent.
        assertEquals("录音时间太短", ShadowToast.getTextOfLatestToast());
        assertEquals(1, contents(room, R.id.view_listen).size());
        assertEquals(1, teacher.list("course/course_detail_list", course).size());
    }

    @Test
    public void aClipReachingSixtySecondsIsSentWhileTheButtonIsStillHeld() throws Exception {
        Person teacher = Person.teacher("13910012001");
        long course = teacher.course("长语音", 0);
        Person student = new Person("13910012002");
        student.enter(course);
        SignIn.byCode("13910012001");
        // the person lets the program use the microphone
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Activity room = enter(course);
        View button = room.findViewById(R.id.record_button);
        room.findViewById(R.id.record).performClick();

        // the recording's clock runs here, a second at a time
        TestScheduler clock = new TestScheduler();
        // Schedulers.computation() now returns clock for Rx work set up from here on, so the
        // recording timer moves only when clock advances.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        touch(button, MotionEvent.ACTION_DOWN);
        microphone(60000);
        // Each of the 60 steps advances one second and idles the main looper so that the timer's
        // main-thread work runs before the next step; after step 60 the label reads 60 seconds.
        for (int second = 0; second < 60; second++) {
            clock.advanceTimeBy(1, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("60 秒", ((TextView) room.findViewById(R.id.record_time)).getText().toString());
        // Restored right after the timed part; leave restores it again for a test that fails
        // earlier.
        RxJavaPlugins.setComputationSchedulerHandler(null);
        // At 60 s the clip goes out with voice_time 60000 while the button is still down, and the
        // recorder overlay stays on screen.
        JSONObject sent = student.heard().get(0);
        assertEquals(3, sent.getIntValue("content_type"));
        assertEquals(60000, sent.getLongValue("voice_time"));
        assertTrue(room.findViewById(R.id.frame_chat_recorder).isShown());

        // Releasing afterwards sends nothing more: the course still has exactly one lecture
        // message.
        touch(button, MotionEvent.ACTION_UP);
        assertEquals(1, teacher.list("course/course_detail_list", course).size());
    }

    @Test
    public void aTappedClipIsDownloadedPlayedPausedSeekedMarkedReadAndTheNextFollows() throws Exception {
        Person teacher = Person.teacher("13910013001");
        long course = teacher.course("听语音", 0);
        byte[] sound = {1, 2, 3, 4, 5, 6, 7, 8};
        // Two lecture clips with the same bytes, 30 s and 2 s long, are posted over HTTP before
        // anyone opens the room.
        JSONObject first = voice(teacher, course, 30000, sound);
        JSONObject second = voice(teacher, course, 2000, sound);
        SignIn.byCode("13910013002");
        Activity room = enter(course);
        assertTrue(Screens.until(() -> contents(room, R.id.view_listen).size() == 2));
        // what the device's media framework knows of the two clips once they are in the cache
        File firstFile = PathUtils.createAudioFile(room, first.getString("content"));
        // createAudioFile names the file after the last segment of the content path, so these are
        // the cache files the room downloads into; the media info gives them 30000 ms and 2000 ms.
        File secondFile = PathUtils.createAudioFile(room, second.getString("content"));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(firstFile.getPath()), new ShadowMediaPlayer.MediaInfo(30000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(secondFile.getPath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects each MediaPlayer shadow as it is created; the checks below expect
        // players.get(0) to play both clips in turn.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        room.findViewById(R.id.scroll_to_bottom).performClick();
        Screens.run(1);

        // The first play checkbox starts the first clip. The player reads firstFile, whose bytes
        // match the upload, and the server then reports message 0 as read.
        CheckBox play = (CheckBox) views(room.findViewById(R.id.view_listen), v -> v.getId() == R.id.audio_check_box).get(0);
        play.performClick();
        assertTrue(Screens.until(() -> !players.isEmpty() && players.get(0).isReallyPlaying()));
        assertEquals(DataSource.toDataSource(firstFile.getPath()), players.get(0).getDataSource());
        assertArrayEquals(sound, Files.readAllBytes(firstFile.toPath()));
        assertTrue(Screens.until(() -> read(room, course, 0)));

        // A second click pauses and a third resumes the same player.
        play.performClick();
        assertTrue(Screens.until(() -> !players.get(0).isReallyPlaying()));
        Screens.run(1);
        play.performClick();
        assertTrue(Screens.until(() -> players.get(0).isReallyPlaying()));
        SeekBar bar = (SeekBar) views(room.findViewById(R.id.view_listen), v -> v.getId() == R.id.seekBar).get(0);
        // 70% of the 30000 ms clip is 21000 ms, and the check accepts any position from 20000 on
        // while playback goes on.
        drag(bar, 0.7f);
        Screens.run(1);
        assertTrue(players.get(0).isReallyPlaying());
        assertTrue(players.get(0).getCurrentPositionRaw() >= 20000);

        // When the first clip ends, the same player switches to secondFile and plays it, and
        // message 1 then reads as heard.
        assertTrue(Screens.until(() -> players.get(0).getDataSource().equals(DataSource.toDataSource(secondFile.getPath()))
                && players.get(0).isReallyPlaying()));
        assertTrue(Screens.until(() -> read(room, course, 1)));
    }

    /** Whether the lecture message at the index reads as heard to the signed-in user. */
    static boolean read(Activity room, long course, int index) {
        // Asks the server, with the signed-in user's token, for the course's lecture list and
        // reads the read flag of the entry at index in its res array.
        String token = RepositoryProxy.provideUserRepository(room).getToken();
        return call("course/course_detail_list", token, "course_id", String.valueOf(course))
                .getJSONArray("res").getJSONObject(index).getIntValue("read") == 1;
    }

    /** The room as LiveActivity's callers open it, once the program has joined its two chat rooms. */
    Activity enter(long course) {
        // setup() drives the activity from create to resume and makes it visible, using the intent
        // from LiveRoomTest.intent.
        controller = Robolectric.buildActivity(LiveActivity.class, LiveRoomTest.intent(course)).setup();
        // Returning only after awaitJoined keeps each test from acting on a room that is still
        // joining.
        awaitJoined(course, 1);
        return controller.get();
    }

    /** Leaves the room and gives the platform's clock and players back. */
    @After
    public void leave() {
        // Runs after every test, even a failed one. The scheduler handler and the create listener
        // are static and would reach into the next test, so both are reset before the activity, if
        // one was opened, is paused, stopped and destroyed.
        RxJavaPlugins.setComputationSchedulerHandler(null);
        ShadowMediaPlayer.setCreateListener(null);
        if (controller != null) controller.pause().stop().destroy();
        controller = null;
    }

    static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // One event of the given action at the view's centre, with down time and event time both
        // now.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        Screens.run(1);
    }

    static void drag(SeekBar bar, float at) {
        long now = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        // Presses at x=1, moves to the fraction at of the width 50 ms later and lifts at 100 ms,
        // so the seek bar sees a whole drag; for example, at 0.7 on a 200 px bar ends at x=140.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, bar.getWidth() * at, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, bar.getWidth() * at, y, 0));
    }

    /** The microphone's part: the sound the recorder writes into its file, and the clip's length as the platform reads it. */
    static File microphone(int millis) throws Exception {
        File file = new File(AudioManager.getInstance().getRecordPath());
        // Writes fixed bytes to the recorder's path and registers millis for that file's uri,
        // which the media player then reports as the clip's duration.
        Files.write(file.toPath(), new byte[]{(byte) 0xFF, (byte) 0xF1, 0x50, (byte) 0x80, 0, 0x1F, (byte) 0xFC});
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(file)),
                new ShadowMediaPlayer.MediaInfo(millis, 0));
        return file;
    }

    /** A lecture clip the teacher uploads over HTTP. */
    static JSONObject voice(Person teacher, long course, long millis, byte[] sound) throws Exception {
        // Posts the fields a voice message carries: content_type 3, type 1, voice_time in
        // milliseconds, and the sound as an audio/aac part named clip.aac.
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("course_id", String.valueOf(course))
                .addFormDataPart("content_type", "3")
                .addFormDataPart("type", "1")
                .addFormDataPart("voice_time", String.valueOf(millis))
                .addFormDataPart("content", "clip.aac", RequestBody.create(MediaType.parse("audio/aac"), sound))
                .build();
        // The teacher's token travels as the cookie named i.
        Request request = new Request.Builder().url("http://127.0.0.1:8004/customer/create_course_detail")
                .header("Cookie", "i=" + teacher.token).post(body).build();
        // Returns the res object of the JSON reply, the created lecture message, whose content the
        // playback test maps to a cache file.
        return JSON.parseObject(new OkHttpClient().newCall(request).execute().body().string()).getJSONObject("res");
    }

    static byte[] download(String path) throws Exception {
        // Fetches a server-relative path, such as a message's content, from the same host and
        // returns the raw body bytes.
        Request request = new Request.Builder().url("http://127.0.0.1:8004" + path).build();
        return new OkHttpClient().newCall(request).execute().body().bytes();
    }
}
