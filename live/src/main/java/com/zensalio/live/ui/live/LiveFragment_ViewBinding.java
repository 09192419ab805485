/*
 * Wires each view field of LiveFragment to its view in the inflated layout and later clears those
 * fields, using Butter Knife's helpers. The constructor looks up every field by resource id and
 * casts it to the declared type. unbind, which works only once per binding, sets the same fields
 * back to null so the fragment stops referencing the old view tree.
 */
package com.zensalio.live.ui.live;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zensalio.live.R;
import com.zensalio.live.ui.live.expression.ExpressionPagerView;
import com.zensalio.live.ui.live.listen.ListenView;
import com.zensalio.live.ui.live.record.AudioRecordView;
import com.zensalio.live.ui.live.speak.SpeakView;
import com.zensalio.live.ui.misc.LockScrollView;
import com.zensalio.live.ui.view.ShareView;

public class LiveFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields were filled; it is set to null by unbind, which is how a second
   * unbind call is detected.
   */
  private LiveFragment target;

  @UiThread
  public LiveFragment_ViewBinding(LiveFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is not in source or the view has another type; the quoted field
    // name only appears in that exception's message.
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.viewListen = Utils.findRequiredViewAsType(source, R.id.view_listen, "field 'viewListen'", ListenView.class);
    target.frameChatListen = Utils.findRequiredViewAsType(source, R.id.frame_chat_listen, "field 'frameChatListen'", RelativeLayout.class);
    target.viewSpeak = Utils.findRequiredViewAsType(source, R.id.view_speak, "field 'viewSpeak'", SpeakView.class);
    target.frameChatSpeak = Utils.findRequiredViewAsType(source, R.id.frame_chat_speak, "field 'frameChatSpeak'", RelativeLayout.class);
    target.record = Utils.findRequiredViewAsType(source, R.id.record, "field 'record'", CheckBox.class);
    target.chatInput = Utils.findRequiredViewAsType(source, R.id.chat_input, "field 'chatInput'", EditText.class);
    target.recordButton = Utils.findRequiredViewAsType(source, R.id.record_button, "field 'recordButton'", TextView.class);
    target.face = Utils.findRequiredViewAsType(source, R.id.face, "field 'face'", CheckBox.class);
    target.moreMenu = Utils.findRequiredViewAsType(source, R.id.more_menu, "field 'moreMenu'", CheckBox.class);
    target.sendMessage = Utils.findRequiredViewAsType(source, R.id.send_message, "field 'sendMessage'", TextView.class);
    target.sendImage = Utils.findRequiredViewAsType(source, R.id.send_image, "field 'sendImage'", TextView.class);
    target.sendVideo = Utils.findRequiredViewAsType(source, R.id.send_video, "field 'sendVideo'", TextView.class);
    target.sendLocalVideo = Utils.findRequiredViewAsType(source, R.id.send_local_video, "field 'sendLocalVideo'", TextView.class);
    target.mediaMenu = Utils.findRequiredViewAsType(source, R.id.media_menu, "field 'mediaMenu'", LinearLayout.class);
    target.expressionPager = Utils.findRequiredViewAsType(source, R.id.expression_pager, "field 'expressionPager'", ExpressionPagerView.class);
    target.frameMenu = Utils.findRequiredViewAsType(source, R.id.frame_menu, "field 'frameMenu'", RelativeLayout.class);
    target.frameChatRecorder = Utils.findRequiredViewAsType(source, R.id.frame_chat_recorder, "field 'frameChatRecorder'", RelativeLayout.class);
    target.audioRecordView = Utils.findRequiredViewAsType(source, R.id.audio_record_view, "field 'audioRecordView'", AudioRecordView.class);
    target.chatCut = Utils.findRequiredViewAsType(source, R.id.chat_cut, "field 'chatCut'", ImageView.class);
    target.maskChatListen = Utils.findRequiredViewAsType(source, R.id.mask_chat_listen, "field 'maskChatListen'", TextView.class);
    target.maskChatSpeak = Utils.findRequiredViewAsType(source, R.id.mask_chat_speak, "field 'maskChatSpeak'", TextView.class);
    // Bound as LockScrollView, so the layout must declare that class at scroll_view and not a
    // plain ScrollView, or the cast check fails.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", LockScrollView.class);
    target.maskChatInput = Utils.findRequiredViewAsType(source, R.id.mask_chat_input, "field 'maskChatInput'", TextView.class);
    target.rootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", RelativeLayout.class);
    target.shareView = Utils.findRequiredViewAsType(source, R.id.share_view, "field 'shareView'", ShareView.class);
    target.msgManageTip = Utils.findRequiredViewAsType(source, R.id.msg_manage_tip, "field 'msgManageTip'", TextView.class);
  }

  /**
   * Callers overriding this must call super, as the CallSuper annotation demands, or the fields
   * below stay bound.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Copies the field into a local before clearing it, so the nulling below still reaches the
    // fragment.
    LiveFragment target = this.target;
    // A second call finds the field already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is cleared here, which lets the destroyed views be
    // garbage-collected while the fragment lives on; a field added to one list must be added to
    // the other.
    target.toolbarTitle = null;
    target.toolbar = null;
    target.viewListen = null;
    target.frameChatListen = null;
    target.viewSpeak = null;
    target.frameChatSpeak = null;
    target.record = null;
    target.chatInput = null;
    target.recordButton = null;
    target.face = null;
    target.moreMenu = null;
    target.sendMessage = null;
    target.sendImage = null;
    target.sendVideo = null;
    target.sendLocalVideo = null;
    target.mediaMenu = null;
    target.expressionPager = null;
    target.frameMenu = null;
    target.frameChatRecorder = null;
    target.audioRecordView = null;
    target.chatCut = null;
    target.maskChatListen = null;
    target.maskChatSpeak = null;
    target.scrollView = null;
    target.maskChatInput = null;
    target.rootView = null;
    target.shareView = null;
    target.msgManageTip = null;
  }
}
