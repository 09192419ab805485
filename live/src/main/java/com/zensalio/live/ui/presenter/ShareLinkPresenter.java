/*
 * Shares a link from a ShareInfo to WeChat as a web page message with a thumbnail. Both share
 * methods set a WeChat scene on the same ShareInfo, load its picture as a 50x50 bitmap on the
 * computation scheduler and store the PNG bytes in it. They then build and send the request on the
 * main thread. start does nothing, and stop clears pending share work.
 */
package com.zensalio.live.ui.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.zensalio.live.AppLike;
import com.zensalio.live.R;
import com.zensalio.live.data.user.model.ShareInfo;
import com.zensalio.live.modules.image.ImageConfig;
import com.zensalio.live.modules.image.ImageLoader;
import com.zensalio.live.ui.contract.ShareContract;
import com.zensalio.live.utils.Preconditions;
import com.zensalio.live.utils.schedulers.BaseSchedulerProvider;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;

import java.io.ByteArrayOutputStream;

public class ShareLinkPresenter implements ShareContract.Presenter {

    @NonNull
    private final ShareContract.View view;

    @NonNull
    private final ShareInfo shareInfo;

    @NonNull
    private final BaseSchedulerProvider schedulerProvider;

    @NonNull
    private final CompositeDisposable disposables;

    public ShareLinkPresenter(@NonNull ShareContract.View view,
                              @NonNull BaseSchedulerProvider schedulerProvider,
                              @NonNull ShareInfo shareInfo) {
        this.view = Preconditions.checkNotNull(view);
        // This one ShareInfo is changed by every share call, so each call overwrites the scene and
        // image bytes left by the one before.
        this.shareInfo = Preconditions.checkNotNull(shareInfo);
        this.schedulerProvider = Preconditions.checkNotNull(schedulerProvider);
        this.disposables = new CompositeDisposable();

        this.view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {
        disposables.clear();
    }

    @Override
    public void shareToWeChat(Context context) {
        // observeOn moves the scene change and the blocking bitmap load off the calling thread
        // before any of that work runs.
        disposables.add(Flowable.just(shareInfo)
                .observeOn(schedulerProvider.computationScheduler())
                .doOnNext(info -> info.setScene(SendMessageToWX.Req.WXSceneSession))
                .doOnNext(info -> {
                    // Any exception in this step, such as compress on a null bitmap, is swallowed
                    // by onErrorResumeNext below, and nothing is sent.
                    Bitmap bitmap = ImageLoader.getInstance().loadBitmap(context, ImageConfig.builder()
                            .url(info.getPicture())
                            .placeholder(R.mipmap.ic_launcher)
                            .size(50, 50)
                            .build());
                    ByteArrayOutputStream output = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
                    info.setImgByte(output.toByteArray());
                })
                .observeOn(schedulerProvider.mainThreadScheduler())
                .onErrorResumeNext(Flowable.empty())
                .doOnNext(info -> view.setLoadingIndicator(false))
                .subscribe(info -> sendToWeChat(info))
        );
    }

    @Override
    public void shareToQq(Context context) {
        disposables.add(Flowable.just(shareInfo)
                .observeOn(schedulerProvider.computationScheduler())
                .doOnNext(info -> info.setScene(SendMessageToWX.Req.WXSceneTimeline))
                .doOnNext(info -> {
                    Bitmap bitmap = ImageLoader.getInstance().loadBitmap(context, ImageConfig.builder()
                            .url(info.getPicture())
                            .placeholder(R.mipmap.ic_launcher)
                            .size(50, 50)
                            .build());
                    ByteArrayOutputStream output = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
                    info.setImgByte(output.toByteArray());
                })
                .observeOn(schedulerProvider.mainThreadScheduler())
                .onErrorResumeNext(Flowable.empty())
                .doOnNext(info -> view.setLoadingIndicator(false))
                .subscribe(info -> sendToWeChat(info))
        );
    }

    /**
     * Wraps the share URL in a web page object, attaches the title, body and thumbnail bytes, and
     * sends it through the app-wide WeChat API held by AppLike. The indicator is shown before the
     * sendReq call and hidden after it.
     */
    private void sendToWeChat(ShareInfo info) {
        view.setLoadingIndicator(true);

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = info.getShareUrl();

        WXMediaMessage message = new WXMediaMessage(webpage);
        message.title = info.getTitle();
        message.description = info.getBody();
        message.thumbData = info.getImgByte();

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as this request's transaction id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = message;
        req.scene = info.getScene();
        AppLike.wxApi.sendReq(req);

        view.setLoadingIndicator(false);
    }

}
