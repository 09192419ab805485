/*
 * Pairs the recording window with its presenter. The presenter starts, stops and cancels recording
 * and reports the file path. The view shows mic level, elapsed seconds and a too-short warning.
 */
package com.zensalio.live.ui.live.record;

import android.content.Context;

import com.zensalio.live.BasePresenter;
import com.zensalio.live.BaseView;

/**
 * 录音窗口约定
 */

public interface AudioRecordContract {
    interface View extends BaseView<Presenter> {
        void showRecordTooShort();

        void showMicLevel(int micLevel);

        void showRecordTime(long seconds);
    }

    interface Presenter extends BasePresenter {
        void startRecording(Context context);

        int stopRecording(Context context);

        void cancelRecording();

        String getRecordPath();
    }
}
