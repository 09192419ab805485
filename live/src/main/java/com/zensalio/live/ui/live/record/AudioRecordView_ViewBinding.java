/*
 * Connects AudioRecordView's three @BindView fields to views found by id in the source, and clears
 * them again in unbind(). ButterKnife.bind in onFinishInflate reaches this class.
 */
package com.zensalio.live.ui.live.record;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zensalio.live.R;

public class AudioRecordView_ViewBinding implements Unbinder {
  private AudioRecordView target;

  @UiThread
  public AudioRecordView_ViewBinding(AudioRecordView target, View source) {
    this.target = target;

    // A missing id or a view of another type raises an exception that names the quoted field.
    target.micIcon = Utils.findRequiredViewAsType(source, R.id.mic_icon, "field 'micIcon'", ImageView.class);
    target.recordHint = Utils.findRequiredViewAsType(source, R.id.record_hint, "field 'recordHint'", TextView.class);
    target.recordTime = Utils.findRequiredViewAsType(source, R.id.record_time, "field 'recordTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioRecordView target = this.target;
    // After the first unbind target is null, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.micIcon = null;
    target.recordHint = null;
    target.recordTime = null;
  }
}
