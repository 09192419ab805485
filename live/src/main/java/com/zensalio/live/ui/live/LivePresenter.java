/*
 * Drives the live screen's messaging: the send methods fill a GlobalMsg, dispatchMessage stamps it
 * with the current user's details, and the routing mode picks its path. In mode 1 the message
 * joins the listen list and goes through uploadMessage; in mode 2 it joins the speak list and
 * broadcastMessage saves it as a reply or sends it plainly. Successful results are relayed as JSON
 * through ChatManager once pushIn has produced easeMobUser. start must run before sending so the
 * rooms are joined and the re-edit, reply and mention events are heard; stop disposes those
 * subscriptions.
 */
package com.zensalio.live.ui.live;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.annimon.stream.Stream;
import com.zensalio.live.bus.RxBus;
import com.zensalio.live.bus.event.live.AtUserEvent;
import com.zensalio.live.bus.event.live.AudioRecord60Event;
import com.zensalio.live.bus.event.live.CancelReeditEvent;
import com.zensalio.live.bus.event.live.ChatListTouchEvent;
import com.zensalio.live.bus.event.live.ReeditMessageEvent;
import com.zensalio.live.bus.event.live.RepealMessageEvent;
import com.zensalio.live.bus.event.live.ReplyMessageEvent;
import com.zensalio.live.data.api.FuncS;
import com.zensalio.live.data.api.Results;
import com.zensalio.live.data.chat.ChatRepository;
import com.zensalio.live.data.chat.model.EaseMobUser;
import com.zensalio.live.data.chat.model.GlobalMsg;
import com.zensalio.live.data.live.model.LiveInfo;
import com.zensalio.live.data.user.UserRepository;
import com.zensalio.live.modules.chat.ChatManager;
import com.zensalio.live.utils.DateUtil;
import com.zensalio.live.utils.Preconditions;
import com.zensalio.live.utils.ToastUtil;
import com.zensalio.live.utils.schedulers.BaseSchedulerProvider;

import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.io.File;
import java.util.ArrayList;

import org.reactivestreams.Publisher;

/**
 * Presenter for the live screen. It holds the message being composed, the re-edit and reply state,
 * and the routing mode. Subscriptions to the AudioRecord60Event go into audioDisposables so that
 * unsubscribeRecordLimit can end them alone. All other subscriptions go into disposables.
 */
class LivePresenter implements LiveContract.Presenter {
    @NonNull
    private final ChatRepository chatRepository;
    @NonNull
    private final UserRepository userRepository;
    @NonNull
    private final BaseSchedulerProvider schedulerProvider;
    @NonNull
    private final LiveContract.View view;
    @NonNull
    private final CompositeDisposable disposables;
    @NonNull
    private final CompositeDisposable audioDisposables;
    @NonNull
    private LiveInfo liveInfo;
    private EaseMobUser easeMobUser;
    private boolean reediting;
    private boolean replying;
    private GlobalMsg currentMsg;
    private GlobalMsg reeditSource;
    private GlobalMsg replyMsg;
    // 1: messages go to the live room, 2: messages go to the chat room
    private int mode = 1;

    LivePresenter(@NonNull LiveContract.View view,
                  @NonNull ChatRepository chatRepository,
                  @NonNull UserRepository userRepository,
                  @NonNull BaseSchedulerProvider schedulerProvider,
                  @NonNull LiveInfo liveInfo) {
        this.view = Preconditions.checkNotNull(view);
        this.chatRepository = Preconditions.checkNotNull(chatRepository);
        this.userRepository = Preconditions.checkNotNull(userRepository);
        this.schedulerProvider = Preconditions.checkNotNull(schedulerProvider);
        this.liveInfo = Preconditions.checkNotNull(liveInfo);
        disposables = new CompositeDisposable();
        audioDisposables = new CompositeDisposable();
        // All three start as empty messages so reeditSource and replyMsg can be read even before
        // any re-edit or reply event arrives.
        currentMsg = new GlobalMsg();
        reeditSource = new GlobalMsg();
        replyMsg = new GlobalMsg();
        // Called last, after every field is set, so the view can use the presenter as soon as it
        // receives it.
        view.setPresenter(this);
    }

