/*
 * Decides how a video is played and tracks its position in whole seconds. play() feeds the URL
 * into four filtered streams: resume at a saved position, play a local file, play a cached copy,
 * or download into the cache and then play or stay paused by the autoplay flag. A one-second timer
 * advances the position while playing; pause, stop and onComplete clear it, and stop also cancels
 * pending play work including a download. Download byte counts are kept so the fragment can ask
 * whether the cached file is incomplete.
 */
package com.zensalio.live.ui.media.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.util.Log;

import com.zensalio.live.AppLike;
import com.zensalio.live.data.api.DownloadListener;
import com.zensalio.live.data.chat.ChatRepository;
import com.zensalio.live.utils.PathUtils;
import com.zensalio.live.utils.Preconditions;
import com.zensalio.live.utils.schedulers.BaseSchedulerProvider;

import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.reactivestreams.Publisher;

public class VideoViewPresenter implements VideoViewContract.Presenter {

    @NonNull
    private final VideoViewContract.View view;

    @NonNull
    private final ChatRepository repository;

    @NonNull
    private final BaseSchedulerProvider schedulerProvider;

    @NonNull
    private String videoUrl;

    private int progress;
    private boolean autoPlay;

    @NonNull
    private final CompositeDisposable playDisposables;

    @NonNull
    private final CompositeDisposable timerDisposables;

    private DownloadListener downloadListener;

    /**
     * Length in seconds, 0 until durationCalculator reads it from a played file; it also caps the
     * timer.
     */
    private int duration;
    private long total;
    private long downloaded;

    // reads the duration (in seconds) from the file once
    private Consumer<File> durationCalculator = file -> {
        // A player reporting 125400 ms gives 125 seconds; release runs in finally so the temporary
        // player is freed even if reading throws.
        if (duration == 0) {
            MediaPlayer player = MediaPlayer.create(AppLike.getContext(), Uri.fromFile(file));
            try {
                duration = player.getDuration() / 1000;
            } finally {
                player.release();
            }
        }
    };

    public VideoViewPresenter(@NonNull VideoViewContract.View view,
                              @NonNull ChatRepository repository,
                              @NonNull BaseSchedulerProvider schedulerProvider,
                              String videoUrl, int progress,
                              boolean autoPlay) {
        this.view = Preconditions.checkNotNull(view);
        this.repository = Preconditions.checkNotNull(repository);
        this.schedulerProvider = Preconditions.checkNotNull(schedulerProvider);
        this.videoUrl = Preconditions.checkNotNull(videoUrl);
        this.progress = progress;
        this.autoPlay = autoPlay;
        this.playDisposables = new CompositeDisposable();
        this.timerDisposables = new CompositeDisposable();

        // The counts are stored for isDownloadIncomplete, and the view update is moved to the main
        // thread scheduler before touching the views.
        this.downloadListener = (downloaded, total) -> {
            this.downloaded = downloaded;
            this.total = total;

            Flowable.just(1)
                    .observeOn(schedulerProvider.mainThreadScheduler())
                    .subscribe((Consumer<Integer>) it -> {
                        view.showDownloadProgress(downloaded, total);
                    });
        };

        view.setPresenter(this);
    }

    @Override
    public void start() {
    }

    @Override
    public void setProgress(int progress) {
        this.progress = progress;
    }

    @Override
    public void setAutoPlay(boolean autoplay) {
        this.autoPlay = autoplay;
    }

    @Override
    public boolean deleteCache(Context context) {
        // No video file path means nothing to delete, which counts as success.
        File videoFile = PathUtils.createVideoFile(context, videoUrl);
        if (videoFile == null)
            return true;

        return videoFile.delete();
    }

    @Override
    public void stop() {
        // Clearing both composites cancels a running download or timer, while the composites stay
        // usable for later play and startTimer calls.
        playDisposables.clear();
        timerDisposables.clear();
    }

    @Override
    public String getVideoUrl() {
        return videoUrl;
    }

    @Override
    public int getProgress() {
        return progress;
    }

