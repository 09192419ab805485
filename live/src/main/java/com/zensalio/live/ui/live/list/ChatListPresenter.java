/*
 * Presents one chat list of a live session, either the listen list or the speak list. It loads the
 * list page by page from ChatRepository into one Items collection that it shares with the view's
 * adapter. Beside the items it keeps two derived lists: photo and video URLs for the gallery, and
 * audio messages for sequential playback. processMessages clears these two lists on the first page
 * or when a reload is flagged. Live messages arrive from ChatManager once start has run, and UI
 * actions arrive as RxBus events once subscribeEvents has run; each handler changes items and then
 * calls updateList. Work goes into three CompositeDisposables (requests, bus events, audio timer)
 * so that stop, unsubscribeEvents and the audio handlers can cancel them separately.
 */
package com.zensalio.live.ui.live.list;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.annimon.stream.Collectors;
import com.annimon.stream.IntStream;
import com.annimon.stream.Stream;
import com.annimon.stream.function.IntPredicate;
import com.annimon.stream.function.Predicate;
import com.zensalio.live.AppLike;
import com.zensalio.live.bus.RxBus;
import com.zensalio.live.bus.event.live.CloseGuideEvent;
import com.zensalio.live.bus.event.live.CompletionAudioEvent;
import com.zensalio.live.bus.event.live.MessageLongClickEvent;
import com.zensalio.live.bus.event.live.PauseAudioEvent;
import com.zensalio.live.bus.event.live.PhotoViewEvent;
import com.zensalio.live.bus.event.live.PlayAudioEvent;
import com.zensalio.live.bus.event.live.ReeditMessageEvent;
import com.zensalio.live.bus.event.live.RepealMessageEvent;
import com.zensalio.live.bus.event.live.ReplyMessageEvent;
import com.zensalio.live.bus.event.live.RestartAudioEvent;
import com.zensalio.live.bus.event.live.SeekAudioEvent;
import com.zensalio.live.bus.event.live.UserAvatarClickEvent;
import com.zensalio.live.bus.event.live.VideoViewEvent;
import com.zensalio.live.data.BaseField;
import com.zensalio.live.data.BaseList;
import com.zensalio.live.data.ConfigData;
import com.zensalio.live.data.api.Results;
import com.zensalio.live.data.chat.ChatRepository;
import com.zensalio.live.data.chat.model.GlobalMsg;
import com.zensalio.live.data.live.model.LiveInfo;
import com.zensalio.live.data.user.UserRepository;
import com.zensalio.live.data.user.model.UserInfo;
import com.zensalio.live.modules.chat.BaseChatStrategy;
import com.zensalio.live.modules.chat.ChatManager;
import com.zensalio.live.ui.live.list.adapter.ConAudioAdapter;
import com.zensalio.live.ui.live.list.adapter.ConImageAdapter;
import com.zensalio.live.ui.live.list.adapter.ConReplyAdapter;
import com.zensalio.live.ui.live.list.adapter.ConTextAdapter;
import com.zensalio.live.ui.live.list.adapter.ConVideoAdapter;
import com.zensalio.live.ui.live.list.adapter.GuideAdapter;
import com.zensalio.live.ui.live.list.adapter.InviteAdapter;
import com.zensalio.live.utils.PathUtils;
import com.zensalio.live.utils.Preconditions;
import com.zensalio.live.utils.ToastUtil;
import com.zensalio.live.utils.schedulers.BaseSchedulerProvider;

