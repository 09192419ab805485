/*
 * Pairs the video screen's view and presenter: the presenter tracks the URL, playback position,
 * autoplay flag and download state, and drives the view through loading, download progress,
 * playback and paused states. Positions passed across the contract are whole seconds.
 */
package com.zensalio.live.ui.media.video;

import android.content.Context;

import com.zensalio.live.BasePresenter;
import com.zensalio.live.BaseView;

public interface VideoViewContract {
    interface View extends BaseView<Presenter> {

        void showDownloadProgress(double downloaded, double total);

        void startPlaybackAt(int second);

        void showVideo(String videoUrl, int duration);

        void showLoading(boolean showLoading);

        void updateProgress(int seconds);

        void showPaused();
    }

    interface Presenter extends BasePresenter {
        void setProgress(int progress);

        void setAutoPlay(boolean autoplay);

        boolean deleteCache(Context context);

        String getVideoUrl();

        int getProgress();

        void play();

        void pause();

        void startTimer();

        void onComplete();

        boolean isDownloadIncomplete();

        boolean isAutoPlay();
    }
}
