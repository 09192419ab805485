/*
 * Records voice through the shared AudioManager and feeds the view two timers: a 100 ms mic-level
 * poll and a one-second clock. Both timers sit in one CompositeDisposable, so stopping, cancelling
 * or stop() ends them together. stopRecording measures the clip with MediaPlayer and reports 0
 * when it is under a second.
 */
package com.zensalio.live.ui.live.record;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.zensalio.live.bus.RxBus;
import com.zensalio.live.bus.event.live.AudioRecord60Event;
import com.zensalio.live.modules.audio.AudioManager;
import com.zensalio.live.utils.Preconditions;
import com.zensalio.live.utils.schedulers.BaseSchedulerProvider;

import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class AudioRecordPresenter implements AudioRecordContract.Presenter {

    @NonNull
    private final AudioRecordContract.View view;

    @NonNull
    private final BaseSchedulerProvider schedulerProvider;

    private final AudioManager audioManager;

    @NonNull
    private final CompositeDisposable disposables;

    public AudioRecordPresenter(@NonNull AudioRecordContract.View view, @NonNull BaseSchedulerProvider schedulerProvider) {
        this.view = Preconditions.checkNotNull(view);
        this.schedulerProvider = Preconditions.checkNotNull(schedulerProvider);
        audioManager = AudioManager.getInstance();
        disposables = new CompositeDisposable();
        this.view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void startRecording(Context context) {
        // After recording begins, observeOn moves the amplitude read and view calls to the main
        // thread. An amplitude of 16000 gives 16000 * 7 / 32767 = 3; full scale gives 7, the last
        // of the view's eight frames.
        audioManager.startRecord(context);
        // Scale the amplitude (0..32767) to one of the mic animation frames
        disposables.add(Flowable.interval(0L, 100L, TimeUnit.MILLISECONDS)
                .observeOn(schedulerProvider.mainThreadScheduler())
                .map(count -> audioManager.getMaxAmplitude() * 7 / 32767)
                .subscribe(view::showMicLevel));
        // The first tick comes at once with count 0, so the display starts at 1 second. At 60
        // seconds the clip goes out as an AudioRecord60Event and recording goes on in a new file.
        disposables.add(Flowable.interval(0L, 1L, TimeUnit.SECONDS)
                .observeOn(schedulerProvider.mainThreadScheduler())
                .subscribe(count -> {
                    // sendRecord60 clears disposables from inside this subscriber, which disposes
                    // this clock. startRecording then adds fresh timers that count from 0 again.
                    if (count < 60) {
                        view.showRecordTime(count + 1);
                    } else {
                        sendRecord60(context);
                    }
                }));
    }

    private void sendRecord60(Context context) {
        AudioRecord60Event event = new AudioRecord60Event();
        // stopRecording returns 0, and shows the too-short warning, when the clip is under 1000
        // ms, so such a clip is not posted.
        event.duration = stopRecording(context);
        event.path = getRecordPath();
        if (event.duration > 0) {
            RxBus.getInstance().post(event);
        }
        // Recording resumes at once, with both timers restarted and the display back at 1.
        startRecording(context);
    }

    @Override
    public int stopRecording(Context context) {
        int duration = 0;
        disposables.clear();
        audioManager.stopRecord();
        // The duration, in milliseconds, comes from opening the file with MediaPlayer. If create
        // returns null, duration stays 0 and counts as too short. For example, 750 ms shows the
        // warning and returns 0, while 1500 ms returns 1500.
        MediaPlayer mediaPlayer = MediaPlayer.create(context, Uri.fromFile(new File(audioManager.getRecordPath())));
        if (mediaPlayer != null) {
            duration = mediaPlayer.getDuration();
            mediaPlayer.release();
        }
        if (duration < 1000) {
            view.showRecordTooShort();
        } else {
            return duration;
        }
        return 0;
    }

    @Override
    public void stop() {
        // Calls cancelRecord instead of stopRecord and measures nothing. AudioRecordView calls
        // this when it detaches.
        disposables.clear();
        audioManager.cancelRecord();
    }

    @Override
    public void cancelRecording() {
        audioManager.cancelRecord();
        disposables.clear();
    }

    @Override
    public String getRecordPath() {
        return audioManager.getRecordPath();
    }

    private static final class MicLevelConsumer implements Consumer {
        private final AudioRecordContract.View view;

        private MicLevelConsumer(AudioRecordContract.View view) {
            this.view = view;
        }

        static Consumer create(AudioRecordContract.View view) {
            return new MicLevelConsumer(view);
        }

        @Override
        public void accept(Object obj) {
            this.view.showMicLevel(((Integer) obj).intValue());
        }
    }
}
