/*
 * Single shared entry point that routes playback and recording calls to the two strategies given
 * in init, and keeps them from running at once: starting playback cancels an active recording, and
 * starting a recording stops active playback. init must run before any other instance method,
 * since each of them dereferences a strategy field. A recording runs through startRecord, which
 * asks the record strategy for a file name and gets the file from PathUtils, then stopRecord or
 * cancelRecord, after which getRecordPath returns that file's path.
 */
package com.zensalio.live.modules.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.support.annotation.NonNull;

import com.zensalio.live.utils.PathUtils;
import com.zensalio.live.utils.Preconditions;

import java.io.File;

public class AudioManager {

    private BaseRecordStrategy recordStrategy;
    private BasePlayerStrategy playerStrategy;

    private AudioManager() {
    }

    /**
     * The instance is built by the holder class's static initializer on the first call, so JVM
     * class initialization yields one instance without locking.
     */
    public static AudioManager getInstance() {
        return AudioManagerHolder.instance;
    }

    /**
     * 把录音和播放的策略模式和control 分开
     *
     * @param recordStrategy 录音策略
     * @param playerStrategy 播放策略
     */
    public void init(@NonNull BaseRecordStrategy recordStrategy,
                     @NonNull BasePlayerStrategy playerStrategy) {
        this.recordStrategy =  Preconditions.checkNotNull(recordStrategy);
        this.playerStrategy = Preconditions.checkNotNull(playerStrategy);
    }

    /**
     * 播放
     *
     * @param filePath 文件路径
     */
    public void play(String filePath, int startTime) {
        // Cancel rather than stop: with LocalRecordStrategy this also deletes the partly written
        // file before playback starts.
        if (recordStrategy.isRecording()) {
            recordStrategy.cancel();
        }
        playerStrategy.play(filePath, startTime);
    }

    /**
     * 暂停播放
     */
    public void pausePlay() {
        playerStrategy.pause();
    }

    /**
     * 停止播放
     */
    public void stopPlay() {
        playerStrategy.stop();
    }

    public void seekTo(int startTime) {
        playerStrategy.seekTo(startTime);
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        playerStrategy.setOnCompletionListener(listener);
    }

    /**
     * 录音
     */
    public void startRecord(Context context) {
        if (playerStrategy.isPlaying()) {
            playerStrategy.stop();
        }
        // A call made while already recording is ignored, so the current output file is not
        // replaced.
        if (!recordStrategy.isRecording()) {
            File file = PathUtils.createAudioFile(context, recordStrategy.createFileName());
            recordStrategy.setOutputFile(file);
            recordStrategy.start();
        }
    }

    /**
     * 停止
     */
    public void stopRecord() {
        if (recordStrategy.isRecording()) {
            recordStrategy.stop();
        }
    }

    /**
     * 取消录音
     */
    public void cancelRecord() {
        if (recordStrategy.isRecording()) {
            recordStrategy.cancel();
        }
    }

    /**
     * 获取录制的文件路径
     */
    public String getRecordPath() {
        return recordStrategy.getFilePath();
    }


    /**
     * 获取录音的最大振幅
     */
    public int getMaxAmplitude() {
        return recordStrategy.getMaxAmplitude();
    }


    private static class AudioManagerHolder {
        private static final AudioManager instance = new AudioManager();
    }

}
