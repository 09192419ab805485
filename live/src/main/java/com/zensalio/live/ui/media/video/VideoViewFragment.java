/*
 * Plays one video with a seek bar, elapsed and total time labels, a large play button and a
 * play/pause toggle, while the presenter decides whether to resume, play a local or cached file,
 * or download first. User input goes to the presenter, which calls back to switch overlays between
 * loading spinner, circular download progress, play button and playback. The seek bar works in
 * milliseconds while presenter and labels use seconds, so values are scaled by 1000 here. URL,
 * position and autoplay flag survive recreation through the saved state bundle.
 */
package com.zensalio.live.ui.media.video;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.zensalio.live.R;
import com.zensalio.live.data.ConfigData;
import com.zensalio.live.data.RepositoryProxy;
import com.zensalio.live.ui.FragmentLifeCycle;
import com.zensalio.live.utils.DateUtil;
import com.zensalio.live.utils.Preconditions;
import com.jakewharton.rxbinding2.view.RxView;

import java.util.concurrent.TimeUnit;

public class VideoViewFragment extends Fragment implements FragmentLifeCycle, VideoViewContract.View {
    @BindView(R.id.video_view)
    VideoView videoView;
    @BindView(R.id.download_progress)
    CircleProgressBar downloadProgress;
    @BindView(R.id.video_play)
    ImageView videoPlay;
    @BindView(R.id.video_play_operate)
    CheckBox videoPlayOperate;
    @BindView(R.id.video_progress_time)
    TextView videoProgressTime;
    @BindView(R.id.seekBar)
    SeekBar seekBar;
    @BindView(R.id.video_time)
    TextView videoTime;
    @BindView(R.id.video_progress_item)
    LinearLayout videoProgressItem;
    @BindView(R.id.video_view_item)
    RelativeLayout videoViewItem;
    @BindView(R.id.video_progress)
    ProgressBar videoProgress;

    /**
     * Bundle keys written in onSaveInstanceState and read back in onCreateView; both sides must
     * use the same ones.
     */
    private final String urlKey = "video_url";
    private final String progressKey = "video_progress";
    private final String autoPlayKey = "auto_play";
    Unbinder unbinder;
    private VideoViewContract.Presenter presenter;

    public VideoViewFragment() {
        // Requires empty public constructor
    }

