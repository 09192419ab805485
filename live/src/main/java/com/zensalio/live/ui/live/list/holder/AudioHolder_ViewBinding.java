/*
 * Connects AudioHolder's six view fields to the views in a row layout and disconnects them again.
 * The constructor looks each field up by id with ButterKnife's required lookup, which fails rather
 * than leaving a field null when a view is missing or of another type. unbind nulls every field
 * and can run only once per binding.
 */
package com.zensalio.live.ui.live.list.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zensalio.live.R;

public class AudioHolder_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, which is how a second unbind is detected.
   */
  private AudioHolder target;

  @UiThread
  public AudioHolder_ViewBinding(AudioHolder target, View source) {
    this.target = target;

    target.audioCheckBox = Utils.findRequiredViewAsType(source, R.id.audio_check_box, "field 'audioCheckBox'", CheckBox.class);
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seekBar, "field 'seekBar'", SeekBar.class);
    target.audioTime = Utils.findRequiredViewAsType(source, R.id.audio_time, "field 'audioTime'", TextView.class);
    target.audioProgress = Utils.findRequiredViewAsType(source, R.id.audio_progress, "field 'audioProgress'", ProgressBar.class);
    target.audioItem = Utils.findRequiredViewAsType(source, R.id.audio_item, "field 'audioItem'", LinearLayout.class);
    target.msgTypeTip = Utils.findRequiredViewAsType(source, R.id.msg_type_tip, "field 'msgTypeTip'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.audioCheckBox = null;
    target.seekBar = null;
    target.audioTime = null;
    target.audioProgress = null;
    target.audioItem = null;
    target.msgTypeTip = null;
  }
}
