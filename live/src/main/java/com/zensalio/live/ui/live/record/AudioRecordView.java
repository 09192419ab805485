/*
 * Shows a recording in progress: an animated mic icon, a hint line and an elapsed-time counter,
 * driven by AudioRecordPresenter through the contract. The mic frames are loaded once in the
 * constructor, and the text views are bound after inflation. Detaching the view stops the
 * presenter, which ends the timers and cancels recording.
 */
package com.zensalio.live.ui.live.record;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zensalio.live.R;
import com.zensalio.live.utils.Preconditions;
import com.zensalio.live.utils.ToastUtil;

public class AudioRecordView extends LinearLayout implements AudioRecordContract.View {

    @BindView(R.id.mic_icon)
    ImageView micIcon;
    @BindView(R.id.record_hint)
    TextView recordHint;
    @BindView(R.id.record_time)
    TextView recordTime;

    private Drawable[] animationFrames;

    private AudioRecordContract.Presenter presenter;

    public AudioRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Eight frames, indexes 0 to 7, matching the presenter's level range of amplitude * 7 /
        // 32767.
        animationFrames = new Drawable[8];
        animationFrames[0] = ContextCompat.getDrawable(getContext(), R.mipmap.record_animate_01);
        animationFrames[1] = ContextCompat.getDrawable(getContext(), R.mipmap.record_animate_02);
        animationFrames[2] = ContextCompat.getDrawable(getContext(), R.mipmap.record_animate_03);
        animationFrames[3] = ContextCompat.getDrawable(getContext(), R.mipmap.record_animate_04);
        animationFrames[4] = ContextCompat.getDrawable(getContext(), R.mipmap.record_animate_05);
        animationFrames[5] = ContextCompat.getDrawable(getContext(), R.mipmap.record_animate_06);
        animationFrames[6] = ContextCompat.getDrawable(getContext(), R.mipmap.record_animate_07);
        animationFrames[7] = ContextCompat.getDrawable(getContext(), R.mipmap.record_animate_08);
    }

    @Override
    public void showRecordTooShort() {
        ToastUtil.getInstance().showToast(R.string.record_time_short);
    }

    @Override
    public void showMicLevel(int micLevel) {
        // micLevel indexes the array directly, so any value outside 0..7 throws
        // ArrayIndexOutOfBoundsException.
        micIcon.setImageDrawable(animationFrames[micLevel]);
    }

    @Override
    public void showRecordTime(long seconds) {
        // seconds fills the format argument of the time_count string, for example 5 in the fifth
        // second.
        recordTime.setText(getResources().getString(R.string.time_count, seconds));
    }

    /**
     * Switches the hint text. These two methods are public for callers outside the contract.
     */
    public void showMoveUpHint() {
        recordHint.setText(R.string.move_up_to_cancel);
    }

    public void showReleaseHint() {
        recordHint.setText(R.string.release_to_cancel);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (!isInEditMode()) {
            // Requires setPresenter to have run first, outside edit mode.
            presenter.stop();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
    }

    @Override
    public void setPresenter(AudioRecordContract.Presenter presenter) {
        if (!isInEditMode()) {
            this.presenter = Preconditions.checkNotNull(presenter);
        }
    }
}