    public static VideoViewFragment newInstance() {
        Bundle args = new Bundle();

        VideoViewFragment fragment = new VideoViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onVisible() {
    }

    @Override
    public void setPresenter(@NonNull VideoViewContract.Presenter presenter) {
        this.presenter = Preconditions.checkNotNull(presenter);
    }

    @Override
    public void showVideo(String videoUrl, int seconds) {
        videoPlay.setVisibility(View.VISIBLE);
        // Adds a Referer query parameter to the URL before handing it to the player.
        final Uri uri = Uri.parse(videoUrl).buildUpon().appendQueryParameter("Referer", "m.videohost.example")
                .build();
        videoView.setVideoURI(uri);
        videoView.seekTo(1);
        // Resets the screen to the start: for 90 seconds the bar max and secondary progress become
        // 90000, the position goes near zero and the labels show 0 and 90 seconds as formatted by
        // DateUtil.
        seekBar.setMax(seconds * 1000);
        seekBar.setSecondaryProgress(seconds * 1000);
        seekBar.setProgress(1);
        videoProgressTime.setText(DateUtil.formatMinutes(0));
        videoTime.setText(DateUtil.formatMinutes(seconds));
    }

    @Override
    public void showLoading(boolean showLoading) {
        // While loading, the other overlays are hidden and the video area stops taking taps;
        // turning loading off hides only the spinner.
        if (showLoading) {
            videoProgress.setVisibility(View.VISIBLE);
            downloadProgress.setVisibility(View.GONE);
            videoPlay.setVisibility(View.GONE);
            videoViewItem.setClickable(false);
        } else {
            videoProgress.setVisibility(View.GONE);
        }
    }

    @Override
    public void onInvisible() {
        // Leaving the screen pauses playback and turns autoplay off, so a download that finishes
        // later ends in the paused state instead of starting.
        if (videoView.isPlaying()) {
            presenter.pause();
        }
        presenter.setAutoPlay(false);
    }

    @Override
    public void updateProgress(int seconds) {
        // Called each second by the presenter's timer; seconds are scaled back to the bar's
        // milliseconds, e.g. 12 becomes 12000.
        seekBar.setProgress(seconds * 1000);
        videoProgressTime.setText(DateUtil.formatMinutes(seconds));
        videoPlayOperate.setChecked(true);
    }

    /**
     * Highest percentage shown so far; the bar is only moved forward, so out-of-order updates
     * never make it go back.
     */
    int downloadPercent = 0;

    @Override
    public void showDownloadProgress(double downloaded, double total) {
        downloadProgress.setVisibility(View.VISIBLE);
        videoProgress.setVisibility(View.GONE);
        videoPlay.setVisibility(View.GONE);
        videoViewItem.setClickable(false);
        // For 512 of 2048 bytes, 0.25 * 100 gives 25; the log and bar update run only when this
        // exceeds the last shown value.
        int percent = (int) ((downloaded / total) * 100);
        if (percent > downloadPercent) {
            Log.d("Video", String.valueOf(percent));
            downloadProgress.setProgress(percent);
            downloadPercent = percent;
        }
    }

    @Override
    public void startPlaybackAt(int second) {
        downloadProgress.setVisibility(View.GONE);
        videoProgress.setVisibility(View.GONE);
        videoPlay.setVisibility(View.GONE);
        videoViewItem.setClickable(false);
        videoView.seekTo(second * 1000);
        videoView.start();
        presenter.startTimer();
        videoPlayOperate.setChecked(true);
    }

    @Override
    public void showPaused() {
        // Makes the video area tappable again and shows the play button; it also pauses the
        // player, so the presenter's pause relies on this call.
        videoViewItem.setClickable(true);
        videoPlay.setVisibility(View.VISIBLE);
        videoProgress.setVisibility(View.GONE);
        downloadProgress.setVisibility(View.GONE);
        videoView.pause();
        videoPlayOperate.setChecked(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.frag_video_view, container, false);
        unbinder = ButterKnife.bind(this, root);

        // Only a restore builds a presenter here, from the saved URL, position and autoplay flag;
        // its constructor calls setPresenter on this fragment.
        if (savedInstanceState != null) {
            new VideoViewPresenter(this,
                    RepositoryProxy.provideChatRepository(getContext()),
                    RepositoryProxy.provideSchedulerProvider(),
                    savedInstanceState.getString(urlKey), savedInstanceState.getInt(progressKey),
                    savedInstanceState.getBoolean(autoPlayKey));
        }

        RxView.clicks(videoViewItem)
                .throttleFirst(ConfigData.clickThrottleMs, TimeUnit.MILLISECONDS)
                .subscribe(it -> {
                    videoProgressItem.setVisibility(videoProgressItem.isShown() ? View.GONE : View.VISIBLE);
                });

        RxView.clicks(videoPlayOperate)
                .throttleFirst(ConfigData.clickThrottleMs, TimeUnit.MILLISECONDS)
                .filter(it -> videoView != null)
                .subscribe(it -> {
                    if (videoView.isPlaying()) {
                        presenter.pause();
                    } else {
                        presenter.play();
                    }
                });

        RxView.clicks(videoPlay)
                .throttleFirst(ConfigData.clickThrottleMs, TimeUnit.MILLISECONDS)
                .filter(it -> videoView != null)
                .subscribe(it -> {
                    presenter.play();
                });

        // Both the end of the video and a player error reset to the start through onComplete;
        // returning true marks the error as handled.
        videoView.setOnCompletionListener(player -> presenter.onComplete());
        videoView.setOnErrorListener((player, what, extra) -> {
            presenter.onComplete();
            return true;
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean playing) {
                // Changes count only while the player is stopped, so timer updates during playback
                // don't feed back; a drag pauses first, so its positions count. 45500 ms is stored
                // as 45 seconds, and the release calls play, which resumes there because progress
                // is above zero.
                if (!videoView.isPlaying()) {
                    presenter.setProgress(i / 1000);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                presenter.pause();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                presenter.play();
            }
        });

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onPause() {
        super.onPause();
        // A partly downloaded file is deleted before stop cancels the download, so the next play
        // doesn't treat the partial file as a cached video.
        if (presenter.isDownloadIncomplete())
            presenter.deleteCache(getContext());
        presenter.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.start();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(urlKey, presenter.getVideoUrl());
        outState.putInt(progressKey, presenter.getProgress());
        outState.putBoolean(autoPlayKey, presenter.isAutoPlay());
        super.onSaveInstanceState(outState);
    }
}