    private void joinChatRooms() {
        // easeMobUser stays null until pushIn succeeds. Until then the easeMobUser != null
        // checks below relay nothing through ChatManager. Both rooms are joined only after that.
        Flowable flowable = chatRepository.pushIn(liveInfo.getId()).cache();
        // cache() lets this subscription share one pushIn request; failed results are filtered
        // out, so the rooms are never joined on failure.
        disposables.add(flowable.filter(Results.getSuccessFilter())
                .doOnNext((Consumer<EaseMobUser>) mobUser -> easeMobUser = mobUser)
                .subscribe((Consumer<EaseMobUser>) user -> {
                    ChatManager.INSTANCE.joinRoom(liveInfo.getLiveRoomId());
                    ChatManager.INSTANCE.joinRoom(liveInfo.getChatRoomId());
                }));
    }

    private void leaveChatRooms() {
        ChatManager.INSTANCE.release();
    }

    private void dispatchMessage(GlobalMsg msg) {
        // Shown before the user lookup, so it appears even if sending later fails.
        if (!liveInfo.isPay() && !liveInfo.isEditEnable()) {
            view.showChatCleared();
        }

        // The map fills only missing fields, so a re-edited message keeps its original sender,
        // avatar and time; for example a new message with senderId 0 takes the current user's id.
        // cache() makes the two mode branches below share one getCurrentUser result instead of
        // querying twice.
        Flowable flowable = userRepository.getCurrentUser()
                .map(info -> {
                    msg.setNickname(TextUtils.isEmpty(msg.getNickname()) ? info.getNickname() : msg.getNickname());
                    msg.setAvatar(TextUtils.isEmpty(msg.getAvatar()) ? info.getAvatar() : msg.getAvatar());
                    msg.setSenderId(msg.getSenderId() == 0 ? info.getUserId() : msg.getSenderId());
                    msg.setMsgTime(TextUtils.isEmpty(msg.getMsgTime()) ? DateUtil.formatTimestamp(System.currentTimeMillis()) : msg.getMsgTime());
                    msg.setReadType(GlobalMsg.MESSAGE_READ);
                    msg.setLiveId(liveInfo.getId());
                    msg.setSendStatus(GlobalMsg.SENDING);
                    msg.setDirection(liveInfo.isEditEnable() ? GlobalMsg.LEFT_DIR : GlobalMsg.RIGHT_DIR);
                    return msg;
                })
                .observeOn(schedulerProvider.mainThreadScheduler())
                .cache();

        // Mode is read when the user info arrives, not when the send method was called; since mode
        // is only ever 1 or 2, exactly one of the two subscriptions handles each message.
        disposables.add(flowable.filter((Predicate<GlobalMsg>) msg1 -> mode == 2).subscribe((Consumer<GlobalMsg>) msg1 -> {
            if (replying) {
                // A reply takes the replied message's id and becomes message type 5 with that
                // message attached as its question.
                msg1.setMsgId(replyMsg.getMsgId());
                msg1.setQuestionMsg(replyMsg);
                msg1.setMessageType(5);
                view.hideReplyTip();

            }
            view.addSpeakMessage(msg1);
            broadcastMessage(msg1);
        }));

        disposables.add(flowable.filter((Predicate<GlobalMsg>) msg1 -> mode == 1).subscribe((Consumer<GlobalMsg>) msg1 -> {
            // A message flagged as editing is already in the listen list, so the list is reloaded
            // instead of appending it again, and the re-edit ends here.
            if (!msg1.isEditing()) {
                view.addListenMessage(msg1);
            } else {
                reediting = false;
                view.reloadListenList();
            }
            uploadMessage(msg1);
        }));

    }

