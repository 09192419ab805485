/*
 * Looks up each of the ten views the video fragment uses by id in its inflated layout, checks its
 * type and stores it in the matching field. unbind drops every one of those references and clears
 * the target, so the fragment holds no views after onDestroyView.
 */
package com.zensalio.live.ui.media.video;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.zensalio.live.R;

public class VideoViewFragment_ViewBinding implements Unbinder {
  private VideoViewFragment target;

  @UiThread
  public VideoViewFragment_ViewBinding(VideoViewFragment target, View source) {
    this.target = target;

    target.videoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'videoView'", VideoView.class);
    target.downloadProgress = Utils.findRequiredViewAsType(source, R.id.download_progress, "field 'downloadProgress'", CircleProgressBar.class);
    target.videoPlay = Utils.findRequiredViewAsType(source, R.id.video_play, "field 'videoPlay'", ImageView.class);
    target.videoPlayOperate = Utils.findRequiredViewAsType(source, R.id.video_play_operate, "field 'videoPlayOperate'", CheckBox.class);
    target.videoProgressTime = Utils.findRequiredViewAsType(source, R.id.video_progress_time, "field 'videoProgressTime'", TextView.class);
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seekBar, "field 'seekBar'", SeekBar.class);
    target.videoTime = Utils.findRequiredViewAsType(source, R.id.video_time, "field 'videoTime'", TextView.class);
    target.videoProgressItem = Utils.findRequiredViewAsType(source, R.id.video_progress_item, "field 'videoProgressItem'", LinearLayout.class);
    target.videoViewItem = Utils.findRequiredViewAsType(source, R.id.video_view_item, "field 'videoViewItem'", RelativeLayout.class);
    target.videoProgress = Utils.findRequiredViewAsType(source, R.id.video_progress, "field 'videoProgress'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoViewFragment target = this.target;
    // Clearing target first makes a second unbind throw instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoView = null;
    target.downloadProgress = null;
    target.videoPlay = null;
    target.videoPlayOperate = null;
    target.videoProgressTime = null;
    target.seekBar = null;
    target.videoTime = null;
    target.videoProgressItem = null;
    target.videoViewItem = null;
    target.videoProgress = null;
  }
}
