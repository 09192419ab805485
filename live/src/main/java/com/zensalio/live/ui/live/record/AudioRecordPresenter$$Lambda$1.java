package com.zensalio.live.ui.live.record;

import io.reactivex.functions.Consumer;

/**
 * Passes each value to view.showMicLevel. A non-Integer value fails with ClassCastException.
 */
final class AudioRecordPresenter$$Lambda$1 implements Consumer {
  private final AudioRecordContract.View view;

  private AudioRecordPresenter$$Lambda$1(AudioRecordContract.View view) {
    this.view = view;
  }

  static Consumer create(AudioRecordContract.View view) {
    return new AudioRecordPresenter$$Lambda$1(view);
  }

  @Override
  public void accept(Object obj) {
    // Unboxes the value. A null value throws NullPointerException.
    this.view.showMicLevel(((Integer) obj).intValue());
  }
}
