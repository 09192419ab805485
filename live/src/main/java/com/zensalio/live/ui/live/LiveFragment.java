/*
 * Runs a live-chat screen that stacks two chat panels and an input bar inside a LockScrollView,
 * and moves between them by scrolling and animating when the presenter's mode changes.
 * onCreateView works out the panel and menu heights, and setupAnimators turns them into scroll
 * animators each time the fragment resumes. The keyboardShown and transitioning flags are shared
 * by the animators, the global layout listener and the input toggles, so they control when the
 * view scrolls up for the keyboard or menu and when mode switches are allowed. The input bar
 * switches between text, hold-to-record voice, an emoji pager and a media menu. Picked images,
 * captured videos and picked videos come back through onActivityResult and go to the presenter.
 * The presenter must be set before onActivityCreated and onResume, because both call it straight
 * away.
 */
package com.zensalio.live.ui.live;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zensalio.live.R;
import com.zensalio.live.data.ConfigData;
import com.zensalio.live.data.RepositoryProxy;
import com.zensalio.live.data.chat.model.GlobalMsg;
import com.zensalio.live.ui.live.expression.ExpressionPagerPresenter;
import com.zensalio.live.ui.live.expression.ExpressionPagerView;
import com.zensalio.live.ui.live.expression.SmileUtils;
import com.zensalio.live.ui.live.listen.ListenPresenter;
import com.zensalio.live.ui.live.listen.ListenView;
import com.zensalio.live.ui.live.record.AudioRecordContract;
import com.zensalio.live.ui.live.record.AudioRecordPresenter;
import com.zensalio.live.ui.live.record.AudioRecordView;
import com.zensalio.live.ui.live.speak.SpeakPresenter;
import com.zensalio.live.ui.live.speak.SpeakView;
import com.zensalio.live.ui.misc.LockScrollView;
import com.zensalio.live.ui.presenter.ShareLivePresenter;
import com.zensalio.live.ui.view.ShareView;
import com.zensalio.live.utils.FileUtil;
import com.zensalio.live.utils.ImageUtil;
import com.zensalio.live.utils.PathUtils;
import com.zensalio.live.utils.PhoneUtils;
import com.zensalio.live.utils.Preconditions;
import com.zensalio.live.utils.To;
import com.zensalio.live.utils.ToastUtil;
import com.jakewharton.rxbinding2.view.RxView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import me.iwf.photopicker.PhotoPicker;

public class LiveFragment extends Fragment implements LiveContract.View {

    /**
     * Request code for the RECORD_AUDIO permission. It is also the request code of the local-video
     * chooser, so onActivityResult treats a result under this code as a picked video.
     */
    private final int audioPermissionRequestCode = 0x2001;
    private final int cameraPermissionRequestCode = 0x2001;

