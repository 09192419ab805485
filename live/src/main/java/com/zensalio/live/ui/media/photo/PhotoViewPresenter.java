/*
 * Holds a fixed photo URL, asks the view to load it on start, and saves it to a local picture file
 * on request. A save runs the image download and copy on the computation scheduler and reports
 * back on the main thread; stop cancels any save still running.
 */
package com.zensalio.live.ui.media.photo;

import android.content.Context;
import android.support.annotation.NonNull;

import com.zensalio.live.modules.image.ImageConfig;
import com.zensalio.live.modules.image.ImageLoader;
import com.zensalio.live.utils.FileUtil;
import com.zensalio.live.utils.PathUtils;
import com.zensalio.live.utils.Preconditions;
import com.zensalio.live.utils.schedulers.BaseSchedulerProvider;

import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;

import java.io.File;

public class PhotoViewPresenter implements PhotoViewContract.Presenter {

    @NonNull
    private final PhotoViewContract.View view;

    @NonNull
    private final BaseSchedulerProvider schedulerProvider;

    @NonNull
    private final CompositeDisposable disposables ;

    @NonNull
    private final String photoUrl;

    public PhotoViewPresenter(@NonNull PhotoViewContract.View view,
                              @NonNull BaseSchedulerProvider schedulerProvider,
                              @NonNull String photoUrl) {
        this.view = Preconditions.checkNotNull(view);
        this.schedulerProvider = Preconditions.checkNotNull(schedulerProvider);
        this.disposables = new CompositeDisposable();
        this.photoUrl = photoUrl;

        // Registering with the view here means constructing the presenter is enough to wire it to
        // the fragment.
        view.setPresenter(this);
    }

    @Override
    public void start() {
        view.loadPhoto(photoUrl);
    }

    @Override
    public void savePhoto(Context context) {
        File pictureFile = PathUtils.getPictureFile(context, photoUrl);
        // A file that is missing or zero bytes long counts as not saved, so an empty leftover file
        // is overwritten rather than reported as existing.
        if (!pictureFile.exists() || pictureFile.length() <= 0) {
            // The loaded image file is copied into pictureFile after creating it if needed. If
            // createNewFile returns false the item is dropped, and any thrown error ends the
            // stream quietly, so in both cases the view gets no callback.
            disposables.add(Flowable
                    .just(photoUrl)
                    .map(photoUrl -> ImageLoader.getInstance().loadFile(context, ImageConfig
                            .builder().url(photoUrl).size(-1,-1).build()))
                    .filter(imageFile -> pictureFile.exists() || pictureFile.createNewFile())
                    .doOnNext(imageFile -> FileUtil.copyFile(imageFile, pictureFile))
                    .onErrorResumeNext(Flowable.empty())
                    .subscribeOn(schedulerProvider.computationScheduler())
                    .observeOn(schedulerProvider.mainThreadScheduler())
                    .subscribe(imageFile -> view.showSavedPhoto(pictureFile))
            );
        } else {
            this.view.showPhotoExists(pictureFile);
        }
    }

    @Override
    public void stop() {
        disposables.clear();
    }

    @Override
    public String getPhotoUrl() {
        return this.photoUrl;
    }
}
