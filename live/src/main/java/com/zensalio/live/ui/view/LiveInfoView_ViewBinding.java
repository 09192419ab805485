/*
 * Fills LiveInfoView's five bound fields, covering the teacher avatar, the name and title texts,
 * the paid-students link and the embedded student grid, and later clears them. Each lookup is by
 * id with a type check, and a missing or mismatched view raises an exception that names the field.
 * unbind drops the target and nulls every field, and it may succeed only once.
 */
package com.zensalio.live.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zensalio.live.R;

public class LiveInfoView_ViewBinding implements Unbinder {
  private LiveInfoView target;

  @UiThread
  public LiveInfoView_ViewBinding(LiveInfoView target, View source) {
    this.target = target;

    target.teacherAvatar = Utils.findRequiredViewAsType(source, R.id.teacher_avatar, "field 'teacherAvatar'", ImageView.class);
    target.teacherName = Utils.findRequiredViewAsType(source, R.id.teacher_name, "field 'teacherName'", TextView.class);
    target.teacherTitle = Utils.findRequiredViewAsType(source, R.id.teacher_title, "field 'teacherTitle'", TextView.class);
    target.checkBuyStudents = Utils.findRequiredViewAsType(source, R.id.check_buy_students, "field 'checkBuyStudents'", TextView.class);
    // The view under live_students_view must be a LiveStudentsView, or the type check fails at
    // bind time.
    target.liveStudentsView = Utils.findRequiredViewAsType(source, R.id.live_students_view, "field 'liveStudentsView'", LiveStudentsView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveInfoView target = this.target;
    // Nulling target first makes a repeated unbind throw rather than clear the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.teacherAvatar = null;
    target.teacherName = null;
    target.teacherTitle = null;
    target.checkBuyStudents = null;
    target.liveStudentsView = null;
  }
}
