/*
 * Fragment that serves as the create-live contract's view. It inflates the form and wires
 * throttled clicks on type, crowd, cover and upload to the presenter. It shows presenter-supplied
 * lists in dialogs and reports the chosen index back 1-based. A picked photo goes to a crop
 * activity that writes into outputUri, then is previewed, converted through ImageUtil and handed
 * to presenter.uploadCover. Presenter start and stop follow onResume and onPause, and showLiveInfo
 * fills the form from an existing LiveInfo.
 */
package com.zensalio.live.ui.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zensalio.live.R;
import com.zensalio.live.data.ConfigData;
import com.zensalio.live.data.live.model.LiveInfo;
import com.zensalio.live.modules.image.ImageConfig;
import com.zensalio.live.modules.image.ImageLoader;
import com.zensalio.live.ui.contract.CreateLiveContract;
import com.zensalio.live.utils.ImageUtil;
import com.zensalio.live.utils.PathUtils;
import com.zensalio.live.utils.PhoneUtils;
import com.zensalio.live.utils.Preconditions;
import com.zensalio.live.utils.ToastUtil;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.Flowable;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import me.iwf.photopicker.PhotoPicker;

import org.reactivestreams.Publisher;

/**
 * 上传直播界面
 */

public class CreateLiveView extends Fragment implements CreateLiveContract.View {

    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.add_cover)
    ImageView addCover;
    @BindView(R.id.live_title)
    EditText liveTitle;
    @BindView(R.id.live_price)
    EditText livePrice;
    @BindView(R.id.live_type)
    TextView liveType;
    @BindView(R.id.live_crowd)
    TextView liveCrowd;
    @BindView(R.id.live_video_add)
    TextView liveVideoAdd;
    @BindView(R.id.live_edit)
    EditText liveEdit;
    @BindView(R.id.live_upload)
    Button liveUpload;
    /**
     * Holds only the most recent dialog from setLoadingIndicator(true), so false dismisses that
     * one.
     */
    MaterialDialog loadingDialog;
    /**
     * File URI created once in onCreate. The crop activity writes its output there, and
     * uploadCover falls back to it.
     */
    private Uri outputUri;

    private CreateLiveContract.Presenter presenter;
    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView, after which the
     * view fields are null.
     */
    Unbinder unbinder;

    public static CreateLiveView newInstance() {
        // The arguments bundle is empty; the fragment reads nothing from it.
        Bundle args = new Bundle();
        CreateLiveView fragment = new CreateLiveView();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void showTitleEmpty() {
        ToastUtil.getInstance().showToast(R.string.hint_live_title);
        liveTitle.requestFocus();
    }

    @Override
    public void showLiveInfo(LiveInfo liveInfo) {
        toolbarTitle.setText(R.string.live_detail);
        liveTitle.setText(liveInfo.getTitle());
        // Puts the cursor after the last character of the title; a null title would throw here.
        liveTitle.setSelection(liveInfo.getTitle().length());
        livePrice.setText(String.valueOf(liveInfo.getPrice()));
        liveType.setText(liveInfo.getLabel());
        liveCrowd.setText(liveInfo.getCrowd());
        liveEdit.setText(liveInfo.getDesc());

        int width = PhoneUtils.getScreenWidth(getContext());
        // Cover height is three quarters of the screen width, matching the 4:3 crop aspect in
        // startCrop; for example, width 1080 gives 810.
        int height = width * 3 / 4;
        ImageLoader.getInstance().load(getContext(), ImageConfig.builder().url(liveInfo.getCover()).imageView(addCover).size(width, height).placeholder(R.mipmap.bg_upload_live).build());
    }

    public void attachPresenter(CreateLiveContract.Presenter presenter) {
        // Rejects null with checkNotNull; setPresenter routes through here as well.
        this.presenter = Preconditions.checkNotNull(presenter);
    }

    @Override
    public void showMessage(String msg) {
        ToastUtil.getInstance().showToast(msg);
    }

    @Override
    public void setLoadingIndicator(boolean active) {
        if (active) {
            loadingDialog = new MaterialDialog.Builder(getContext())
                    .content(R.string.net_loading)
                    .progress(true, 0)
                    .build();
            loadingDialog.show();
        } else if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showCategories(CharSequence[] categories) {
        new MaterialDialog.Builder(getContext()).items(categories).itemsCallback((dialog, view, i, charSequence) -> {
            liveType.setText(charSequence);
            // The dialog index i starts at 0, while the presenter receives i + 1, so the first
            // category is sent as 1.
            presenter.setLiveType(i + 1);
        }).show();
    }

    @Override
    public void showPriceEmpty() {
        ToastUtil.getInstance().showToast(R.string.hint_live_price);
        livePrice.requestFocus();
    }

    @Override
    public void showCrowds(CharSequence[] crowds) {
        new MaterialDialog.Builder(getContext()).items(crowds).itemsCallback((dialog, view, i, charSequence) -> {
            liveCrowd.setText(charSequence);
            // Same 1-based mapping as the category dialog: the third crowd item is sent as 3.
            presenter.setCrowd(i + 1);
        }).show();
    }

    @Override
    public void showDescEmpty() {
        ToastUtil.getInstance().showToast(R.string.null_live_desc);
        liveEdit.requestFocus();
    }

    @Override
    public void showCoverEmpty() {
        ToastUtil.getInstance().showToast(R.string.null_live_cover);
    }

    @Override
    public void navigateBack() {
        getActivity().onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 233 is the request code passed to PhotoPicker in onCreateView. The picker is limited to
        // one photo, so only the first path is used.
        if (requestCode == 233 && resultCode == Activity.RESULT_OK) {
            ArrayList<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
            File file = new File(photos.get(0));
            startCrop(file);
        } else if (requestCode == ConfigData.cropRequestCode && resultCode == Activity.RESULT_OK) {
            // If data exists but carries no URI, uploadCover gets null and swaps in outputUri.
            // Otherwise outputUri is passed directly, so both branches use outputUri.
            if (data != null && data.getData() == null) {
                uploadCover(data.getData());
            } else {
                uploadCover(outputUri);
            }
        }
    }

    private void uploadCover(Uri uri) {
        // A null argument falls back to the crop output file.
        if (uri == null) {
            uri = outputUri;
        }
        // Shows the preview from the URI before the file conversion below runs.
        ImageLoader.getInstance().load(getContext(), ImageConfig.builder().source(uri).imageView(addCover).build());
        // The URI is resolved to a file path, wrapped in a File, and loaded through ImageUtil as a
        // Flowable. Each item it emits goes to presenter.uploadCover.
        Flowable.just(uri)
                .map(u -> PathUtils.getPathFromUri(getContext(), u))
                .map(File::new)
                .flatMap(file -> ImageUtil.with(getContext()).load(file).asFlowable())
                .subscribe(presenter::uploadCover);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The target file exists before any crop starts, so its URI can be passed to the crop
        // intent as output.
        File file = PathUtils.createImageFile(getContext());
        outputUri = Uri.fromFile(file);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_create_live, container, false);
        // Binding has to happen before the lines below touch toolbarTitle, toolbar and the
        // clickable views.
        unbinder = ButterKnife.bind(this, view);
        toolbarTitle.setText(R.string.title_live_upload);
        toolbar.setNavigationOnClickListener(v -> getActivity().onBackPressed());
        // 直播类型
        RxView.clicks(liveType).throttleFirst(ConfigData.clickThrottleMs, TimeUnit.MILLISECONDS).subscribe(o -> presenter.loadCategories());
        // 适合人群
        RxView.clicks(liveCrowd).throttleFirst(ConfigData.clickThrottleMs, TimeUnit.MILLISECONDS).subscribe(o -> presenter.loadCrowds());
        // 封面
        RxView.clicks(addCover).throttleFirst(ConfigData.clickThrottleMs, TimeUnit.MILLISECONDS).subscribe(o -> {
            // Asks for exactly one photo, with the camera option and without preview. The result
            // returns to this fragment's onActivityResult with code 233.
            PhotoPicker.builder().setPhotoCount(1).setShowCamera(true).setPreviewEnabled(false)
                    .start(getContext(), this, 233);
        });
        // 上传直播
        RxView.clicks(liveUpload).throttleFirst(ConfigData.clickThrottleMs, TimeUnit.MILLISECONDS).subscribe(o -> {
            // Sends the raw text of the title, price and description fields; type, crowd and cover
            // reach the presenter through their own calls.
            presenter.createLive(liveTitle.getText().toString(), livePrice.getText().toString(), liveEdit.getText().toString());
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound view fields, so nothing may touch them after the view is destroyed.
        unbinder.unbind();
    }

    private void startCrop(File file) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        Uri contentUri;
        if (Build.VERSION.SDK_INT >= 24) {
            contentUri = FileProvider.getUriForFile(getContext(), getString(R.string.app_file_provider_authorities), file);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            contentUri = Uri.fromFile(file);
        }
        intent.setDataAndType(contentUri, "image/*");
        intent.putExtra("crop", "true");
        // 4:3 aspect, matching the width-to-height ratio used for the cover in showLiveInfo.
        intent.putExtra("aspectX", 4);
        intent.putExtra("aspectY", 3);
        // With return-data false, the crop activity is asked to write the image to outputUri
        // rather than return it inline.
        intent.putExtra("return-data", false);
        intent.putExtra("output", outputUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, ConfigData.cropRequestCode);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with start in onResume; the presenter must already be set when the fragment first
        // resumes.
        presenter.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.start();
    }

    @Override
    public void setPresenter(CreateLiveContract.Presenter presenter) {
        // Delegates to attachPresenter, so the same null check applies.
        attachPresenter(presenter);
    }
}
