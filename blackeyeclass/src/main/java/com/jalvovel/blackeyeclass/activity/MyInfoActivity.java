/*
 * Shows the logged-in user's profile and lets them change their gender and head photo, which are
 * uploaded to the server; the nickname, title and introduction rows open separate editing screens.
 * initUserinfo fills the views from the UserInfo held by MyApplication. A head photo goes through
 * a source dialog, then the gallery or camera, then the crop screen, and setPicToView writes the
 * result into headfile and uploads it. A successful upload updates the shared UserInfo and posts a
 * UserInfoEvent, which this activity receives through EventBus to refresh itself. It registers for
 * events in initView and unregisters in onDestroy.
 */
package com.jalvovel.blackeyeclass.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvovel.android.BaseActivity;
import com.jalvovel.android.CircleImageView;
import com.jalvovel.blackeyeclass.Bean.UserInfo;
import com.jalvovel.blackeyeclass.MyApplication;
import com.jalvovel.blackeyeclass.R;
import com.jalvovel.conf.UrlsConfig;
import com.jalvovel.utils.FileUtil;
import com.jalvovel.utils.HttpUtil;
import com.jalvovel.utils.ImageLoader;
import com.jalvovel.utils.LogUtil;
import com.jalvovel.utils.NoNetReturn;
import com.jalvovel.utils.PublicUtils;
import com.jalvovel.utils.event.UserInfoEvent;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Target file for the new head photo, created just before the gallery or camera is opened. The
     * camera writes into it, setPicToView overwrites it with the cropped bitmap, and the save
     * button uploads it.
     */
    private File headfile;
    /**
     * Cropped bitmap read from the crop result's "data" extra in setPicToView.
     */
    private Bitmap mChangeHead;
    /**
     * Relative name of the form "/head" + current millis + ".png", given to
     * FileUtil.getOrCreateFile, so each pick gets a fresh file name.
     */
    private String localImage;

    /**
     * 头像
     */
    @ViewInject(R.id.user_head_civ)
    private CircleImageView user_head_civ;

    /**
     * Shows "男" or "女"; clicking it opens the gender dialog instead of allowing typing.
     */
    @ViewInject(R.id.user_gender_et)
    private EditText user_gender_et;

    /**
     * 修改用户名
     */
    @ViewInject(R.id.user_nickname_tv)
    private TextView user_nickname_tv;

    /**
     * 修改职位
     */
    @ViewInject(R.id.user_title_tv)
    private TextView user_title_tv;

    /**
     * 修改个性签名
     */
    @ViewInject(R.id.user_introduce_tv)
    private TextView user_introduce_tv;


    /**
     * Re-sends the current genderType together with headfile, which may be null.
     */
    @ViewInject(R.id.save_info_tv)
    private TextView save_info_tv;



    /**
     * "1" means male and "2" means female, matching the text set in initUserinfo and the gender
     * dialog; it defaults to "1" until the profile is loaded.
     */
    private String genderType = "1";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_myinfo;
    }

    @Override
    protected void initView() {
        setTitle(getResources().getString(R.string.title_myinfo));
        // Needed so onEventMainThread receives UserInfoEvent; it is paired with the unregister
        // call in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        // Fills the views and genderType before any listener can read them.
        initUserinfo();

        user_gender_et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSelectSexDialog();
            }
        });

        save_info_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // genderType is never empty here, so this always sends a request; if no photo was
                // picked, headfile is null and only the gender is sent.
                changeUserInfo(genderType + "", headfile);
            }
        });

        // These three rows share the switch in onClick(View).
        user_nickname_tv.setOnClickListener(this);
        user_title_tv.setOnClickListener(this);
        user_introduce_tv.setOnClickListener(this);
    }

    /**
     * Runs on startup and again on every UserInfoEvent. It closes the screen when MyApplication
     * holds no user.
     */
    public void initUserinfo() {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo();
        if(userInfo == null){
            finish();
        }else{
            // Appending "" keeps null out of setText, so a null field is shown as the text "null".
            user_nickname_tv.setText(userInfo.getNick_name() + "");
            ImageLoader.display(this, userInfo.getPhoto(), user_head_civ);

            user_title_tv.setText(userInfo.getTitle() + "");
            user_introduce_tv.setText(userInfo.getIntroduce() + "");

            // An empty gender or "1" shows male. Any other value, such as "2" or "0", shows female
            // and sets genderType to "2".
            if(TextUtils.isEmpty(userInfo.getGender()) || userInfo.getGender().equals("1")){
                user_gender_et.setText("男");
                genderType = "1";
            }else{
                user_gender_et.setText("女");
                genderType = "2";
            }

        }
    }

    public static void startActivity(Activity context) {
        PublicUtils.startActivity(context, new Intent(context, MyInfoActivity.class));
    }

    /**
     * Takes a View so it can act as a click handler; it only opens the photo source dialog.
     */
    public void changeHead(View view) {
        showPicDialog();
    }

    /**
     * Returns without a request only when gender is empty and the photo is null or empty. For
     * example, setPicToView passes ("", file), so only the photo part is sent, and the gender
     * dialog passes ("2", null), so only the gender field is sent.
     */
    public void changeUserInfo(String gender, final File photo) {

        if (TextUtils.isEmpty(gender)) {
            if (photo == null || photo.length() == 0) {
                return;
            }
        }
        // Each of the three callbacks below hides the progress bar again.
        showProgressBar(true);

        Map<String, String> params = new HashMap<String, String>();
        if (!TextUtils.isEmpty(gender)) {
            params.put("gender", gender);
        }
        Map<String, File> paramsfile = new HashMap<String, File>();
        if (photo != null && photo.length() > 0) {
            paramsfile.put("photo", photo);
        }

        // Sends a multipart upload: text fields from params and files from paramsfile. The result
        // arrives in onSuccess or onFailure, or noNet runs when there is no connection.
        HttpUtil.uploadFile(UrlsConfig.CHANGE_USERINFO_URL, params, paramsfile, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        showProgressBar(false);
                        LogUtil.e("更改用户信息返回信息", responseInfo.result);
                        JSONObject info_json = null;
                        try {
                            info_json = new JSONObject(responseInfo.result);
                            // The message defaults to "网络异常" when missing and is shown only when
                            // success is false.
                            String msg = info_json.optString("message", "网络异常");
                            boolean success = info_json.optBoolean("success");
                            if (success) {
                                // Copies six fields from "res" into the shared UserInfo; optString
                                // yields "" for any missing key.
                                JSONObject res_json = info_json.optJSONObject("res");
                                UserInfo userInfo = MyApplication.getInstance().getUserInfo();
                                userInfo.setRole(res_json.optString("role"));
                                userInfo.setGender(res_json.optString("gender"));
                                userInfo.setIntroduce(res_json.optString("introduce"));
                                userInfo.setNick_name(res_json.optString("nick_name"));
                                userInfo.setPhoto(res_json.optString("photo"));
                                userInfo.setTitle(res_json.optString("title"));

                                MyApplication.getInstance().setUserInfo(userInfo);
                                // Any subscriber refreshes from this event, including this
                                // activity through onEventMainThread.
                                EventBus.getDefault().post(new UserInfoEvent());
                            } else {
                                showToast(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showToast("网络异常");
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        showProgressBar(false);
                        showToast("网络异常");
                        LogUtil.e("code=" + e.getExceptionCode());
                    }
                }, new NoNetReturn() {
                    @Override
                    public void noNet() {
                        showProgressBar(false);
                        showToast("当前没有网络");
                    }
                }
        );
    }

    /**
     * Builds a full-width dialog that slides up from the bottom, offering the gallery, the camera,
     * or cancel.
     */
    private void showPicDialog() {
        PublicUtils.hideSoftInput(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_choose_photo, null);
        final Dialog showdialog = new Dialog(this, R.style.DefaultDialog);
        showdialog.setContentView(view);
        Button photostore_bt = (Button) view.findViewById(R.id.photostore_bt);
        Button takephoto_bt = (Button) view.findViewById(R.id.takephoto_bt);
        Button cancel_bt = (Button) view.findViewById(R.id.cancel_bt);
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = showdialog.getWindow().getAttributes();
        // The width is stored in lp here and applied to the window by setAttributes further down.
        lp.width = display.getWidth();
        Window dialogwindow = showdialog.getWindow();
        photostore_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // headfile must be set before leaving the screen, because onActivityResult and
                // setPicToView read it when the result comes back.
                localImage = "/head" + System.currentTimeMillis() + ".png";
                headfile = FileUtil.getOrCreateFile(localImage);
                selectPicFromLocal();
                showdialog.dismiss();
            }
        });
        takephoto_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without camera permission, it asks for it and closes the dialog; the camera is
                // then opened from onRequestPermissionsResult with a new headfile.
                if (ContextCompat.checkSelfPermission(MyInfoActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(MyInfoActivity.this, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_CODE); //请求相机权限
                    showdialog.dismiss();
                } else {
                    localImage = "/head" + System.currentTimeMillis() + ".png";
                    headfile = FileUtil.getOrCreateFile(localImage);
                    selectPicFromCamera();
                    showdialog.dismiss();
                }
            }
        });
        cancel_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showdialog.dismiss();
            }
        });
        dialogwindow.setAttributes(lp);
        dialogwindow.setWindowAnimations(R.style.ButtomInOutAnim);
        dialogwindow.setGravity(Gravity.BOTTOM);
        // Tapping outside the dialog closes it without choosing anything.
        showdialog.setCanceledOnTouchOutside(true);
        showdialog.show();
    }

    /**
     * Same bottom, full-width layout as the photo dialog. Choosing a gender uploads it at once
     * with no photo, without waiting for the save button.
     */
    private void showSelectSexDialog() {
        PublicUtils.hideSoftInput(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_selectsex_photo, null);
        final Dialog showdialog = new Dialog(this, R.style.DefaultDialog);
        showdialog.setContentView(view);
        Button boy_bt = (Button) view.findViewById(R.id.boy_bt);
        Button girl_bt = (Button) view.findViewById(R.id.girl_bt);
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = showdialog.getWindow().getAttributes();
        lp.width = display.getWidth();
        Window dialogwindow = showdialog.getWindow();



        boy_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                user_gender_et.setText("男");
                genderType = "1";

                changeUserInfo(genderType, null);
                showdialog.dismiss();
            }
        });

        girl_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                user_gender_et.setText("女");
                genderType = "2";
                changeUserInfo(genderType, null);
                showdialog.dismiss();
            }
        });
        dialogwindow.setAttributes(lp);
        dialogwindow.setWindowAnimations(R.style.ButtomInOutAnim);
        dialogwindow.setGravity(Gravity.BOTTOM);
        showdialog.setCanceledOnTouchOutside(true);
        showdialog.show();
    }

    /**
     * The request codes 200, 300 and 7 tell the three results apart in onActivityResult.
     */
    public static final int PIC_REQUESTCODE = 200;
    public static final int CAMERE_REQUESTCODE = 300;
    private static final int CROP_PICTURE = 7;

    public void selectPicFromCamera() {
        // Without an SD card the camera is not started, so headfile stays created but empty.
        if (!FileUtil.isSDcardExist()) {
            showToast("SD卡不存在，不能拍照");
            return;
        }
        // EXTRA_OUTPUT makes the camera write the full image into headfile, not return it in the
        // result intent.
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(headfile)), CAMERE_REQUESTCODE);
    }

    public void selectPicFromLocal() {
        Intent intent;
        // Below KitKat it uses a generic GET_CONTENT for any image type; from KitKat on it picks
        // directly from the external images collection.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, PIC_REQUESTCODE);
    }


    /**
     * Results other than RESULT_OK are ignored. Capture and gallery results both go to the crop
     * screen, and only the crop result reaches setPicToView, so a photo is uploaded only after
     * cropping.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == CAMERE_REQUESTCODE) {
                // The camera's output is read back from headfile, so the file must exist before
                // cropping.
                if (headfile != null && headfile.exists()) {
                    startPhotoZoom(Uri.fromFile(new File(headfile.getAbsolutePath())));
                }
            } else if (requestCode == PIC_REQUESTCODE) {
                // A gallery result with no intent is dropped, since the image URI comes from
                // data.getData().
                if (data == null)
                    return;
                Uri selectedImage = data.getData();
                startPhotoZoom(selectedImage);
            } else if (requestCode == CROP_PICTURE) {
                if (data != null) {
                    setPicToView(data);
                }
            }
        }
    }

    /**
     * Needs the "data" bitmap that startPhotoZoom requests with return-data. It compresses the
     * bitmap as JPEG at quality 100 into headfile, replacing the camera output or the empty file.
     * It then decodes the file back for display and uploads it with an empty gender. Any exception
     * is only printed.
     */
    private void setPicToView(Intent picdata) {
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            mChangeHead = extras.getParcelable("data");
            try {
                if (mChangeHead == null) {
                    LogUtil.i("ME", "获取headImg为空");
                } else {
                    if (headfile != null && headfile.exists()) {
                        FileOutputStream fos = new FileOutputStream(headfile);
                        mChangeHead.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        fos.close();
                        LogUtil.e("ME", "上传图片");
                        LogUtil.e("ME", "图片大小=" + headfile.length() + "::::文件名字" + headfile.getAbsolutePath());
                        // A zero-length file is neither shown nor uploaded.
                        if (headfile.length() > 0) {
                            FileInputStream fis = new FileInputStream(headfile);
                            Bitmap bitmap = BitmapFactory.decodeStream(fis);
                            fis.close();
                            user_head_civ.setImageBitmap(bitmap);
                            changeUserInfo("", headfile);
                        }
                    } else {
                        LogUtil.i("ME", "cameraFile为空或不存在");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks for a square 1:1 crop scaled to 300×300. return-data sends the bitmap back in the
     * result intent, where setPicToView reads it.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);// 裁剪框比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);// 输出图片大小
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        intent.setFlags(262144);
        startActivityForResult(intent, CROP_PICTURE);
    }

    /**
     * 获取用户信息刷新界面
     */
    public void onEventMainThread(UserInfoEvent event) {
        initUserinfo();
    }

    @Override
    protected void onDestroy() {
        // Unregistering before destruction stops events from reaching this finished activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Request code passed to requestPermissions when asking for the camera.
     */
    public static final int CAMERA_PERMISSION_CODE = 1000;


    /**
     * Opens the editing screen for the tapped row; the new values come back to this screen through
     * the shared UserInfo.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            /*****************修改用户名*********************/
            case R.id.user_nickname_tv:
                ChangeNicknameActivity.startActivity(this);
                break;

            /*****************修改职称职务*********************/
            case R.id.user_title_tv:
                ChangeTitleActivity.startActivity(this);
                break;

            /*****************修改个性签名*********************/
            case R.id.user_introduce_tv:
                ChangeIntroduceActivity.startActivity(this);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // requestCode is not checked: a grant in the first result always leads to a new headfile
        // and the camera.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An empty grantResults array is treated as a denial, the same as a refused permission.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//允许权限
            localImage = "/head" + System.currentTimeMillis() + ".png";
            headfile = FileUtil.getOrCreateFile(localImage);
            selectPicFromCamera();
        } else {
            showToast("权限禁止");
        }
    }
}
