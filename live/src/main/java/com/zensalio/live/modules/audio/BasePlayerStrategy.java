/*
 * Playback contract that AudioManager delegates to; in LocalPlayerStrategy the positions given to
 * play and seekTo are passed straight to MediaPlayer.seekTo as milliseconds.
 */
package com.zensalio.live.modules.audio;

import android.media.MediaPlayer;

public interface BasePlayerStrategy {

    /**
     * 从指定位置开始播放
     */
    void play(String path, int startTime);

    /**
     * 跳转到指定位置并继续播放
     */
    void seekTo(int startTime);

    /**
     * 暂停
     */
    void pause();

    /**
     * 停止
     */
    void stop();

    /**
     * 是否在播放
     */
    boolean isPlaying();

    void setOnCompletionListener(MediaPlayer.OnCompletionListener completionListener);


}
