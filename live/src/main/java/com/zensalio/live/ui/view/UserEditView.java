/*
 * Runs the profile-editing screen as the view half of UserEditContract. The presenter pushes data
 * in through showUserInfo, showMessage and setLoadingIndicator, and this fragment sends edits
 * back. Dialogs change nickname, sex and title only in their TextViews. The save button then hands
 * all four texts, intro included, to presenter.saveUserInfo in one call. A new avatar goes from
 * the photo picker to the system crop activity, which writes into the file behind imageUri; that
 * file is run through ImageUtil and passed to presenter.uploadAvatar. A presenter must be set
 * before onResume, because the lifecycle methods and click handlers call it without a null check.
 */
package com.zensalio.live.ui.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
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
import com.zensalio.live.data.user.model.UserInfo;
import com.zensalio.live.modules.image.ImageConfig;
import com.zensalio.live.modules.image.ImageLoader;
import com.zensalio.live.ui.contract.UserEditContract;
import com.zensalio.live.utils.ImageUtil;
import com.zensalio.live.utils.PathUtils;
import com.zensalio.live.utils.Preconditions;
import com.zensalio.live.utils.ToastUtil;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import me.iwf.photopicker.PhotoPicker;

public class UserEditView extends Fragment implements UserEditContract.View {
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.item_avatar)
    ImageView itemAvatar;
    @BindView(R.id.item_nickname)
    ImageView itemNickname;
    @BindView(R.id.item_sex)
    ImageView itemSex;
    @BindView(R.id.intro)
    EditText intro;
    @BindView(R.id.edit_save)
    Button editSave;
    @BindView(R.id.user_avatar)
    ImageView avatar;
    @BindView(R.id.user_nickname)
    TextView nickname;
    @BindView(R.id.sex)
    TextView sex;
    @BindView(R.id.item_title)
    ImageView itemTitle;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.edit_tip)
    TextView editTip;
    /**
     * Kept from ButterKnife.bind in onCreateView so onDestroyView can release the bound views.
     */
    Unbinder unbinder;
    private UserEditContract.Presenter presenter;
    /**
     * Holds only the most recent loading dialog; setLoadingIndicator and onPause dismiss this one.
     */
    private MaterialDialog dialog;
    /**
     * Made once in onCreate. The crop activity writes its result here and uploadAvatar reads from
     * it, so both steps must use this same value.
     */
    private Uri imageUri;

    /**
     * A null argument falls back to imageUri. The Uri is turned into a filesystem path by
     * PathUtils, wrapped as a File and run through ImageUtil, and whatever its observable emits
     * goes to presenter.uploadAvatar. No scheduler is set in this chain, so the path lookup runs
     * on the calling thread.
     */
    private void uploadAvatar(Uri uri) {
        if (uri == null) {
            uri = imageUri;
        }
        ImageLoader.getInstance()
                .load(
                        getContext(),
                        ImageConfig.builder()
                                .source(imageUri)
                                .circleCrop()
                                .imageView(avatar)
                                .build()
                );
        Observable.just(uri)
                .map(u -> PathUtils.getPathFromUri(getContext(), u))
                .map(File::new)
                .flatMap(
                        file -> ImageUtil.with(getContext())
                                .load(file)
                                .asObservable()
                )
                .subscribe(presenter::uploadAvatar);
    }

    /**
     * Hands the picked photo to the system crop action and asks it to write a JPEG to imageUri
     * instead of returning the bitmap in the result.
     */
    private void startCrop(File file) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 7.0 及以上通过 FileProvider 共享 uri
            uri = FileProvider.getUriForFile(
                    getContext(),
                    getString(R.string.app_file_provider_authorities),
                    file);
            //对目标应用临时授权该 Uri 所代表的文件
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            // Before Android 7.0 a plain file URI may still be passed to another app; from 7.0 on
            // that throws FileUriExposedException, hence the FileProvider branch.
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1000);
        intent.putExtra("aspectY", 999);
        // With return-data false the cropped image is not put in the result Intent, so it must be
        // read from the EXTRA_OUTPUT file set next.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        intent.putExtra("outputFormat",
                Bitmap.CompressFormat.JPEG.toString());
        // The result returns to onActivityResult under ConfigData.cropRequestCode, which then
        // uploads from imageUri.
        startActivityForResult(intent, ConfigData.cropRequestCode);
    }

    public static UserEditView newInstance() {
        Bundle args = new Bundle();
        UserEditView fragment = new UserEditView();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void showSaveSuccess() {
        ToastUtil.getInstance().showToast(R.string.nickname_null);
        nickname.requestFocus();
    }

    @Override
    public void showUserInfo(UserInfo data) {
        ImageLoader.getInstance()
                .load(
                        getContext(),
                        ImageConfig.builder()
                                .url(data.getAvatar())
                                .circleCrop()
                                .imageView(avatar)
                                .build()
                );
        nickname.setText(data.getNickname());
        sex.setText(data.getGenderText());
        title.setText(data.getTitle());
        intro.setText(data.getIntro());
        // Moves the cursor after the last character of the intro; getIntro() must not be null
        // here, or length() throws.
        intro.setSelection(data.getIntro().length());
    }

    public void bindPresenter(UserEditContract.Presenter presenter) {
        // Stores the presenter used by onResume, onPause, the save click and uploadAvatar, passing
        // it through Preconditions.checkNotNull first.
        this.presenter = Preconditions.checkNotNull(presenter);
    }

    @Override
    public void showMessage(String msg) {
        ToastUtil.getInstance().showToast(msg);
    }

    @Override
    public void setLoadingIndicator(boolean enabled) {
        // Each enable builds and shows a new indeterminate, non-cancelable progress dialog and
        // replaces the field. Enable and disable calls must therefore alternate, since only the
        // dialog in the field is dismissed.
        if (enabled) {
            dialog = new MaterialDialog.Builder(getContext())
                    .content(R.string.net_loading)
                    .progress(true, 0)
                    .cancelable(false)
                    .build();
            dialog.show();
        } else if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void showSaveError() {
        getActivity().finish();
    }

    public void editNickname(String content) {
        new MaterialDialog.Builder(getContext())
                .title(R.string.edit_nickname)
                .input("", content, false, (dialog, in) -> nickname.setText(in))
                .show();
    }

    public void editTitle(String content) {
        new MaterialDialog.Builder(getContext())
                .title(R.string.edit_title)
                .input("", content, true, (dialog, in) -> title.setText(in))
                .show();
    }

    public void editSex() {
        new MaterialDialog.Builder(getContext())
                .title(R.string.edit_sex)
                .items(R.array.edit_sex_array)
                .itemsCallback((dialog, itemView, which, text) -> sex.setText(text))
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 233 is the request code given to PhotoPicker.start in onCreateView. Any result other
        // than RESULT_OK is ignored for both requests.
        if (requestCode == 233 && resultCode == Activity.RESULT_OK) {
            ArrayList<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
            // The picker is limited to one photo, so the first path in the list is the selection,
            // and it becomes the crop input.
            startCrop(new File(photos.get(0)));
        } else if (requestCode == ConfigData.cropRequestCode
                && resultCode == Activity.RESULT_OK) {
            // The crop activity wrote its output to imageUri, so the upload reads that file.
            uploadAvatar(imageUri);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Builds the URI once per fragment instance from PathUtils.createImageFile, before any
        // crop can start; both startCrop and onActivityResult depend on it.
        imageUri = Uri.fromFile(
                PathUtils.createImageFile(getContext())
        );
    }

    @Override
    public @Nullable View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_user_edit, container, false);
        unbinder = ButterKnife.bind(this, view);
        toolbarTitle.setText(R.string.title_edit_user);
        toolbar.setNavigationOnClickListener(v -> getActivity().onBackPressed());

        // throttleFirst keeps the first click and drops the rest for ConfigData.clickThrottleMs
        // milliseconds, so a double tap opens one picker or dialog, not two.
        RxView.clicks(itemAvatar)
                .throttleFirst(ConfigData.clickThrottleMs, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    // Opens the picker for a single photo, with the camera option and no preview.
                    // Passing this fragment and code 233 routes the result to onActivityResult
                    // here.
                    PhotoPicker.builder()
                            .setPhotoCount(1)
                            .setShowCamera(true)
                            .setPreviewEnabled(false)
                            .start(getContext(), this, 233);
                });

        RxView.clicks(itemNickname)
                .throttleFirst(ConfigData.clickThrottleMs, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    // The dialog starts with the nickname currently shown, so it also carries over
                    // edits not yet saved.
                    editNickname(nickname.getText().toString());
                });

        RxView.clicks(itemSex)
                .throttleFirst(ConfigData.clickThrottleMs, TimeUnit.MILLISECONDS)
                .subscribe(o -> editSex());

        RxView.clicks(itemTitle)
                .throttleFirst(ConfigData.clickThrottleMs, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    editTitle(title.getText().toString());
                });

        // Reads the four displayed texts at click time; nothing entered in the dialogs reaches the
        // presenter before this.
        RxView.clicks(editSave)
                .throttleFirst(ConfigData.clickThrottleMs, TimeUnit.MILLISECONDS)
                .subscribe(o -> presenter.saveUserInfo(
                        nickname.getText().toString(),
                        sex.getText().toString(),
                        title.getText().toString(),
                        intro.getText().toString()
                ));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls every bound view field; they are set again only by the next onCreateView.
        unbinder.unbind();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with presenter.start in onResume, so the presenter runs only while the fragment
        // is resumed.
        presenter.stop();

        // Closes a loading dialog still on screen so it does not outlive the paused fragment.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.start();
    }

    @Override
    public void setPresenter(UserEditContract.Presenter presenter) {
        bindPresenter(presenter);
    }
}
