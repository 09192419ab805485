/*
 * Shows one photo full screen with zoom enabled and lets the user save it: a tap on the photo goes
 * back, and a tap on the download button asks the presenter to save. Lifecycle and visibility
 * changes are forwarded to the presenter (start on resume, stop on pause), and the presenter
 * answers through showSavedPhoto or showPhotoExists. The photo URL survives recreation through the
 * saved state bundle, from which a new presenter is built in onCreateView.
 */
package com.zensalio.live.ui.media.photo;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bm.library.PhotoView;
import com.zensalio.live.R;
import com.zensalio.live.data.ConfigData;
import com.zensalio.live.data.RepositoryProxy;
import com.zensalio.live.modules.image.ImageConfig;
import com.zensalio.live.modules.image.ImageLoader;
import com.zensalio.live.ui.FragmentLifeCycle;
import com.zensalio.live.utils.Preconditions;
import com.zensalio.live.utils.ToastUtil;
import com.jakewharton.rxbinding2.view.RxView;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class PhotoViewFragment extends Fragment implements FragmentLifeCycle, PhotoViewContract.View {
    @BindView(R.id.photo_view)
    PhotoView photoView;
    @BindView(R.id.download)
    ImageButton download;

    Unbinder unbinder;
    private PhotoViewContract.Presenter presenter;

    public PhotoViewFragment() {
        // Requires empty public constructor
    }

    /**
     * Arguments are empty; the URL lives in the presenter, which must be attached through
     * setPresenter before the fragment resumes, because onResume and onPause call it without a
     * null check.
     */
    public static PhotoViewFragment newInstance() {
        Bundle args = new Bundle();

        PhotoViewFragment fragment = new PhotoViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onVisible() {
        // Becoming visible reruns the resume path, so the presenter loads the photo again.
        onResume();
    }

    @Override
    public void setPresenter(@NonNull PhotoViewContract.Presenter presenter) {
        this.presenter = Preconditions.checkNotNull(presenter);
    }

    @Override
    public void	showSavedPhoto(File pictureFile) {
        ToastUtil.getInstance().showToast(getString(R.string.toast_photo_save, pictureFile));
        // After the toast, the media scanner broadcast lets the saved file show up in gallery apps
        // without waiting for a rescan.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri file = Uri.fromFile(pictureFile);
        mediaScanIntent.setData(file);
        getActivity().sendBroadcast(mediaScanIntent);
    }

    @Override
    public void	loadPhoto(String photoUrl) {
        ImageLoader.getInstance().loadAll(getContext(), ImageConfig.builder().url(photoUrl)
                .placeholder(R.mipmap.ic_default).imageView(photoView).build());
    }

    @Override
    public void onInvisible() {
        // Hiding the fragment goes through onPause, which stops the presenter and cancels a save
        // still in progress.
        onPause();
    }

    @Override
    public void showPhotoExists(File existingFile) {
        ToastUtil.getInstance().showToast(getString(R.string.toast_photo_exists, existingFile));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.frag_photo_view, container, false);
        unbinder = ButterKnife.bind(this, root);
        photoView.enable();
        // Only a restore builds a presenter here, and its constructor calls setPresenter on this
        // fragment; the key must match the one written in onSaveInstanceState.
        if (savedInstanceState != null) {
            new PhotoViewPresenter(this, RepositoryProxy.provideSchedulerProvider(),
                    savedInstanceState.getString("photo_url"));
        }

        // throttleFirst drops any further taps within ConfigData.clickThrottleMs milliseconds of the
        // first one. Tapping the photo leaves the screen.
        RxView.clicks(photoView)
                .throttleFirst(ConfigData.clickThrottleMs, TimeUnit.MILLISECONDS)
                .subscribe(it -> getActivity().onBackPressed());

        RxView.clicks(download)
                .throttleFirst(ConfigData.clickThrottleMs, TimeUnit.MILLISECONDS)
                .subscribe(it -> {
                    presenter.savePhoto(getActivity());
                });

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views; unbinding a second time throws.
        unbinder.unbind();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.start();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stored under the key that onCreateView reads when the fragment is recreated.
        outState.putString("photo_url", presenter.getPhotoUrl());
        super.onSaveInstanceState(outState);
    }
}
