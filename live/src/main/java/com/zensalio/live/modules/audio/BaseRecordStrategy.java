/*
 * Recording contract that AudioManager drives in the order createFileName, setOutputFile, start,
 * then stop or cancel, with isRecording gating each step.
 */
package com.zensalio.live.modules.audio;

import java.io.File;

public interface BaseRecordStrategy {

    /**
     * 开始录音
     */
    void start();

    /**
     * 设置录音生成的文件
     */
    void setOutputFile(File file);


    /**
     * 停止
     */
    void stop();

    /**
     * 取消
     */
    void cancel();

    /**
     * 获取文件路径
     */
    String getFilePath();

    String createFileName();

    boolean isRecording();

    int getMaxAmplitude();

}
