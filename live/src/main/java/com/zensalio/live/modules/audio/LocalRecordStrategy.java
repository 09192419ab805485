/*
 * Records microphone audio with MediaRecorder to the file given by setOutputFile, as mono AAC in
 * an ADTS stream at 16000 Hz and 32000 bit/s. The recording flag, the recorder and the start time
 * are the shared state: start sets them, while stop, cancel and discard clear them, and discard
 * also runs when MediaRecorder.stop throws. setOutputFile must come before start, and start must
 * have created a recorder before stop or cancel, which both check for one through Preconditions.
 */
package com.zensalio.live.modules.audio;

import android.media.MediaRecorder;

import com.zensalio.live.utils.Preconditions;

import java.io.File;
import java.io.IOException;

public class LocalRecordStrategy implements BaseRecordStrategy {

    private File outputFile;
    private boolean recording = false;
    private MediaRecorder recorder;
    private long startTime;

    @Override
    public void start() {

        try {
            // A recorder left from an earlier start is released before a new one is built, so at
            // most one recorder is held.
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }

            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setAudioChannels(1);
            recorder.setAudioSamplingRate(16000);
            recorder.setAudioEncodingBitRate(32000);
            recorder.setOutputFile(outputFile.getAbsolutePath());
            recorder.prepare();
            recording = true;
            recorder.start();
            startTime = System.currentTimeMillis();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setOutputFile(File outputFile) {
        this.outputFile = Preconditions.checkNotNull(outputFile);
    }


    @Override
    public void stop() {
        Preconditions.checkNotNull(recorder,"Most init the media recorder first!");
        try {
            recorder.stop();
            recorder.release();
            recording = false;
            recorder = null;
            // 当时长小于900毫秒的时候,取消掉文件
            if (outputFile != null && outputFile.exists() && System.currentTimeMillis() - startTime < 899 && outputFile.delete()) {
                recording = false;
            }

        } catch (RuntimeException e) {
            discard();
        }
    }

    @Override
    public void cancel() {

        Preconditions.checkNotNull(recorder,"Most init the media recorder first!");
        try {
            recorder.stop();
            recorder.release();
            recorder = null;
            if (outputFile != null && outputFile.exists() && outputFile.delete()) {
                recording = false;
            }
            recording = false;
        } catch (RuntimeException e) {
            discard();
        }

    }

    /** Releases a recorder that failed to stop and deletes its file. */
    private void discard() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        if (outputFile != null && outputFile.exists()) {
            outputFile.delete();
        }
        recording = false;
    }

    @Override
    public String getFilePath() {
        return outputFile.getAbsolutePath();
    }

    @Override
    public String createFileName() {
        // Names are the current time in milliseconds followed by .aac.
        return System.currentTimeMillis() + ".aac";
    }

    @Override
    public boolean isRecording() {
        return recording;
    }

    @Override
    public int getMaxAmplitude() {
        // Returns 0 when no recorder exists; MediaRecorder reports the peak since its previous
        // call, so each poll starts a new measurement.
        return recorder == null ? 0 : recorder.getMaxAmplitude();
    }
}