    @BindView(R.id.share_view)
    ShareView shareView;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.root_view)
    RelativeLayout rootView;
    @BindView(R.id.face)
    CheckBox face;
    @BindView(R.id.more_menu)
    CheckBox moreMenu;
    @BindView(R.id.chat_input)
    EditText chatInput;
    @BindView(R.id.send_message)
    TextView sendMessage;
    @BindView(R.id.record)
    CheckBox record;
    @BindView(R.id.view_speak)
    SpeakView viewSpeak;
    @BindView(R.id.view_listen)
    ListenView viewListen;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.chat_cut)
    ImageView chatCut;
    @BindView(R.id.mask_chat_speak)
    TextView maskChatSpeak;
    @BindView(R.id.mask_chat_listen)
    TextView maskChatListen;
    @BindView(R.id.mask_chat_input)
    TextView maskChatInput;
    @BindView(R.id.msg_manage_tip)
    TextView msgManageTip;
    @BindView(R.id.frame_chat_speak)
    RelativeLayout frameChatSpeak;
    @BindView(R.id.frame_chat_listen)
    RelativeLayout frameChatListen;
    @BindView(R.id.audio_record_view)
    AudioRecordView audioRecordView;
    @BindView(R.id.frame_chat_recorder)
    RelativeLayout frameChatRecorder;
    @BindView(R.id.expression_pager)
    ExpressionPagerView expressionPager;
    @BindView(R.id.media_menu)
    LinearLayout mediaMenu;
    @BindView(R.id.frame_menu)
    RelativeLayout frameMenu;
    @BindView(R.id.scroll_view)
    LockScrollView scrollView;
    @BindView(R.id.record_button)
    TextView recordButton;
    @BindView(R.id.send_image)
    TextView sendImage;
    @BindView(R.id.send_video)
    TextView sendVideo;
    @BindView(R.id.send_local_video)
    TextView sendLocalVideo;

    /**
     * Comes from ButterKnife.bind in onCreateView and is released in onDestroyView.
     */
    Unbinder unbinder;

    private LiveContract.Presenter presenter;
    private InputMethodManager inputMethodManager;

    private AudioRecordContract.Presenter audioRecordPresenter;

    private int actionBarSize;
    /**
     * Visible screen height minus two action-bar heights, set in onCreateView.
     */
    private int availableHeight;
    /**
     * Height given to each chat panel and its mask: availableHeight minus one action bar.
     */
    private int panelHeight;
    /**
     * Height of the menu frame and the distance the view scrolls when the menu or keyboard opens.
     */
    private int menuHeight;
    /**
     * Scroll position that mode 2 rests at, as startMenuSlide and toListenAnimSet assume. Mode 1
     * rests at 0.
     */
    private int scrollOffset;
    /**
     * Set by the global layout listener and by startMenuSlide. While it is true, startMenuSlide
     * does not slide again.
     */
    private boolean keyboardShown;
    private boolean transitioning;
    /**
     * Rebuilt by setupAnimators on every resume, because their ranges depend on scrollOffset and
     * menuHeight.
     */
    private ValueAnimator speakSlideAnimator;
    private ValueAnimator listenSlideAnimator;
    /**
     * Created at construction so playTo...Animation calls made before the first onResume start an
     * empty set instead of hitting null. setupAnimators replaces both sets.
     */
    private AnimatorSet toListenAnimSet = new AnimatorSet();
    private AnimatorSet toSpeakAnimSet = new AnimatorSet();
    /**
     * File Uri created just before a capture or pick starts, then read in onActivityResult. For
     * captures it is the output file; for picks it is the copy target.
     */
    private Uri videoUri;
    /**
     * Kept so onDestroyView can remove the same listener instance from the view tree.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;

    /**
     * Attaches an empty arguments Bundle; the fragment reads no arguments.
     */
    public static LiveFragment newInstance() {
        Bundle args = new Bundle();
        LiveFragment fragment = new LiveFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Disables both chat views first, so exactly one ends up enabled: the listen view for mode 1
     * and the speak view for any other mode value.
     */
    private void updateModeViews() {
        viewSpeak.setEnable(false);
        viewListen.setEnable(false);
        if (presenter.getMode() == 1) {
            viewListen.setEnable(true);
        } else {
            viewSpeak.setEnable(true);
        }
    }

    /**
     * Returns true when the permission was missing and a request was just issued. Callers use it
     * as a filter, so the triggering event is dropped and the user repeats the action after
     * granting. Returns false when the permission is already granted.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean requestRecordAudioPermission() {
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.RECORD_AUDIO},
                    audioPermissionRequestCode);
            return true;
        }
        return false;
    }

    /**
     * Works like requestRecordAudioPermission but for CAMERA: true means a request was made and
     * the caller should stop.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean requestCameraPermission() {
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.CAMERA},
                    cameraPermissionRequestCode);
            return true;
        }
        return false;
    }

    /**
     * Scrolls the view up by menuHeight to make room for the menu or keyboard, but only when
     * neither is already showing. keyboardShown is set before the animation starts, so repeated
     * calls do nothing until the layout listener sees the keyboard close.
     */
    private void startMenuSlide() {
        if (!keyboardShown && frameMenu.getVisibility() != View.VISIBLE) {
            keyboardShown = true;
            if (presenter.getMode() == 2) {
                // In mode 2 the slide starts from scrollOffset. For example, with scrollOffset
                // 1200 and menuHeight 660 it scrolls from 1200 to 1860 over 200 ms, after the 200
                // ms start delay.
                speakSlideAnimator.setDuration(200).start();
            } else {
                listenSlideAnimator.setDuration(200).start();
            }
        }
    }

    /**
     * Builds the menu-slide animators and the two mode-change animator sets from the sizes
     * computed in onCreateView, so it must run after onCreateView. onResume calls it each time.
     */
    private void setupAnimators() {
        speakSlideAnimator = ValueAnimator.ofInt(scrollOffset, scrollOffset + menuHeight);
        speakSlideAnimator.addUpdateListener(valueAnimator -> scrollView.scrollTo(0, (Integer) valueAnimator.getAnimatedValue()));
        speakSlideAnimator.setStartDelay(200);

        listenSlideAnimator = ValueAnimator.ofInt(0, menuHeight);
        listenSlideAnimator.addUpdateListener(valueAnimator -> scrollView.scrollTo(0, (Integer) valueAnimator.getAnimatedValue()));
        listenSlideAnimator.setStartDelay(200);

        // Not part of toListenAnimSet. onAnimationStart starts it with its own 500 ms duration, so
        // it scrolls from 0 to scrollOffset while the masks fade.
        ValueAnimator toListenScrollAnimator = ValueAnimator.ofInt(0, scrollOffset);
        toListenScrollAnimator.addUpdateListener(valueAnimator -> scrollView.scrollTo(0, (Integer) valueAnimator.getAnimatedValue()));

        // Fades the listen mask to fully opaque and the speak mask to transparent, from whatever
        // alpha each has now.
        final ObjectAnimator listenMaskAnim = ObjectAnimator.ofFloat(maskChatListen, "alpha", 1.f);
        ObjectAnimator speakMaskAnim = ObjectAnimator.ofFloat(maskChatSpeak, "alpha", 0.f);
        ObjectAnimator cutAnim = ObjectAnimator.ofInt(chatCut, "backgroundResource",
                new int[]{R.mipmap.ic_back_speak, R.mipmap.ic_back_listen});

        toListenAnimSet = new AnimatorSet();
        toListenAnimSet.playTogether(listenMaskAnim,
                speakMaskAnim, cutAnim);
        toListenAnimSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // hideFollowButton and showFollowButton both hide frameMenu, and hideKeyboard
                // hides the soft keyboard, so the menu and keyboard are closed before the panels
                // move.
                hideFollowButton();
                showFollowButton();
                hideKeyboard();
                maskChatListen.setVisibility(View.VISIBLE);
                toListenScrollAnimator.setDuration(500).start();
                // While transitioning is true, clicks on the masks and chatCut are ignored, so
                // switchMode can't fire mid-animation.
                transitioning = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Once the speak mask has faded out it is removed from layout, so it no longer
                // catches clicks.
                maskChatSpeak.setVisibility(View.GONE);
                transitioning = false;
                // Runs after transitioning is cleared, so the enabled chat view matches the mode
                // the presenter reports once the animation ends.
                updateModeViews();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // The reverse of toListenScrollAnimator: it scrolls from scrollOffset back to 0 and is
        // started from onAnimationStart in the same way.
        final ValueAnimator toSpeakScrollAnimator = ValueAnimator.ofInt(scrollOffset, 0);
        toSpeakScrollAnimator.addUpdateListener(valueAnimator -> scrollView.scrollTo(0, (Integer) valueAnimator.getAnimatedValue()));

        // Animates translationY to 0 on both panels and on chatCut, so any offset they have is
        // reset as part of the switch.
        ObjectAnimator listenAnim = ObjectAnimator.ofFloat(frameChatListen, "translationY", 0.f);
        ObjectAnimator speakAnim = ObjectAnimator.ofFloat(frameChatSpeak, "translationY", 0.f);
        ObjectAnimator listenMaskToalpha = ObjectAnimator.ofFloat(maskChatListen, "alpha", 0.f);
        ObjectAnimator speakMaskToAlpha = ObjectAnimator.ofFloat(maskChatSpeak, "alpha", 1.f);
        ObjectAnimator cutToSpeak = ObjectAnimator.ofInt(chatCut, "backgroundResource",
                new int[]{R.mipmap.ic_back_listen, R.mipmap.ic_back_speak});
        ObjectAnimator chatCutIn = ObjectAnimator.ofFloat(chatCut, "translationY", 0.f);

        toSpeakAnimSet = new AnimatorSet();
        toSpeakAnimSet.playTogether(listenAnim, speakAnim,
                listenMaskToalpha, speakMaskToAlpha, cutToSpeak, chatCutIn);
        toSpeakAnimSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                hideFollowButton();
                showFollowButton();
                hideKeyboard();
                maskChatSpeak.setVisibility(View.VISIBLE);
                toSpeakScrollAnimator.setDuration(500).start();
                transitioning = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Mirrors the other set: the listen mask is removed only after it has faded to
                // transparent.
                maskChatListen.setVisibility(View.GONE);
                transitioning = false;
                updateModeViews();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    @Override
    public void playToSpeakAnimation() {
        // AnimatorSet.setDuration applies 500 ms to every child animator in the set, overriding
        // their own durations.
        toSpeakAnimSet.setDuration(500).start();
    }

    @Override
    public void addSpeakMessage(GlobalMsg globalMsg) {
        viewSpeak.addMessage(globalMsg);
    }

    public void bindPresenter(LiveContract.Presenter presenter) {
        // Checks the presenter with Preconditions.checkNotNull before storing it.
        this.presenter = Preconditions.checkNotNull(presenter);
    }

    @Override
    public void showTitle(String msg) {
        toolbarTitle.setText(msg);
    }

    @Override
    public void playToListenAnimation() {
        toListenAnimSet.setDuration(500).start();
    }

    @Override
    public void addListenMessage(GlobalMsg globalMsg) {
        // Listen messages go through sendGlobalMsg, while speak messages use addMessage.
        viewListen.sendGlobalMsg(globalMsg);
    }

    @Override
    public void appendInput(String msg) {
        // append changes the current Editable, and setText then puts it back. The selection is
        // moved to the end so the caret follows the appended text.
        chatInput.setText(chatInput.getText().append(msg));
        chatInput.setSelection(chatInput.length());
    }

    @Override
    public void showChatCleared() {
        ToastUtil.getInstance().showToast(R.string.toast_buy_live_first);
    }

    @Override
    public void showReplyTip(String msg) {
        // The reply_tip string is formatted with msg as its argument.
        msgManageTip.setText(getString(R.string.reply_tip, msg));
        msgManageTip.setVisibility(View.VISIBLE);
        // Tapping the tip hides it, clears the input and calls cancelReply. The more menu stays
        // disabled and dimmed until hideReplyTip restores it.
        RxView.clicks(msgManageTip).throttleFirst(ConfigData.clickThrottleMs, TimeUnit.MILLISECONDS)
                .doOnNext(o -> msgManageTip.setVisibility(View.GONE))
                .doOnNext(o -> chatInput.setText(""))
                .subscribe(o -> presenter.cancelReply());
        moreMenu.setClickable(false);
        moreMenu.setAlpha(0.5f);
    }

    @Override
    public void resetSpeakList() {
        viewSpeak.resetChatList();
    }

    @Override
    public void reloadListenList() {
        // Only turns off the listen chat list; nothing is reloaded here.
        viewListen.setChatListEnabled(false);
    }

    @Override
    public void showFollowButton() {
        // Despite the name, it hides the menu frame.
        frameMenu.setVisibility(View.GONE);
    }

    @Override
    public void hideFollowButton() {
        frameMenu.setVisibility(View.GONE);
    }

    @Override
    public void showInputMask() {

        maskChatInput.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideInputMask() {

        maskChatInput.setVisibility(View.GONE);
    }

    @Override
    public void hideKeyboard() {
        // The field is null until onCreate runs, and this method can be called from animator
        // listeners and lifecycle methods.
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(chatInput.getWindowToken(), 0);
        }
    }

    @Override
    public void uncheckMenuToggles() {
        // Only changes checked state. The RxView.clicks handlers react to user clicks, not to
        // setChecked, so no menu or keyboard actions run.
        face.setChecked(false);
        moreMenu.setChecked(false);
    }

    @Override
    public void hideReplyTip() {
        msgManageTip.setVisibility(View.GONE);
        // Undoes what showReplyTip did to the more menu.
        moreMenu.setClickable(true);
        moreMenu.setAlpha(1.0f);
    }

    /**
     * Hides the menu frame and swaps the text field for the hold-to-record button.
     */
    public void showRecordMode() throws InterruptedException {
        frameMenu.setVisibility(View.GONE);
        recordButton.setVisibility(View.VISIBLE);
        chatInput.setVisibility(View.GONE);
    }

    public void showTextInputMode() {
        recordButton.setVisibility(View.GONE);
        chatInput.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        new SpeakPresenter(viewSpeak, presenter.getLiveInfo()).start();
        new ListenPresenter(viewListen, presenter.getLiveInfo()).start();
        // Constructed only for its effect on expressionPager; no reference is kept.
        new ExpressionPagerPresenter(expressionPager);
        audioRecordPresenter = new AudioRecordPresenter(audioRecordView,
                RepositoryProxy.provideSchedulerProvider());

        shareView.setVisibility(View.GONE);
        shareView.setOnCloseListener(view -> shareView.setVisibility(View.GONE));
        toolbar.setNavigationOnClickListener(view -> getActivity().onBackPressed());
        toolbar.inflateMenu(R.menu.share_menu);
        // Every share-menu click builds a new ShareLivePresenter for the current live id.
        // Returning false reports the click as not consumed.
        toolbar.setOnMenuItemClickListener(item -> {
            shareView.setVisibility(View.VISIBLE);
            new ShareLivePresenter(shareView, RepositoryProxy.provideUserRepository(getContext()),
                    RepositoryProxy.provideSchedulerProvider(), presenter.getLiveInfo().getId());
            return false;
        });
        // chatCut and the three masks all ask the presenter to switch mode, but ignore taps while
        // a mode animation is running.
        chatCut.setOnClickListener(view -> {
            if (!transitioning) {
                presenter.switchMode();
            }
        });
        maskChatSpeak.setOnClickListener(view -> {
            if (!transitioning) {
                presenter.switchMode();
            }
        });
        maskChatListen.setOnClickListener(view -> {
            if (!transitioning) {
                presenter.switchMode();
            }
        });
        maskChatInput.setOnClickListener(view -> {
            if (!transitioning) {
                presenter.switchMode();
            }
        });

        // Estimates the keyboard height as screen height minus the visible window frame. For
        // example, with a screen of 1920 and a frame of 1860, the gap is 60; if that is no more
        // than a 75 px status bar, the keyboard counts as hidden. A frame of 1100 gives 820, which
        // is over 200, so the keyboard counts as shown. Gaps between these limits leave
        // keyboardShown unchanged.
        globalLayoutListener = () -> {
            Rect r = new Rect();
            rootView.getWindowVisibleDisplayFrame(r);

            int screenHeight = PhoneUtils.getScreenHeight(getContext());
            int keypadHeight = screenHeight - r.height();

            if (keypadHeight <= PhoneUtils.getStatusBarHeight(getContext())) {
                keyboardShown = false;
                // In mode 1, when the keyboard closes with no menu open and no transition running,
                // the view scrolls back to 0 to undo the startMenuSlide offset.
                if (presenter.getMode() == 1 &&
                        frameMenu.getVisibility() != View.VISIBLE && !transitioning) {
                    scrollView.smoothScrollTo(0, 0);
                }
            } else if (keypadHeight > 200) {
                keyboardShown = true;
            }
        };
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);

        // Shows the send button whenever the input has text, and shows the more-menu toggle only
        // when it is empty.
        chatInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    sendMessage.setVisibility(View.VISIBLE);
                    moreMenu.setVisibility(View.GONE);
                } else {
                    sendMessage.setVisibility(View.GONE);
                    moreMenu.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Inserts the emoji span at the cursor position, not at the end of the text.
        expressionPager.setOnExpressionClick(spannable -> {
            int start;
            start = chatInput.getSelectionStart();
            chatInput.getText().insert(start, spannable);
        });
        // Deletes backwards from the cursor. If the text from the last "[" before the cursor up to
        // the cursor is a key SmileUtils knows, the whole span goes. For example, "ab[k]" with the
        // cursor at 5 deletes 2..5 when "[k]" is a known key, and only 4..5 otherwise. Nothing
        // happens when the input is empty or the cursor is at 0.
        expressionPager.setOnExpressionDelete(() -> {
            if (!TextUtils.isEmpty(chatInput.getText())) {
                int selectionStart = chatInput.getSelectionStart();
                if (selectionStart > 0) {
                    String body = chatInput.getText().toString().substring(0, selectionStart);
                    int tempStart = body.lastIndexOf("[");// 获取最后一个表情的位置
                    if (tempStart != -1) {
                        CharSequence cs = body.substring(tempStart, selectionStart);// 判断是否删除的是表情
                        if (SmileUtils.containsKey(cs.toString()))
                            chatInput.getEditableText().delete(tempStart, selectionStart);
                        else
                            chatInput.getEditableText().delete(selectionStart - 1, selectionStart);
                    } else {
                        chatInput.getEditableText().delete(selectionStart - 1, selectionStart);
                    }
                }
            }
        });

        // throttleFirst passes the first click and drops further clicks for
        // ConfigData.clickThrottleMs milliseconds. The input is cleared only after sendMessage has
        // read it.
        RxView.clicks(sendMessage).throttleFirst(ConfigData.clickThrottleMs, TimeUnit.MILLISECONDS)
                .doOnNext(o -> presenter.sendMessage(chatInput.getText().toString()))
                .subscribe(o -> chatInput.setText(""));

        // Each of the three toggles clears the other two first, so at most one is checked after
        // any click. Each handler then reads its own checked state, which the click has already
        // flipped.
        RxView.clicks(record).doOnNext(o -> moreMenu.setChecked(false))
                .doOnNext(o -> face.setChecked(false))
                .subscribe(o -> {
                    // Checked: the keyboard and menu close and the record button replaces the text
                    // field. Unchecked: text input returns and the keyboard opens.
                    if (record.isChecked()) {
                        hideKeyboard();
                        showFollowButton();
                        hideFollowButton();
                        showRecordMode();
                    } else {
                        showTextInputMode();
                        focusInputAndShowKeyboard();
                    }
                });
        RxView.clicks(moreMenu).doOnNext(o -> record.setChecked(false))
                .doOnNext(o -> face.setChecked(false))
                .subscribe(o -> {
                    // Checked: the keyboard closes and the media menu opens in its place.
                    // Unchecked: the menu closes and the keyboard opens.
                    if (moreMenu.isChecked()) {
                        hideKeyboard();
                        showTextInputMode();
                        showMediaMenu();
                    } else {
                        showFollowButton();
                        focusInputAndShowKeyboard();
                    }
                });
        RxView.clicks(face).doOnNext(o -> record.setChecked(false))
                .doOnNext(o -> moreMenu.setChecked(false))
                .subscribe(o -> {
                    // The same pattern as the more menu, with the emoji pager instead of the media
                    // menu.
                    if (face.isChecked()) {
                        hideKeyboard();
                        showTextInputMode();
                        showExpressionMenu();
                    } else {
                        hideFollowButton();
                        focusInputAndShowKeyboard();
                    }
                });

        // Touching the input clears all three toggles and returns to text entry with the keyboard.
        // Returning false lets the EditText still handle the touch, for focus and cursor
        // placement.
        chatInput.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (record.isChecked()) {
                    record.setChecked(false);
                }
                if (moreMenu.isChecked()) {
                    moreMenu.setChecked(false);
                }
                if (face.isChecked()) {
                    face.setChecked(false);
                }
                showTextInputMode();
                showFollowButton();
                focusInputAndShowKeyboard();
            }
            return false;
        });

        // Only one photo may be picked while re-editing, and up to 9 otherwise. Request code 0xE9
        // is the one onActivityResult checks for images.
        RxView.clicks(sendImage).throttleFirst(ConfigData.clickThrottleMs, TimeUnit.MILLISECONDS)
                .map(o -> presenter.isReediting() ? 1 : 9)
                .subscribe(number -> PhotoPicker.builder().setPhotoCount(number)
                        .setShowCamera(true)
                        .setPreviewEnabled(false)
                        .start(getContext(), this, 0xE9));
        // The audio check runs first, so the camera permission is only requested once audio is
        // granted. Either request drops the click.
        RxView.clicks(sendVideo).throttleFirst(ConfigData.clickThrottleMs, TimeUnit.MILLISECONDS)
                .filter(o -> !requestRecordAudioPermission())
                .filter(o -> !requestCameraPermission())
                .doOnNext(o -> videoUri = Uri.fromFile(PathUtils.createVideoFile(getContext(), System.currentTimeMillis() + ".mp4")))
                .subscribe(o -> {
                    Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                    // EXTRA_DURATION_LIMIT is in seconds, so captures are capped at 120 seconds.
                    intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 120);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, videoUri);
                    // The capture only starts if some app can handle ACTION_VIDEO_CAPTURE;
                    // otherwise the click does nothing.
                    if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                        startActivityForResult(intent, 0x3001);
                    }
                });
        RxView.clicks(sendLocalVideo).throttleFirst(ConfigData.clickThrottleMs, TimeUnit.MILLISECONDS)
                .doOnNext(o -> videoUri = Uri.fromFile(PathUtils.createVideoFile(getContext(), System.currentTimeMillis() + ".mp4")))
                .subscribe(o -> {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("video/*");
                    startActivityForResult(Intent.createChooser(intent, null), audioPermissionRequestCode);
                });

        // Each touch event first passes the audio-permission check; if a request is issued, that
        // event is dropped.
        RxView.touches(recordButton).filter(event -> !requestRecordAudioPermission())
                .subscribe(event -> {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // Pressing shows the recorder overlay, starts recording and asks the
                            // presenter to start its recording-length limit.
                            frameChatRecorder.setVisibility(View.VISIBLE);
                            recordButton.setText(R.string.chat_record_send);
                            audioRecordPresenter.startRecording(getContext());
                            presenter.subscribeRecordLimit();
                            break;
                        case MotionEvent.ACTION_UP:
                            Thread.sleep(100);
                            presenter.unsubscribeRecordLimit();
                            frameChatRecorder.setVisibility(View.GONE);
                            recordButton.setText(R.string.chat_record);
                            // A negative y means the finger was released above the top edge of the
                            // button, which cancels the recording. Otherwise the clip is stopped,
                            // and it is sent only if the returned duration is above 0.
                            if (event.getY() < 0) {
                                audioRecordPresenter.cancelRecording();
                            } else {
                                int duration = audioRecordPresenter.stopRecording(getActivity());
                                if (duration > 0) {
                                    String filePath = audioRecordPresenter.getRecordPath();
                                    presenter.sendAudio(filePath, duration);
                                }
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // While dragging, the hint and button text switch between
                            // release-to-cancel and move-up, based on whether the finger is above
                            // the button.
                            if (event.getY() < 0) {
                                audioRecordView.showReleaseHint();
                                recordButton.setText(R.string.chat_record_release);
                            } else {
                                audioRecordView.showMoveUpHint();
                                recordButton.setText(R.string.chat_record_send);
                            }
                            break;
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 0xE9 && resultCode == Activity.RESULT_OK) {
            // PhotoPicker returns the chosen paths under the "SELECTED_PHOTOS" extra.
            ArrayList<String> imagePath = data.getStringArrayListExtra("SELECTED_PHOTOS");
            presenter.sendImages(imagePath);
        } else if (requestCode == 0x3001 && resultCode == Activity.RESULT_OK) {
            // The video itself is read from videoUri, not from data, so data may be null.
            if (videoUri != null) {
                // MediaPlayer.create returns null when the file can't be prepared; then nothing is
                // sent. getDuration gives milliseconds.
                MediaPlayer mediaPlayer = MediaPlayer.create(getContext(), videoUri);
                if (mediaPlayer == null) {
                    return;
                }
                long duration = mediaPlayer.getDuration();
                mediaPlayer.release();
                String videoPath = videoUri.getPath();
                // A thumbnail is made from the video and saved to a new image file, whose path
                // goes to the presenter with the video path and duration.
                String path = PathUtils.createImageFile(getContext()).getAbsolutePath();
                Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath,
                        MediaStore.Images.Thumbnails.MINI_KIND);
                ImageUtil.getInstance(getContext()).saveBitmap(path, bitmap, 0);
                presenter.sendVideo(videoPath, duration, path);
            }
        } else if (requestCode == audioPermissionRequestCode && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                MediaPlayer mediaPlayer = MediaPlayer.create(getContext(), data.getData());
                if (mediaPlayer == null) {
                    return;
                }
                long duration = mediaPlayer.getDuration();
                mediaPlayer.release();
                String videoPath = PathUtils.getPathFromUri(getContext(), data.getData());
                String path = PathUtils.createImageFile(getContext()).getAbsolutePath();
                // The copy is skipped when the picked Uri gives no file path. A failed copy is
                // logged and nothing is sent.
                if (videoPath != null) {
                    try {
                        FileUtil.copyFile(new File(videoPath), new File(videoUri.getPath()));
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                }
                // The thumbnail is made from the copy at videoUri, but the presenter is given the
                // picked file's own path, videoPath.
                Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoUri.getPath(),
                        MediaStore.Images.Thumbnails.MINI_KIND);
                ImageUtil.getInstance(getContext()).saveBitmap(path, bitmap, 0);
                presenter.sendVideo(videoPath, duration, path);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched once here; hideKeyboard and focusInputAndShowKeyboard skip their work while it
        // is null.
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Only calls super. The toolbar's menu is inflated directly in onActivityCreated.
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.act_live_chat, container, false);
        unbinder = ButterKnife.bind(this, view);

        // For example, a visible height of 1800 with a 150 px action bar gives availableHeight
        // 1500, panelHeight 1350 and scrollOffset 2700 - 1500 = 1200.
        availableHeight = PhoneUtils.getVisibleHeight(getContext()) -
                getResources().getDimensionPixelSize(R.dimen.action_bar_size) * 2;
        actionBarSize = getResources().getDimensionPixelSize(R.dimen.action_bar_size);
        panelHeight = availableHeight - actionBarSize;
        scrollOffset = panelHeight * 2 - availableHeight;

        menuHeight = RepositoryProxy.provideUserRepository(getContext()).getKeyboardHeight();
        // A stored keyboard height under 100 px is replaced by 220 dp, so the menu frame and slide
        // distance always have a usable size.
        menuHeight = menuHeight < 100 ? To.dpToPx(getContext(), 220) : menuHeight;

        // Both panels and both masks get the same height, so the scroll positions 0 and
        // scrollOffset line up with the panel edges.
        frameChatListen.getLayoutParams().height = panelHeight;
        frameChatSpeak.getLayoutParams().height = panelHeight;
        maskChatListen.getLayoutParams().height = panelHeight;
        maskChatSpeak.getLayoutParams().height = panelHeight;

        frameMenu.getLayoutParams().height = menuHeight;
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The listener is removed before unbind, because it reads views that unbind releases.
        if (globalLayoutListener != null) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
            globalLayoutListener = null;
        }
        unbinder.unbind();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both chat views are disabled here. onResume turns the right one back on through
        // updateModeViews.
        presenter.stop();
        viewSpeak.setEnable(false);
        viewListen.setEnable(false);
        hideKeyboard();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The animators are rebuilt before presenter.start, so any animation the presenter
        // triggers uses the current sizes.
        setupAnimators();
        presenter.start();
        updateModeViews();
        if (presenter.getMode() == 2) {
            // In mode 2 the view is moved back to scrollOffset. The set is started without
            // setDuration, so each child animator keeps its own duration.
            toListenAnimSet.start();
        }
    }

    public void showMediaMenu() {
        // startMenuSlide must run before frameMenu becomes visible, because it does nothing while
        // the menu is showing.
        startMenuSlide();
        frameMenu.setVisibility(View.VISIBLE);
        mediaMenu.setVisibility(View.VISIBLE);
        expressionPager.setVisibility(View.GONE);
    }

    public void showExpressionMenu() {
        startMenuSlide();
        frameMenu.setVisibility(View.VISIBLE);
        expressionPager.setVisibility(View.VISIBLE);
        mediaMenu.setVisibility(View.GONE);
    }

    public void focusInputAndShowKeyboard() {
        // Reuses startMenuSlide for the keyboard, since menuHeight is taken from the stored
        // keyboard height.
        chatInput.requestFocus();
        startMenuSlide();
        if (inputMethodManager != null) {
            // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, for example through
            // hideKeyboard.
            inputMethodManager.showSoftInput(chatInput, InputMethodManager.SHOW_FORCED);
        }
    }

    @Override
    public void setPresenter(LiveContract.Presenter presenter) {
        // Binding goes through bindPresenter, which adds the null check.
        bindPresenter(presenter);
    }
}