    private void uploadMessage(GlobalMsg msg) {
        // Non-text content holds a local file path that is uploaded with the message; text sends
        // no file.
        File file = (msg.getContentType() != GlobalMsg.CONTENT_TEXT) ? new File(msg.getContent()) : null;
        // cache() makes the success and failure branches below observe a single upload instead of
        // each starting its own.
        Flowable uploadFlowable = chatRepository.uploadMessage(msg, file).cache();
        disposables.add(uploadFlowable
                .filter(Results.getSuccessFilter())
                .doOnNext((Consumer<GlobalMsg>) msg2 -> {
                    // Updates the same object shown in the list, so reloading the list displays
                    // the server id and sent status.
                    msg.setEditing(false);
                    msg.setMsgId(msg2.getMsgId());
                    msg.setSendStatus(GlobalMsg.SEND_SUCCESS);
                })
                .observeOn(schedulerProvider.mainThreadScheduler())
                .doOnNext((Consumer<GlobalMsg>) msg1 -> view.reloadListenList())
                .observeOn(schedulerProvider.computationScheduler())
                .filter((Predicate<GlobalMsg>) msg1 -> easeMobUser != null)
                .subscribe((Consumer<GlobalMsg>) msg1 -> ChatManager.INSTANCE.sendMessage(JSON.toJSONString(msg1), easeMobUser.getLiveRoomId())));

        // on failure, restore the content the message had before it was re-edited
        disposables.add(uploadFlowable.filter(FuncS.negate(Results.getSuccessFilter()))
                .doOnNext((Consumer<GlobalMsg>) msg2 -> {
                    // Status 1 is set as a literal here, unlike the named constants used on
                    // success.
                    msg.setSendStatus(1);
                    if (msg.isEditing()) {
                        msg.setContent(reeditSource.getContent());
                        msg.setContentType(reeditSource.getContentType());
                    }
                    msg.setEditing(false);
                })
                .observeOn(schedulerProvider.mainThreadScheduler())
                .doOnNext((Consumer<GlobalMsg>) msg1 -> {
                    view.reloadListenList();
                })
                .subscribe((Consumer<GlobalMsg>) msg1 -> ToastUtil.getInstance().showToast(msg1.message)));
    }

    private void broadcastMessage(GlobalMsg msg) {
        File file = (msg.getContentType() != GlobalMsg.CONTENT_TEXT) ? new File(msg.getContent()) : null;
        // Each request is cached so its success and failure branches share one result; only the
        // pair that matches the reply flag is subscribed below.
        Flowable sendFlowable = chatRepository.sendMessage(msg, file).cache();
        Flowable saveFlowable = chatRepository.saveMessage(msg, file).cache();

        // Flowable.just captures replying as it is now; if true, only this chain and the next one
        // go on and the message is saved as a reply through saveFlowable, otherwise only the last
        // two chains go on and it is sent with sendFlowable.
        disposables.add(Flowable.just(replying)
                .filter((Predicate<Boolean>) Boolean::booleanValue)
                .flatMap((Function) ((Function<Boolean, Publisher>) value -> saveFlowable))
                .filter(Results.getSuccessFilter())
                .doOnNext((Consumer<GlobalMsg>) msg1 -> replying = false)
                .doOnNext((Consumer<GlobalMsg>) msg2 -> {
                    msg.setMsgId(msg2.getMsgId());
                    msg.setSendStatus(GlobalMsg.SEND_SUCCESS);
                })
                .observeOn(schedulerProvider.mainThreadScheduler())
                .doOnNext((Consumer<GlobalMsg>) msg1 -> view.resetSpeakList())
                .observeOn(schedulerProvider.computationScheduler())
                .filter((Predicate<GlobalMsg>) msg1 -> easeMobUser != null)
                .subscribe((Consumer<GlobalMsg>) msg1 -> ChatManager.INSTANCE.sendMessage(JSON.toJSONString(msg1), easeMobUser.getChatRoomId())));

        disposables.add(Flowable.just(replying)
                .filter((Predicate<Boolean>) Boolean::booleanValue)
                .flatMap((Function) ((Function<Boolean, Publisher>) value -> saveFlowable))
                .filter(FuncS.negate(Results.getSuccessFilter()))
                .observeOn(schedulerProvider.mainThreadScheduler())
                .subscribe((Consumer<GlobalMsg>) msg1 -> ToastUtil.getInstance().showToast(msg1.message)));

        // The plain-send path mirrors the reply path, but leaves replying untouched.
        disposables.add(Flowable.just(replying).filter(FuncS.negate(Boolean::booleanValue))
                .flatMap((Function) ((Function<Boolean, Publisher>) value -> sendFlowable))
                .filter(Results.getSuccessFilter())
                .doOnNext((Consumer<GlobalMsg>) msg2 -> {
                    msg.setMsgId(msg2.getMsgId());
                    msg.setSendStatus(GlobalMsg.SEND_SUCCESS);
                })
                .observeOn(schedulerProvider.mainThreadScheduler())
                .doOnNext((Consumer<GlobalMsg>) msg1 -> view.resetSpeakList())
                .observeOn(schedulerProvider.computationScheduler())
                .filter((Predicate<GlobalMsg>) msg1 -> easeMobUser != null)
                .subscribe((Consumer<GlobalMsg>) msg1 -> ChatManager.INSTANCE.sendMessage(JSON.toJSONString(msg1), easeMobUser.getChatRoomId())));

        disposables.add(Flowable.just(replying).filter(FuncS.negate(Boolean::booleanValue))
                .flatMap((Function) ((Function<Boolean, Publisher>) value -> sendFlowable))
                .filter(FuncS.negate(Results.getSuccessFilter()))
                .observeOn(schedulerProvider.mainThreadScheduler())
                .subscribe((Consumer<GlobalMsg>) msg1 -> ToastUtil.getInstance().showToast(msg1.message)));

    }