import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class ChatListPresenter implements ChatListContract.Presenter {
    private final
    @NonNull
    ChatListContract.View view;
    private final
    @NonNull
    ChatRepository chatRepository;
    private final
    @NonNull
    UserRepository userRepository;
    private final
    @NonNull
    BaseSchedulerProvider schedulerProvider;
    /**
     * Network loads, live-message handling and file downloads. Cleared by stop.
     */
    private final
    @NonNull
    CompositeDisposable requestDisposables;
    /**
     * RxBus subscriptions made in subscribeEvents. Cleared by unsubscribeEvents and stop.
     */
    private final
    @NonNull
    CompositeDisposable eventDisposables;
    /**
     * The one-second audio progress timer. It is cleared before every play and on pause, seek,
     * completion and stopAudioTimer, so at most one tick stream keeps running.
     */
    private final
    @NonNull
    CompositeDisposable timerDisposables;
    private ChatListType listType;
    private
    @NonNull
    LiveInfo liveInfo;
    /**
     * Set from ConfigData.firstPage and pre-incremented by loadNextPage. The consumers below
     * compare it with 1 to tell the first page from later ones.
     */
    private int pageIndex;
    /**
     * Position in audioMessages of the audio message playing now or last played. The timer, pause
     * and completion handlers all read it.
     */
    private int audioIndex = 0;
    /**
     * When true, the next processMessages call clears photoUrls and audioMessages before refilling
     * them, even if pageIndex is past 1.
     */
    private boolean reloadPending;
    private GlobalMsg selectedMessage;
    /**
     * Adapter position of the last long-pressed message. repealMessage removes the item at this
     * index.
     */
    private int selectedPosition;
    /**
     * In the listen list this holds a Long live id and the String "guide" ahead of the GlobalMsg
     * entries. In the speak list, loaded pages hold only messages.
     */
    private Items items;
    private List<String> photoUrls;
    private List<GlobalMsg> audioMessages;
    private ChatManager chatManager;
    private BaseChatStrategy.OnReceiveListener receiveListener;

    /**
     * On the first page the list is cleared and, in the listen list, the two header items are put
     * back. After that the listen list appends each page at the end, while the speak list puts
     * each page at index 0. Example: speak page 1 [a, b] and then page 2 [c, d] give [c, d, a, b].
     */
    private Consumer<List<GlobalMsg>> appendMessages = list -> {
        if (pageIndex == 1) {
            items.clear();
            if (listType == ChatListType.LISTEN_LIST) {
                items.add(liveInfo.getId());
                items.add("guide");
            }
        }

        if (listType == ChatListType.LISTEN_LIST) {
            items.addAll(Stream.of(list).collect(Collectors.toList()));
        } else if (listType == ChatListType.SPEAK_LIST) {
            items.addAll(0, Stream.of(list).collect(Collectors.toList()));
        }
    };

    /**
     * Extends the side lists from a batch, counting only messages where isMsgEnabled is true. An
     * audio question attached to a message is queued before the message itself, so playback takes
     * the question first.
     */
    private Consumer<List<GlobalMsg>> processMessages = list -> {
        if (pageIndex == 1 || reloadPending) {
            photoUrls.clear();
            audioMessages.clear();
            reloadPending = false;
        }

        Stream.of(list).filter(GlobalMsg::isMsgEnabled).forEach(msg -> {
            if (msg.getQuestionMsg() != null && msg.getQuestionMsg().getContentType() == GlobalMsg.CONTENT_AUDIO) {
                audioMessages.add(msg.getQuestionMsg());
            }

            if (msg.getContentType() == GlobalMsg.CONTENT_AUDIO) {
                audioMessages.add(msg);
            }
        });

        // Video content goes in as well as images, so gallery indexes are counted over both kinds.
        photoUrls.addAll(Stream.of(list)
            .filter(GlobalMsg::isMsgEnabled)
            .filter(msg -> msg.getContentType() == GlobalMsg.CONTENT_IMAGE || msg.getContentType() == GlobalMsg.CONTENT_VIDEO)
            .map(GlobalMsg::getContent)
            .collect(Collectors.toList()));
    };

    public ChatListPresenter(@NonNull ChatListContract.View view, @NonNull ChatRepository chatRepository,
                      @NonNull UserRepository userRepository, @NonNull BaseSchedulerProvider schedulerProvider,
                      @NonNull LiveInfo liveInfo, ChatListType listType) {
        this.view = Preconditions.checkNotNull(view);
        this.chatRepository = Preconditions.checkNotNull(chatRepository);
        this.userRepository = Preconditions.checkNotNull(userRepository);
        this.schedulerProvider = Preconditions.checkNotNull(schedulerProvider);
        this.listType = Preconditions.checkNotNull(listType);
        this.liveInfo = liveInfo;
        this.chatManager = ChatManager.INSTANCE;
        requestDisposables = new CompositeDisposable();
        eventDisposables = new CompositeDisposable();
        timerDisposables = new CompositeDisposable();
        items = new Items();
        photoUrls = new ArrayList<>();
        audioMessages = new ArrayList<>();

        // The presenter registers itself with the view as the last step, after every field is set.
        this.view.setPresenter(this);
    }

    /**
     * Loads the first page and then attaches a listener to the ChatManager singleton. The listener
     * is kept in receiveListener so that stop can remove it.
     */
    @Override
    public void start() {
        loadFirstPage();

        // Maps the list type to a chat type so incoming messages meant for the other list are
        // dropped.
        int chatType = listType == ChatListType.LISTEN_LIST ? GlobalMsg.CHAT_LISTEN : GlobalMsg.CHAT_SPEAK;
        chatManager.addOnReceiveListener(receiveListener = msg -> {
            // A message that is not a repeal is added only when it came from a user other than the
            // current one and matches this list's chat type. Auto-scroll depends on whether the
            // view was already at the bottom.
            requestDisposables.add(userRepository.getCurrentUser()
                .filter(info -> info.getUserId() != msg.getSenderId())
                .filter(info -> msg.getChatType() == chatType)
                .filter(info -> msg.getContentType() != GlobalMsg.CONTENT_REPEAL)
                .observeOn(schedulerProvider.mainThreadScheduler())
                .subscribe(info -> addMessage(msg, view.isScrolledToBottom())));

            // Type 5 messages remove an earlier message with the same id, wherever it stands;
            // positions past the end after the removal are skipped. The side lists are then
            // rebuilt from the items that remain.
            requestDisposables.add(Flowable.just(msg)
                .filter(msg1 -> msg1.getContentType() == GlobalMsg.CONTENT_REPEAL)
                .observeOn(schedulerProvider.mainThreadScheduler())
                .subscribe(msg1 -> {
                    IntStream.range(0, items.size())
                        .filter((IntPredicate) index -> items != null && index < items.size())
                        .filter((IntPredicate) index -> items.get(index) instanceof GlobalMsg)
                        .forEach(index -> {
                            if (((GlobalMsg) items.get(index)).getMsgId() == msg.getMsgId()) {
                                items.remove(index);
                                view.updateList(false);
                            }
                        });

                    // Setting reloadPending makes processMessages clear and rebuild photoUrls and
                    // audioMessages from every GlobalMsg left in items.
                    requestDisposables.add(Flowable.just(items)
                        .doOnNext(items -> reloadPending = true)
                        .map(items -> Stream.of(items)
                            .filter(item -> item instanceof GlobalMsg)
                            .map(item -> (GlobalMsg) item)
                            .collect(Collectors.toList()))
                        .doOnNext(processMessages)
                        .subscribe(list -> reloadPending = false));
                }));
        });
    }

    /**
     * Appends at the end in both list types and extends the matching side list. Scrolling happens
     * after updateList so the new row already exists.
     */
    @Override
    public void addMessage(GlobalMsg msg, boolean autoScroll) {
        requestDisposables.add(Flowable.just(msg)
            .doOnNext(msg1 -> items.add(msg1))
            .doOnNext(msg1 -> {
                if (msg1.getContentType() == GlobalMsg.CONTENT_IMAGE || msg1.getContentType() == GlobalMsg.CONTENT_VIDEO) {
                    photoUrls.add(msg1.getContent());
                } else if (msg1.getContentType() == GlobalMsg.CONTENT_AUDIO) {
                    audioMessages.add(msg1);
                }
            })
            .doOnNext(msg1 -> view.updateList(false))
            .subscribe(msg1 -> {
                if (autoScroll) {
                    view.scrollToBottom();
                }
            }));
    }

    /**
     * The Long and String binders are registered only for the listen list, matching the header
     * items that appendMessages inserts there.
     */
    @Override
    public void registerAdapters(MultiTypeAdapter adapter) {
        if (listType == ChatListType.LISTEN_LIST) {
            adapter.register(Long.class, new InviteAdapter());
            adapter.register(String.class, new GuideAdapter());
        }

        // The linker maps messageType 1 to 5 onto binders 0 to 4 in the order shown. For example,
        // messageType 3 gives index 2, which is ConAudioAdapter.
        adapter.register(GlobalMsg.class)
            .to(new ConTextAdapter(),
                new ConImageAdapter(),
                new ConAudioAdapter(),
                new ConVideoAdapter(),
                new ConReplyAdapter())
            .withLinker(msg -> msg.getMessageType() - 1);
    }

    /**
     * The listener is removed first, so later incoming messages add no new subscriptions after the
     * containers are cleared.
     */
    @Override
    public void stop() {
        chatManager.removeOnReceiveListener(receiveListener);
        requestDisposables.clear();
        eventDisposables.clear();
        timerDisposables.clear();
    }

    @Override
    public ChatListType getListType() {
        return listType;
    }

    @Override
    public void subscribeEvents() {
        // Removes whatever item is at the event's position; in the listen list that is where the
        // guide header sits.
        eventDisposables.add(RxBus.getInstance()
            .getFlowable(CloseGuideEvent.class)
            .doOnNext(event -> items.remove(event.position))
            .subscribe(event -> view.updateList(false)));

        // Opens the gallery at the URL's index in photoUrls, which is -1 when the URL is missing.
        // The cast works because photoUrls is built as an ArrayList.
        eventDisposables.add(RxBus.getInstance()
            .getFlowable(PhotoViewEvent.class)
            .filter(event -> photoUrls != null && photoUrls.size() > 0)
            .subscribe(event -> view.showPhotos((ArrayList<String>) photoUrls, photoUrls.indexOf(event.url))));

        eventDisposables.add(RxBus.getInstance()
            .getFlowable(VideoViewEvent.class)
            .filter(event -> !TextUtils.isEmpty(event.url))
            .subscribe(event -> view.playVideo(event.url)));

        // audio
        eventDisposables.add(RxBus.getInstance()
            .getFlowable(PlayAudioEvent.class)
            .subscribe(event -> playAudio(event.msgId)));

        // Stops the timer and marks the current audio as paused. playAudio then sees isAudioPause
        // and seeks instead of starting over.
        eventDisposables.add(RxBus.getInstance()
            .getFlowable(PauseAudioEvent.class)
            .doOnNext(event -> timerDisposables.clear())
            .doOnNext(event -> audioMessages.get(audioIndex).setAudioState(GlobalMsg.AUDIO_PAUSE))
            .doOnNext(event -> view.updateList(false))
            .subscribe(event -> view.pauseAudio())
        );

        // Stops the timer and the player without changing the message's audio state.
        eventDisposables.add(RxBus.getInstance()
            .getFlowable(SeekAudioEvent.class)
            .doOnNext(event -> timerDisposables.clear())
            .subscribe(event -> view.pauseAudio())
        );

        eventDisposables.add(RxBus.getInstance()
            .getFlowable(RestartAudioEvent.class)
            .subscribe(event -> playAudio(event.msgId)));

        // A finished clip advances to the next audio message in audioMessages.
        eventDisposables.add(RxBus.getInstance()
            .getFlowable(CompletionAudioEvent.class)
            .subscribe(event -> playNextAudio()));

        eventDisposables.add(RxBus.getInstance()
            .getFlowable(MessageLongClickEvent.class)
            .subscribe(event -> onMessageLongClick(event.position)));

        eventDisposables.add(RxBus.getInstance()
            .getFlowable(UserAvatarClickEvent.class)
            .subscribe(event -> view.showUserInfo(event.userId, liveInfo.getId(), liveInfo.isEditEnable())));
    }

    @Override
    public void unsubscribeEvents() {
        eventDisposables.clear();
        timerDisposables.clear();
    }

    @Override
    public void loadFirstPage() {
        // Resets the page counter, so appendMessages and processMessages treat the result as the
        // first page and clear old data.
        pageIndex = ConfigData.firstPage;
        loadMessages(pageIndex);
    }

    @Override
    public void loadNextPage() {
        // Pre-increments, so the counter moves ahead before the request is made and stays ahead if
        // the load fails.
        loadMessages(++pageIndex);
    }

    /**
     * Builds one request and shares it among three subscribers. cache() lets them reuse a single
     * network call instead of sending one each. The parameter hides the field, and each filter
     * tests the page that was requested. On error the indicator is hidden and the stream completes
     * empty, so none of the three subscribers runs.
     */
    private void loadMessages(int pageIndex) {
        view.setLoadingIndicator(true);
        Flowable<BaseList<GlobalMsg>> flowable;
        // Any list type other than SPEAK_LIST loads lecture messages.
        switch (listType) {
            // 倾听列表
            case LISTEN_LIST:
                flowable = chatRepository.getLectureMessages(liveInfo.getId(), pageIndex);
                break;
            // 发言列表
            case SPEAK_LIST:
                flowable = chatRepository.getChatMessages(liveInfo.getId(), pageIndex);
                break;
            default:
                flowable = chatRepository.getLectureMessages(liveInfo.getId(), pageIndex);
        }

        Flowable<BaseList<GlobalMsg>> observable = flowable
            .doOnError(throwable -> view.setLoadingIndicator(false))
            .onErrorResumeNext(Flowable.empty())
            .cache();

        // First page: the view's adapter receives the whole items list. The speak list then
        // scrolls to the last item, where the newest message sits.
        requestDisposables.add(observable.filter(Results.getSuccessFilter())
            .filter(list -> pageIndex == 1)
            .map(BaseList::getItems)
            .doOnNext(appendMessages)
            .doOnNext(processMessages)
            .map(list -> items)
            .observeOn(schedulerProvider.mainThreadScheduler())
            .doOnNext(items -> view.setLoadingIndicator(false))
            .doOnNext(view::setAdapterItems)
            .filter(items -> listType == ChatListType.SPEAK_LIST)
            .subscribe(items -> view.scrollToPosition(items.size() - 1)));

        // Later pages: the items were already changed in place, so only a refresh is needed. The
        // speak list scrolls to list.size(), the first row below the new block. For example, after
        // 20 rows are prepended it scrolls to 20, the row that was at the top before.
        requestDisposables.add(observable.filter(Results.getSuccessFilter())
            .filter(list -> pageIndex > 1)
            .map(BaseList::getItems)
            .doOnNext(appendMessages)
            .doOnNext(processMessages)
            .observeOn(schedulerProvider.mainThreadScheduler())
            .doOnNext(list -> view.setLoadingIndicator(false))
            .doOnNext(list -> view.updateList(false))
            .filter(list -> listType == ChatListType.SPEAK_LIST)
            .subscribe(list -> view.scrollToPosition(list.size())));

        // A later page with no items shows the no-more-data toast.
        requestDisposables.add(observable.filter(Results.getSuccessFilter())
            .filter(list -> pageIndex > 1)
            .filter(list -> list.getItems().size() == 0)
            .observeOn(schedulerProvider.mainThreadScheduler())
            .subscribe(list -> view.showNoMoreData()));
    }

    @Override
    public void startAudioTimer() {
        Log.i("Audio", "test");
        // Ticks at once and then every second. Each tick adds one to the duration of the message
        // at audioIndex and refreshes the list, so duration counts the seconds played.
        timerDisposables.add(Flowable.interval(0L, 1L, TimeUnit.SECONDS)
            .observeOn(schedulerProvider.mainThreadScheduler())
            .map(tick -> audioMessages.get(audioIndex))
            .doOnNext(msg -> msg.setAudioDuration(msg.getAudioDuration() + 1))
            .subscribe(msg -> view.updateList(false)));
    }

    @Override
    public void stopAudioTimer() {
        timerDisposables.clear();
    }

    /**
     * Stops the timer, resets the old message, finds the requested one, marks it read, then plays,
     * resumes or downloads it before prefetching the next clip.
     */
    private void playAudio(long msgId) throws IOException {
        timerDisposables.clear();

        if (audioMessages == null || audioMessages.size() == 0) {
            return;
        }

        // The previously current message goes back to normal unless it is the one requested or has
        // already finished.
        if (audioIndex != -1 && audioMessages.size() > audioIndex && audioMessages.get(audioIndex).getMsgId() != msgId
            && !audioMessages.get(audioIndex).isAudioCompletion()) {
            audioMessages.get(audioIndex).setAudioState(GlobalMsg.AUDIO_NORMAL);
        }

        // If no message has this id, audioIndex keeps its earlier value.
        for (int i = 0; i < audioMessages.size(); i++) {
            if (audioMessages.get(i).getMsgId() == msgId) {
                audioIndex = i;
                break;
            }
        }
        final GlobalMsg msg = audioMessages.get(audioIndex);

        // Messages with id 0 are not reported as read.
        if (msg.getMsgId() != 0) {
            markAsRead(msg);
        }

        File file = null;
        // Content is used as a local path when that file exists. Otherwise PathUtils gives the
        // cache file for that content.
        if (new File(msg.getContent()).exists()) {
            file = new File(msg.getContent());
        } else {
            file = PathUtils.createAudioFile(AppLike.getContext(), msg.getContent());
        }

        if (file == null) {
            return;
        }

        // An existing file that is not paused starts from its duration counter. An existing paused
        // file resumes by seeking there. A missing file shows the loading state until the download
        // finishes.
        if (file.exists() && !msg.isAudioPause()) {
            view.playAudio(file.getAbsolutePath(), msg.getAudioDuration());
            msg.setAudioState(GlobalMsg.AUDIO_PLAYING);
        } else if (file.exists()) {
            view.seekAudio(msg.getAudioDuration());
            msg.setAudioState(GlobalMsg.AUDIO_PLAYING);
        } else {
            msg.setAudioState(GlobalMsg.AUDIO_LOADING);
            view.updateList(false);

            final File finalFile = file;
            requestDisposables.add(chatRepository.downloadFile(msg.getContent(),
                PathUtils.createAudioFile(AppLike.getContext(), msg.getContent()), null)
                .observeOn(schedulerProvider.mainThreadScheduler())
                .doOnNext(downloaded -> msg.setAudioState(GlobalMsg.AUDIO_PLAYING))
                .subscribe(ready -> view.playAudio(finalFile.getAbsolutePath(), msg.getAudioDuration())));
        }

        // prefetch the next audio message
        if (audioIndex < audioMessages.size() - 1) {
            // Content is checked as a local path, and if missing it is downloaded into its cache
            // file with the result ignored.
            String content = audioMessages.get(audioIndex + 1).getContent();
            File therefore = new File(content);
            if (!therefore.exists()) {
                requestDisposables.add(chatRepository.downloadFile(content,
                    PathUtils.createAudioFile(AppLike.getContext(), content), null)
                    .subscribe());
            }
        }
    }

    private void markAsRead(GlobalMsg msg) {
        // The local read flag is set before the server call, so replaying the message sends no
        // further update. The server receives status 1 and its reply is ignored.
        if (msg.getReadType() != GlobalMsg.MESSAGE_READ) {
            msg.setReadType(GlobalMsg.MESSAGE_READ);
            requestDisposables.add(chatRepository.updateMessageStatus(msg.getMsgId(), 1)
                .subscribe());
        }
    }

    private void playNextAudio() {
        // Marks the current clip completed and resets its counter to 0, then plays the next one.
        // Nothing follows the last one.
        timerDisposables.clear();

        if (audioIndex < 0 || audioMessages == null || audioMessages.size() == 0) {
            return;
        }

        audioMessages.get(audioIndex).setAudioState(GlobalMsg.AUDIO_COMPLETION);
        audioMessages.get(audioIndex).setAudioDuration(0);
        view.updateList(false);

        requestDisposables.add(Flowable.just(audioIndex)
            .filter(index -> index < audioMessages.size() - 1)
            .subscribe(index -> playAudio(audioMessages.get(index + 1).getMsgId())));
    }

    @Override
    public LiveInfo getLiveInfo() {
        return liveInfo;
    }

    @Override
    public void reloadGlobalMessages() {
        // Rebuilds photoUrls and audioMessages from every GlobalMsg now in items, using
        // reloadPending to force the clear.
        requestDisposables.add(Flowable.just(items)
            .doOnNext(items1 -> reloadPending = true)
            .map(items1 -> Stream.of(items1)
                .filter(item -> item instanceof GlobalMsg)
                .map(item -> (GlobalMsg) item)
                .collect(Collectors.toList()))
            .doOnNext(processMessages)
            .subscribe(list -> reloadPending = false));
    }

    @Override
    public void replyMessage() {
        RxBus.getInstance().post(new ReplyMessageEvent(selectedMessage));
    }

    /**
     * The server's message is shown as a toast whether or not the call succeeds. On success every
     * message gets charge type 1. The selected message is then set to 4, and because that step
     * runs after the loop it keeps 4.
     */
    @Override
    public void unlockMessage() {
        requestDisposables.add(chatRepository.fetchStatus(liveInfo.getId(), selectedMessage.getMsgId())
            .onErrorResumeNext(Flowable.empty())
            .observeOn(schedulerProvider.mainThreadScheduler())
            .doOnNext((Consumer<BaseField>) field -> ToastUtil.getInstance().showToast(field.message))
            .filter(Results.getSuccessFilter())
            .doOnNext((Consumer<BaseField>) field -> Stream.of(items).filter((Predicate<Object>) item -> item instanceof GlobalMsg)
                .forEach(item -> ((GlobalMsg) item).setChargeType(1)))
            .doOnNext(new Consumer<BaseField>() {
                @Override
                public void accept(BaseField aVoid) {
                    selectedMessage.setChargeType(4);
                }
            })
            .subscribe((Consumer<BaseField>) field -> view.updateList(false))
        );

    }

    /**
     * Fails at once through Preconditions if nothing is selected. On success it removes the item
     * at selectedPosition, posts a RepealMessageEvent with the server response, and rebuilds the
     * side lists.
     */
    @Override
    public void repealMessage() {
        int chatType = listType == ChatListType.LISTEN_LIST ? GlobalMsg.CHAT_LISTEN : GlobalMsg.CHAT_SPEAK;
        Preconditions.checkNotNull(selectedMessage);
        requestDisposables.add(chatRepository.retractMessage(selectedMessage.getMsgId(), chatType)
            .observeOn(schedulerProvider.mainThreadScheduler())
            .doOnNext(msg -> ToastUtil.getInstance().showToast(msg.message))
            .filter(Results.getSuccessFilter())
            .doOnNext(msg -> items.remove(selectedPosition))
            .doOnNext(msg -> RxBus.getInstance().post(new RepealMessageEvent(msg)))
            .map(msg -> Stream.of(items)
                .filter(item -> item instanceof GlobalMsg)
                .map(item -> (GlobalMsg) item)
                .collect(Collectors.toList()))
            .doOnNext(list -> reloadPending = true)
            .doOnNext(processMessages)
            .subscribe(list -> view.updateList(false)));
    }

    @Override
    public void reeditMessage() {
        // Marks the message as editing and redraws before posting the event, so the row shows the
        // change right away.
        selectedMessage.setEditing(true);
        view.updateList(false);
        RxBus.getInstance().post(new ReeditMessageEvent(selectedMessage));
    }

    /**
     * Header items are ignored. With edit rights, the speak list shows the send menu for
     * right-side messages and the receive menu for the rest, and the listen list shows the listen
     * menu. Without edit rights, only the speak list shows the receive menu, and only for the
     * current user's own messages.
     */
    private void onMessageLongClick(int position) {
        if (!(items.get(position) instanceof GlobalMsg)) {
            return;
        }

        selectedPosition = position;
        selectedMessage = (GlobalMsg) items.get(position);
        if (liveInfo.isEditEnable()) {
            if (listType == ChatListType.SPEAK_LIST) {
                if (selectedMessage.getDirection() == GlobalMsg.RIGHT_DIR) {
                    view.showSendMenu();
                } else {
                    view.showReceiveMenu();
                }
            } else {
                view.showListenMenu();
            }
        } else if (listType == ChatListType.SPEAK_LIST) {
            requestDisposables.add(userRepository.getCurrentUser()
                .observeOn(schedulerProvider.mainThreadScheduler())
                .filter(info -> info.getUserId() == selectedMessage.getSenderId())
                .subscribe(info -> view.showReceiveMenu()));
        }
    }
}
