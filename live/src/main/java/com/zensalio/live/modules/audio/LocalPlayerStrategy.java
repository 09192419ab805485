/*
 * Plays a local file path through one MediaPlayer that is created on the first play, reused by
 * later play calls, and released by stop, so the next play creates a new one. The completion
 * listener is stored first and attached to the player only inside play, so a listener set after
 * play takes effect from the next play call.
 */
package com.zensalio.live.modules.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import java.io.IOException;

public class LocalPlayerStrategy implements BasePlayerStrategy {


    private @NonNull
    Context context;
    /**
     * Attached to the player on every play call, and invoked directly when loading the file fails.
     */
    private MediaPlayer.OnCompletionListener completionListener;
    private MediaPlayer mediaPlayer;

    public LocalPlayerStrategy(@NonNull Context context) {
        this.context = context;
    }

    @Override
    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    @Override
    public void seekTo(int startTime) {
        // Acts only when a player exists and is not playing, such as after pause; during playback
        // the call does nothing, so seeking while playing needs pause first.
        if(mediaPlayer!=null&&!mediaPlayer.isPlaying()){
            mediaPlayer.seekTo(startTime);
            mediaPlayer.start();
        }
    }

    @Override
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    @Override
    public void play(String filePath, int startTime) {
        // Speakerphone and normal mode are applied only when a player is created, that is on the
        // first play after construction or after stop.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            android.media.AudioManager systemService = (android.media.AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            systemService.setSpeakerphoneOn(true);
            systemService.setMode(android.media.AudioManager.MODE_NORMAL);
        }
        try {
            // reset returns a reused player to its idle state so a new data source can be set;
            // prepare is synchronous and blocks until the file is loaded.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.prepare();
            mediaPlayer.seekTo(startTime);
            mediaPlayer.start();
            mediaPlayer.setOnCompletionListener(completionListener);
        } catch (IOException e) {
            e.printStackTrace();
            // Reported after play returns, as the player itself reports a completion.
            if (completionListener != null) {
                new Handler(Looper.getMainLooper()).post(() -> completionListener.onCompletion(mediaPlayer));
            }
        }
    }

    @Override
    public void stop() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (IllegalStateException e) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    @Override
    public boolean isPlaying() {
        return (mediaPlayer != null) && mediaPlayer.isPlaying();
    }
}
