/*
 * Plays the video at the "path" extra full screen with the standard media controls, and closes
 * itself when playback ends.
 */
package com.jalvovel.blackeyeclass.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.jalvovel.blackeyeclass.R;
import com.jalvovel.utils.PublicUtils;

/**
 * 播放视频: plays a video file full screen, closing at its end.
 */
public class VideoPlayActivity extends Activity {

    /**
     * Starting through here guarantees the "path" extra that onCreate reads.
     */
    public static void startActivity(Activity context, String path) {
        PublicUtils.startActivity(context, new Intent(context, VideoPlayActivity.class).putExtra("path", path));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both window calls must precede setContentView, since Android refuses to request a
        // feature once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_play);
        VideoView videoView = (VideoView) findViewById(R.id.video_view);
        videoView.setMediaController(new MediaController(this));
        // Finishing on completion returns the user to the screen that started the video.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                finish();
            }
        });
        // A missing path extra gives null here.
        videoView.setVideoPath(getIntent().getStringExtra("path"));
        videoView.start();
    }
}