    @Override
    public void play() {
        // The spinner shown here is hidden by each file branch, and in the download branch by
        // showDownloadProgress and then startPlaybackAt or showPaused.
        view.showLoading(true);

        // cache() lets the four streams below share one emission. Their filters split the work:
        // progress above 0 resumes at that second without calling showVideo; otherwise a URL
        // naming an existing local file is played directly; otherwise the cache path from
        // PathUtils is played if that file exists, or downloaded into it first. The file branches
        // compute duration before switching to the main thread and start at progress, which is 0
        // there.
        final Flowable vediourl = Flowable.just(videoUrl).cache();

        // resume from the saved position
        this.playDisposables.add(vediourl
                .filter((Predicate<String>) it -> progress > 0)
                .observeOn(schedulerProvider.mainThreadScheduler())
                .doOnNext((Consumer<String>) url -> view.showLoading(false))
                .subscribe((Consumer<String>) url -> view.startPlaybackAt(progress)));

        // the url is a local file
        this.playDisposables.add(vediourl
                .filter((Predicate<String>) it -> progress <= 0)
                .map((Function<String, File>) File::new)
                .filter((Predicate<File>) File::exists)
                .doOnNext(durationCalculator)
                .observeOn(schedulerProvider.mainThreadScheduler())
                .doOnNext((Consumer<File>) file -> view.showLoading(false))
                .doOnNext((Consumer<File>) file -> view.showVideo(file.getAbsolutePath(), duration))
                .subscribe((Consumer<File>) file -> view.startPlaybackAt(progress)));

        // the video is already cached
        this.playDisposables.add(vediourl
                .filter((Predicate<String>) it -> progress <= 0)
                .filter((Predicate<String>) it -> !new File(it).exists())
                .map((Function<String, File>) it -> PathUtils.createVideoFile(AppLike.getContext(), it))
                .filter((Predicate<File>) file -> file != null && file.exists())
                .doOnNext(durationCalculator)
                .observeOn(schedulerProvider.mainThreadScheduler())
                .doOnNext((Consumer<File>) file -> view.showLoading(false))
                .doOnNext((Consumer<File>) file -> view.showVideo(file.getAbsolutePath(), duration))
                .subscribe((Consumer<File>) file -> view.startPlaybackAt(progress)));

        // download the video into the cache first
        this.playDisposables.add(vediourl
                .filter((Predicate<String>) it -> progress <= 0)
                .filter((Predicate<String>) it -> !new File(it).exists())
                .map((Function<String, File>) it -> PathUtils.createVideoFile(AppLike.getContext(), it))
                .filter((Predicate<File>) file -> file != null && !file.exists())
                .flatMap((Function<File, Publisher>) file -> repository.downloadFile(videoUrl, file, downloadListener))
                .doOnNext(durationCalculator)
                .observeOn(schedulerProvider.mainThreadScheduler())
                .doOnNext((Consumer<File>) file -> view.showVideo(file.getAbsolutePath(), duration))
                .subscribe((Consumer<File>) file -> {
                    Log.d("Video", String.valueOf(autoPlay));
                    // Only the download branch looks at autoPlay, which the fragment turns off
                    // when hidden; otherwise the video is left paused and ready.
                    if (autoPlay) {
                        view.startPlaybackAt(progress);
                    } else {
                        view.showPaused();
                    }
                }, (Consumer<Throwable>) throwable -> {
                    // A failed download only hides the spinner; the error does not reach
                    // onComplete or reset progress.
                    Log.e("Video", "download failed", throwable);
                    view.showLoading(false);
                }));
    }

    @Override
    public void pause() {
        // Stopping the timer freezes progress at the last second counted; showPaused also pauses
        // the player.
        timerDisposables.clear();
        view.showPaused();
    }

    @Override
    public void startTimer() {
        // interval fires at once and then every second; progress++ hands on the old value and then
        // increments, and values above duration are dropped. With progress 3 and duration 5 the
        // view gets 3, 4, 5, after which progress keeps growing but nothing is shown.
        timerDisposables.add(Flowable.interval(0L, 1L, TimeUnit.SECONDS)
                .observeOn(schedulerProvider.mainThreadScheduler())
                .map(milliseconds -> progress++)
                .filter((Predicate<Integer>) milliseconds -> milliseconds <= duration)
                .subscribe(view::updateProgress));
    }

    @Override
    public void onComplete() {
        // Position goes back to 0 so the next play takes a file branch again; showVideo gets the
        // stored URL, not the cached file path, together with the known duration.
        timerDisposables.clear();
        progress = 0;
        view.showVideo(videoUrl, duration);
    }

    @Override
    public boolean isDownloadIncomplete() {
        // Incomplete means a download reported a size and stopped more than 100 bytes short: total
        // 5000 with 4950 downloaded counts as complete, with 4000 as incomplete, and total 0 never
        // counts.
        return downloaded < total - 100 && total > 0;
    }

    @Override
    public boolean isAutoPlay() {
        return autoPlay;
    }
}