    @Override
    public void start() {
        // Must run before any send method, since the re-edit and reply state is only set through
        // the events subscribed here.
        view.showTitle(liveInfo.getTitle());
        // The input mask is shown only in mode 1 when editing is disabled. switchMode follows the same
        // rule.
        if (mode == 2 || liveInfo.isEditEnable()) {
            view.hideInputMask();
        } else {
            view.showInputMask();
        }
        joinChatRooms();

        disposables.add(RxBus.getInstance().getFlowable(ReeditMessageEvent.class)
                .doOnNext((Consumer<ReeditMessageEvent>) event -> reediting = true)
                .doOnNext((Consumer<ReeditMessageEvent>) event -> {
                    // Keeps the pre-edit content and type so uploadMessage can restore them if the
                    // edited upload fails.
                    reeditSource.setContent(event.message.getContent());
                    reeditSource.setContentType(event.message.getContentType());
                })
                .subscribe((Consumer<ReeditMessageEvent>) event -> currentMsg = event.message));
        disposables.add(RxBus.getInstance().getFlowable(ReplyMessageEvent.class)
                .doOnNext((Consumer<ReplyMessageEvent>) event -> replying = true)
                .doOnNext((Consumer<ReplyMessageEvent>) event -> view.showReplyTip(event.message.getNickname()))
                .subscribe((Consumer<ReplyMessageEvent>) event -> replyMsg = event.message));
        disposables.add(RxBus.getInstance().getFlowable(CancelReeditEvent.class)
                .doOnNext((Consumer<CancelReeditEvent>) event -> reediting = false)
                .subscribe((Consumer<CancelReeditEvent>) event -> currentMsg = new GlobalMsg()));
        // mentioning yourself inserts nothing
        disposables.add(RxBus.getInstance().getFlowable(AtUserEvent.class)
                .flatMap((Function) ((Function<AtUserEvent, Publisher>) event -> userRepository.getCurrentUser().zipWith(Flowable.just(event),
                        (info, event1) -> info.getUserId() == event1.userId ? "" : "@" + event1.nickname + " ")))
                .subscribe((Consumer<String>) view::appendInput));
        disposables.add(RxBus.getInstance().getFlowable(ChatListTouchEvent.class)
                .subscribe((Consumer<ChatListTouchEvent>) event -> {
                    // Hiding and then showing the follow button resets it before the keyboard is
                    // closed and the menu toggles are cleared.
                    view.hideFollowButton();
                    view.showFollowButton();
                    view.hideKeyboard();
                    view.uncheckMenuToggles();
                }));
        disposables.add(RxBus.getInstance().getFlowable(RepealMessageEvent.class)
                .filter((Predicate<RepealMessageEvent>) event -> easeMobUser != null)
                .subscribe((Consumer<RepealMessageEvent>) event -> {
                    if (mode == 1) {
                        ChatManager.INSTANCE.sendMessage(JSON.toJSONString(event.message), easeMobUser.getLiveRoomId());
                    } else if (mode == 2) {
                        ChatManager.INSTANCE.sendMessage(JSON.toJSONString(event.message), easeMobUser.getChatRoomId());
                    }
                }));
    }


