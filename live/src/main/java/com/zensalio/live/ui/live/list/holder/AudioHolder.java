/*
 * Renders one audio chat message in a list row and turns touches on the row into RxBus events. The
 * constructor binds the views. render then sets the question/answer tip and the long-click
 * handler, and sizes the seek bar by clip length. It picks one of four playback looks from the
 * message flags and installs seek and play-box listeners that post Seek, Restart, Pause or Play
 * events. Audio time and seek bar progress are in milliseconds, while the message's audio duration
 * holds whole seconds, so values are multiplied or divided by 1000 when moving between them.
 */
package com.zensalio.live.ui.live.list.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zensalio.live.R;
import com.zensalio.live.bus.RxBus;
import com.zensalio.live.bus.event.live.MessageLongClickEvent;
import com.zensalio.live.bus.event.live.PauseAudioEvent;
import com.zensalio.live.bus.event.live.PlayAudioEvent;
import com.zensalio.live.bus.event.live.RestartAudioEvent;
import com.zensalio.live.bus.event.live.SeekAudioEvent;
import com.zensalio.live.data.ConfigData;
import com.zensalio.live.data.chat.model.GlobalMsg;
import com.zensalio.live.utils.To;
import com.jakewharton.rxbinding2.view.RxView;

import java.util.concurrent.TimeUnit;

public class AudioHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.audio_check_box)
    CheckBox audioCheckBox;
    @BindView(R.id.seekBar)
    SeekBar  seekBar;
    @BindView(R.id.audio_time)
    TextView audioTime;
    @BindView(R.id.audio_progress)
    ProgressBar audioProgress;
    @BindView(R.id.audio_item)
    LinearLayout audioItem;
    @BindView(R.id.msg_type_tip)
    TextView msgTypeTip;

    /**
     * Taken from the item view in the constructor and used for strings, dimensions and dp
     * conversion.
     */
    private Context context;

    public AudioHolder(View itemView) {
        super(itemView);
        this.context = itemView.getContext();
        ButterKnife.bind(this, itemView);
    }

    /**
     * Posts a MessageLongClickEvent on each long press of the row, carrying the position captured
     * at this call, which render takes from msg.getPosition().
     */
    public void bindLongClick(int position) {
        RxView.longClicks(audioItem)
                .subscribe(v -> {
                    RxBus.getInstance().post(new MessageLongClickEvent(position));
                });
    }

    public void render(final GlobalMsg msg) {
        // Questions and answers show the tip and accept long presses, and questions also get the
        // nickname text and a small bottom padding. Any other message hides the tip, and the null
        // listener removes the long-click listener left by an earlier bind of this reused row.
        if (msg.isQuestion()) {
            msgTypeTip.setVisibility(View.VISIBLE);
            msgTypeTip.setText(context.getString(R.string.at, msg.getNickname()));
            msgTypeTip.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_question_18dp, 0, 0, 0);
            audioItem.setPadding(0, 0, 0, context.getResources().getDimensionPixelSize(R.dimen.spacing_tiny));
            bindLongClick(msg.getPosition());
        } else if (msg.isAnswering()) {
            msgTypeTip.setVisibility(View.VISIBLE);
            // Cleared explicitly because a recycled row may still show a nickname from a question.
            msgTypeTip.setText("");
            msgTypeTip.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_answer_18dp, 0, 0, 0);
            audioItem.setPadding(0, 0, 0, 0);
            bindLongClick(msg.getPosition());
        } else {
            msgTypeTip.setVisibility(View.GONE);
            audioItem.setPadding(0, 0, 0, 0);
            audioItem.setOnLongClickListener(null);
        }
        ((LinearLayout.LayoutParams) seekBar.getLayoutParams()).width =
                To.dpToPx(context, (float) (60 + 0.5 * msg.getAudioTime() / 1000));
        // The seek bar width set above grows with the clip length: 60 plus half the seconds, so a
        // 20000 ms clip passes 70 to To.dpToPx.
        audioTime.setText(
                context.getString(R.string.time_second, msg.getAudioTime() / 1000));

        // The range is the whole clip in milliseconds, and every branch below sets progress in
        // that same unit.
        seekBar.setMax((int) msg.getAudioTime());
        // Loading swaps the play box for the spinner and parks a dimmed, disabled bar at 0.
        // Playing is the only state that enables dragging. Completion fills the bar, and any other
        // state shows the stored position, so a duration of 7 s gives progress 7000.
        if (msg.isAudioLoading()) {
            audioProgress.setVisibility(View.VISIBLE);
            audioCheckBox.setVisibility(View.GONE);
            seekBar.setAlpha(0.2f);
            seekBar.setEnabled(false);
            seekBar.setProgress(0);
        } else if (msg.isAudioPlaying()) {
            audioCheckBox.setVisibility(View.VISIBLE);
            audioCheckBox.setChecked(true);
            audioProgress.setVisibility(View.GONE);
            seekBar.setAlpha(1f);
            seekBar.setEnabled(true);
            seekBar.setProgress(msg.getAudioDuration() * 1000);
        } else if (msg.isAudioCompletion()) {
            audioCheckBox.setVisibility(View.VISIBLE);
            audioCheckBox.setChecked(false);
            audioProgress.setVisibility(View.GONE);
            seekBar.setAlpha(0.2f);
            seekBar.setEnabled(false);
            seekBar.setProgress((int) msg.getAudioTime());
        } else {
            audioCheckBox.setVisibility(View.VISIBLE);
            audioCheckBox.setChecked(false);
            audioProgress.setVisibility(View.GONE);
            seekBar.setAlpha(0.2f);
            seekBar.setEnabled(false);
            seekBar.setProgress(msg.getAudioDuration() * 1000);
        }

        // Replaced on each render so the callbacks act on the message currently shown in this row.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                RxBus.getInstance().post(new SeekAudioEvent());
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Progress is truncated to whole seconds before it is stored, so 12345 ms becomes
                // 12. It is stored before the event is posted, so a handler reading msg sees the
                // new position.
                msg.setAudioDuration(seekBar.getProgress() / 1000);
                RxBus.getInstance().post(new RestartAudioEvent(msg.getMsgId()));
            }
        });

        // Clicks within ConfigData.clickThrottleMs milliseconds of the previous one are dropped.
        RxView.clicks(audioCheckBox)
                .throttleFirst(ConfigData.clickThrottleMs, TimeUnit.MILLISECONDS)
                .filter(o -> {
                    // Unchecks the box on every click, including clicks this filter then drops, so
                    // the box's own toggle never sticks and only render checks it from msg state.
                    // Clicks on disabled messages stop here.
                    audioCheckBox.setChecked(false);
                    return msg.isMsgEnabled();
                })
                .subscribe(o -> {
                    // A playing clip is paused, a paused clip is restarted by id, and anything
                    // else starts playback by id.
                    if (msg.isAudioPlaying()) {
                        RxBus.getInstance().post(new PauseAudioEvent());
                    } else {
                        if (msg.isAudioPause()) {
                            RxBus.getInstance().post(new RestartAudioEvent(msg.getMsgId()));
                        } else {
                            RxBus.getInstance().post(new PlayAudioEvent(msg.getMsgId()));
                        }
                    }
                });
    }
}
