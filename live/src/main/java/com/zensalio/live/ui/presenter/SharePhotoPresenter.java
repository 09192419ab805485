/*
 * Shares a single image to WeChat, taking it either from a location string or from Base64 text
 * given at construction. sharePhoto picks the source by looking for a file extension in the string
 * and loads the bitmap on the computation scheduler. Back on the main thread, it clears the
 * loading indicator and sends an image message with the caller's scene: 0 from shareToWeChat, 1
 * from shareToQq. stop clears any pending load.
 */
package com.zensalio.live.ui.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.util.Base64;

import com.zensalio.live.AppLike;
import com.zensalio.live.R;
import com.zensalio.live.modules.image.ImageConfig;
import com.zensalio.live.modules.image.ImageLoader;
import com.zensalio.live.ui.contract.ShareContract;
import com.zensalio.live.utils.Preconditions;
import com.zensalio.live.utils.schedulers.BaseSchedulerProvider;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;

public class SharePhotoPresenter implements ShareContract.Presenter {

    @NonNull
    private final ShareContract.View view;

    @NonNull
    private final BaseSchedulerProvider provider;

    /**
     * Holds either an image location containing a known extension or Base64-encoded image bytes;
     * sharePhoto tells the two apart.
     */
    @NonNull
    private final String imageData;

    @NonNull
    private final CompositeDisposable disposables;

    public SharePhotoPresenter(@NonNull ShareContract.View shareLiveView,
                              @NonNull BaseSchedulerProvider provider, @NonNull String imageData) {
        this.view = Preconditions.checkNotNull(shareLiveView);
        this.provider = Preconditions.checkNotNull(provider);
        // A null string fails here at construction, so the contains checks in sharePhoto always
        // have text to test.
        this.imageData = Preconditions.checkNotNull(imageData);

        this.disposables = new CompositeDisposable();

        this.view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void shareToWeChat(Context context) {
        sharePhoto(context, 0);
    }

    @Override
    public void shareToQq(Context context) {
        sharePhoto(context, 1);
    }

    @Override
    public void stop() {
        disposables.clear();
    }

    private void sharePhoto(Context context, int scene) {
        view.setLoadingIndicator(true);

        Flowable<Bitmap> bitmapFlowable;
        // This is a plain substring test. "a/b.jpeg" does not contain ".jpg", which is why ".jpeg"
        // is checked separately. ".png" anywhere in the text, not only at the end, also selects
        // the location branch.
        if (imageData.contains(".jpg")
                || imageData.contains(".png")
                || imageData.contains(".jpeg")) {
             // Flowable.just emits only when subscribed, so with subscribeOn below, the map and
             // its image load run on the computation scheduler.
             bitmapFlowable = Flowable.just(imageData)
                    .map(imageUrl -> {
                        return ImageLoader.getInstance().loadBitmap(context, ImageConfig.builder()
                            .placeholder(R.mipmap.ic_launcher)
                            .url(imageData)
                            .size(-1, -1)
                            .build());
                    }).cache();
        } else {
            // Not an image path: the string holds Base64-encoded image data
            // The Base64 decode runs inside the stream, so malformed input reaches the error
            // handler instead of throwing from sharePhoto itself.
            bitmapFlowable = Flowable.just(imageData)
                    .map(imageUrl -> {
                        final byte[] data = Base64.decode(imageData, Base64.DEFAULT);
                        return ImageLoader.getInstance().loadBitmap(context, ImageConfig.builder()
                                    .placeholder(R.mipmap.ic_launcher)
                                    .bytes(data)
                                    .size(-1, -1)
                                    .build());
                    }).cache();
        }
        // The loading indicator is cleared when a bitmap arrives or loading fails. The scene captured from the
        // caller travels with it to the request.
        disposables.add(bitmapFlowable
                .subscribeOn(provider.computationScheduler())
                .observeOn(provider.mainThreadScheduler())
                .doOnNext(bitmap -> view.setLoadingIndicator(false))
                .subscribe(bitmap ->
                        sendBitmapToWeChat(bitmap, scene),
                        throwable -> view.setLoadingIndicator(false)
                )
        );
    }

    /**
     * Wraps the bitmap in an image object and sends it through the app-wide WeChat API; title and
     * thumbnail are never set. The transaction field carries the send time in milliseconds.
     */
    private void sendBitmapToWeChat(Bitmap bitmap, int scene) {
        WXImageObject webPage = new WXImageObject(bitmap);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = webPage;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = scene;
        AppLike.wxApi.sendReq(req);
    }
}
