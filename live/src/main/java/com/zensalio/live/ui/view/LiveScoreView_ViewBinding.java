/*
 * Looks up the ten child views of a LiveScoreView by resource id and stores them in its fields,
 * then clears them all again on unbind. The constructor does every lookup at once, so the layout
 * holding these ids must already exist under source when it runs. Unbinding works once per
 * binding.
 */
package com.zensalio.live.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zensalio.live.R;

public class LiveScoreView_ViewBinding implements Unbinder {
  private LiveScoreView target;

  /**
   * Each lookup throws if the id is absent under source or if the view found is not of the given
   * class. The quoted field name is used only in that error message.
   */
  @UiThread
  public LiveScoreView_ViewBinding(LiveScoreView target, View source) {
    this.target = target;

    target.liveScore = Utils.findRequiredViewAsType(source, R.id.live_score, "field 'liveScore'", RatingBar.class);
    target.great = Utils.findRequiredViewAsType(source, R.id.great, "field 'great'", RadioButton.class);
    target.good = Utils.findRequiredViewAsType(source, R.id.good, "field 'good'", RadioButton.class);
    target.bad = Utils.findRequiredViewAsType(source, R.id.bad, "field 'bad'", RadioButton.class);
    target.question2 = Utils.findRequiredViewAsType(source, R.id.question_2, "field 'question2'", RadioGroup.class);
    target.yes = Utils.findRequiredViewAsType(source, R.id.yes, "field 'yes'", RadioButton.class);
    target.no = Utils.findRequiredViewAsType(source, R.id.no, "field 'no'", RadioButton.class);
    target.question3 = Utils.findRequiredViewAsType(source, R.id.question_3, "field 'question3'", RadioGroup.class);
    target.questionAdvise = Utils.findRequiredViewAsType(source, R.id.question_advise, "field 'questionAdvise'", EditText.class);
    target.submitScore = Utils.findRequiredViewAsType(source, R.id.submit_score, "field 'submitScore'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local and the field is nulled first, so a second unbind call finds
    // null and throws instead of clearing the fields twice.
    LiveScoreView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.liveScore = null;
    target.great = null;
    target.good = null;
    target.bad = null;
    target.question2 = null;
    target.yes = null;
    target.no = null;
    target.question3 = null;
    target.questionAdvise = null;
    target.submitScore = null;
  }
}