    @Override
    public void sendMessage(String content) {
        // Outside a re-edit each send starts a new message; during one it reuses currentMsg, which
        // is the edited message itself.
        if (!reediting) {
            currentMsg = new GlobalMsg();
        }
        currentMsg.setContent(content);
        currentMsg.setContentType(GlobalMsg.CONTENT_TEXT);
        dispatchMessage(currentMsg);
    }

    @Override
    public void sendAudio(String content, long audioTime) {
        if (!reediting) {
            currentMsg = new GlobalMsg();
        }
        currentMsg.setContent(content);
        currentMsg.setContentType(GlobalMsg.CONTENT_AUDIO);
        currentMsg.setAudioTime(audioTime);
        // The audio duration is always reset to 0 for a new recording, whatever value the message
        // held before.
        currentMsg.setAudioDuration(0);
        dispatchMessage(currentMsg);
    }

    @Override
    public void sendVideo(String content, long videoTime, String videoCover) {
        if (!reediting) {
            currentMsg = new GlobalMsg();
        }
        currentMsg.setContent(content);
        currentMsg.setContentType(GlobalMsg.CONTENT_VIDEO);
        currentMsg.setVideoTime(videoTime);
        currentMsg.setVideoCover(videoCover);
        dispatchMessage(currentMsg);
    }
    @Override
    public void sendImages(ArrayList<String> list) {
        if (!reediting) {
            currentMsg = new GlobalMsg();
        }
        // A single image goes into currentMsg and can therefore replace a re-edited message;
        // several images become separate new messages, and an empty list sends nothing.
        if (list.size() == 1) {
            currentMsg.setContent(list.get(0));
            currentMsg.setContentType(GlobalMsg.CONTENT_IMAGE);
            dispatchMessage(currentMsg);
        } else {
            Stream.of(list)
                    .map((com.annimon.stream.function.Function<String, GlobalMsg>) s -> {
                        GlobalMsg msg = new GlobalMsg();
                        msg.setContent(s);
                        msg.setContentType(GlobalMsg.CONTENT_IMAGE);
                        return msg;
                    })
                    .forEach(msg -> dispatchMessage(msg));
        }
    }

    /**
     * audioDisposables is not touched here; only unsubscribeRecordLimit handles it.
     */
    @Override
    public void stop() {
        // clear() disposes the subscriptions but keeps the composite usable, so start can
        // subscribe again later.
        disposables.clear();
        // The rooms are released through ChatManager, but easeMobUser keeps its value.
        leaveChatRooms();
    }

    @Override
    public LiveInfo getLiveInfo() {
        return liveInfo;
    }

    @Override
    public void switchMode() {
        // Switches mode between 1 and 2. Switching back to 1 restores the input-mask rule from
        // start().
        if (mode == 1) {
            view.playToListenAnimation();
            mode = 2;
            view.hideInputMask();
        } else if (mode == 2) {
            view.playToSpeakAnimation();
            mode = 1;
            // Same rule as start: the mask covers the input in mode 1 only when editing is
            // disabled.
            if (!liveInfo.isEditEnable())
                view.showInputMask();
            else
                view.hideInputMask();
        }
    }

    @Override
    public boolean isReediting() {
        return reediting;
    }

    @Override
    public void cancelReply() {
        // Only the flag is reset; replyMsg keeps its last value but is read only while replying is
        // true.
        replying = false;
    }

    @Override
    public int getMode() {
        return mode;
    }

    @Override
    public void subscribeRecordLimit() {
        // Each AudioRecord60Event is sent through sendAudio with its path and duration. Every call
        // adds one more subscription.
        audioDisposables.add(RxBus.getInstance().getFlowable(AudioRecord60Event.class)
                .observeOn(schedulerProvider.mainThreadScheduler())
                .subscribe((Consumer<AudioRecord60Event>) event -> sendAudio(event.path, event.duration)));
    }

    @Override
    public void unsubscribeRecordLimit() {
        // Disposes every limit subscription at once, however many subscribeRecordLimit calls added
        // them, and leaves the composite usable for the next subscribe.
        audioDisposables.clear();
    }
}
