/*
 * Fetches share details for one target id and turns them into a WeChat webpage share.
 * shareToWeChat and shareToQq differ only in the scene number (0 or 1) they pass to shareInfo.
 * shareInfo turns on the loading indicator and runs one cached repository request that feeds two
 * subscribers. The success branch loads a 50x50 thumbnail off the main thread, attaches it as PNG
 * bytes and calls sendToWeChat, while the failure branch toasts the server message. stop clears
 * every subscription still in flight.
 */
package com.zensalio.live.ui.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.zensalio.live.AppLike;
import com.zensalio.live.R;
import com.zensalio.live.data.api.FuncS;
import com.zensalio.live.data.api.Results;
import com.zensalio.live.data.user.UserRepository;
import com.zensalio.live.data.user.model.ShareInfo;
import com.zensalio.live.modules.image.ImageConfig;
import com.zensalio.live.modules.image.ImageLoader;
import com.zensalio.live.ui.contract.ShareContract;
import com.zensalio.live.utils.Preconditions;
import com.zensalio.live.utils.ToastUtil;
import com.zensalio.live.utils.schedulers.BaseSchedulerProvider;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;

import java.io.ByteArrayOutputStream;

public class ShareLivePresenter implements ShareContract.Presenter {

    @NonNull
    private final ShareContract.View view;

    @NonNull
    private final UserRepository repository;

    @NonNull
    private final BaseSchedulerProvider provider;

    @NonNull
    private final CompositeDisposable disposables;

    /**
     * Id passed to getShareInfo on every share; it is set once, in the constructor.
     */
    private long targetId;

    public ShareLivePresenter(@NonNull ShareContract.View shareLiveView, @NonNull UserRepository repository,
                              @NonNull BaseSchedulerProvider provider, long targetId) {
        this.view = Preconditions.checkNotNull(shareLiveView);
        this.repository = Preconditions.checkNotNull(repository);
        this.provider = Preconditions.checkNotNull(provider);
        this.targetId = targetId;

        this.disposables = new CompositeDisposable();

        // The view receives this presenter here, before any share method can be called on it.
        this.view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void shareToWeChat(Context context) {
        shareInfo(context, 0);
    }

    @Override
    public void shareToQq(Context context) {
        shareInfo(context, 1);
    }

    @Override
    public void stop() {
        disposables.clear();
    }

    private void shareInfo(Context context, int scene) {
        view.setLoadingIndicator(true);
        // cache makes both branches below share one upstream subscription, so the repository
        // request runs once per share and both branches see the same response. The indicator is
        // hidden here on any response or error.
        Flowable<ShareInfo> shareInfoFlowable = repository.getShareInfo(targetId)
                .observeOn(provider.mainThreadScheduler())
                .doOnNext(info -> view.setLoadingIndicator(false))
                .doOnError(throwable -> {
                    view.setLoadingIndicator(false);
                }).cache();
        // Successful responses: load the thumbnail and send the share request
        disposables.add(shareInfoFlowable
                .observeOn(provider.computationScheduler())
                .filter(Results.getSuccessFilter())
                .doOnNext(info -> info.setScene(scene))
                .doOnNext(userInfo -> {

                    // This runs on the computation scheduler chosen above, which keeps the bitmap
                    // load off the main thread before the result hops back to it for sending.
                    Bitmap bitmap = ImageLoader.getInstance().loadBitmap(context, ImageConfig.builder()
                            .url(userInfo.getPicture())
                            .placeholder(R.mipmap.ic_launcher)
                            .size(50, 50).build());
                    ByteArrayOutputStream output = new ByteArrayOutputStream();
                    // PNG is lossless, so Android ignores the quality value 100; the bytes become
                    // the message thumbnail in sendToWeChat.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
                    userInfo.setImgByte(output.toByteArray());
                })
                .observeOn(provider.mainThreadScheduler())
                .doOnNext(shareInfo -> view.setLoadingIndicator(false))
                .subscribe(info ->
                    sendToWeChat(info)
                , throwable -> view.setLoadingIndicator(false))
        );

        // Failed responses: show the server message
        disposables.add(shareInfoFlowable
                .filter(FuncS.negate(Results.getSuccessFilter()))
                .subscribe(field -> ToastUtil.getInstance().showToast(field.message),
                        throwable -> view.setLoadingIndicator(false))
        );
    }

    /**
     * Builds a webpage message from the share info's URL, title, body and thumbnail bytes, then
     * sends it through the app-wide WeChat API with the scene stored on the info.
     */
    private void sendToWeChat(ShareInfo shareInfo) {
        WXWebpageObject webPage = new WXWebpageObject();
        webPage.webpageUrl = shareInfo.getShareUrl();
        WXMediaMessage msg = new WXMediaMessage(webPage);
        msg.title = shareInfo.getTitle();
        msg.description = shareInfo.getBody();
        msg.thumbData = shareInfo.getImgByte();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction field is the send time in milliseconds, written as decimal text.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // The scene was set on the info by the success branch, so it is 0 or 1 depending on which
        // share method started the share.
        req.scene = shareInfo.getScene();
        AppLike.wxApi.sendReq(req);
    }
}
