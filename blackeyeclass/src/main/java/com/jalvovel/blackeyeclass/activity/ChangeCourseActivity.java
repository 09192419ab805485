/*
 * Edits an existing course. It reads a course id and name from the launching intent, then loads
 * the course's details and the lists of course types and audiences from the server into the form.
 * The user can change fields, pick a date and a time from popups, and edit the long texts in
 * ChangeClassActivity. A cover image can come from the image selector, the camera or the gallery;
 * it is always cropped, then written as JPEG into headfile and shown as a preview. createClass
 * validates the form and changeClassByName sends it: as a multipart upload when headfile has
 * content, otherwise as a plain post. On success the screen posts a CourseEvent and closes.
 */
package com.jalvovel.blackeyeclass.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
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
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.joy.imageselector.ImageSelectorActivity;

import com.jalvovel.android.BaseActivity;
import com.jalvovel.android.CircleImageView;
import com.jalvovel.blackeyeclass.Bean.TypeBean;
import com.jalvovel.blackeyeclass.R;
import com.jalvovel.blackeyeclass.adapter.ListDialogTypeAdapter;
import com.jalvovel.conf.UrlsConfig;
import com.jalvovel.dialog.SelectTimeListener;
import com.jalvovel.dialog.TimeSelectPopupWindow;
import com.jalvovel.dialog.Time_24Window;
import com.jalvovel.utils.FileUtil;
import com.jalvovel.utils.HttpUtil;
import com.jalvovel.utils.ImageLoader;
import com.jalvovel.utils.LogUtil;
import com.jalvovel.utils.NoNetReturn;
import com.jalvovel.utils.PublicUtils;
import com.jalvovel.utils.StringUtils;
import com.jalvovel.utils.event.CourseEvent;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeCourseActivity extends BaseActivity {
    /**
     * Starts this screen with the two extras that initData reads. If either extra is empty,
     * initData registers no listeners and starts no requests, so the form stays blank.
     */
    public static void startActivity(Activity context, String courseId, String courseName) {
        PublicUtils.startActivity(context, new Intent(context, ChangeCourseActivity.class)
                .putExtra("courseId", courseId).putExtra("courseName", courseName));
    }

    /**
     * These views are looked up from the layout by their ViewInject ids. initData and the network
     * callbacks dereference them, so they must be bound before initData runs.
     */
    @ViewInject(R.id.myname_tv)
    private TextView myname_tv;
    @ViewInject(R.id.mytitle_tv)
    private TextView mytitle_tv;
    @ViewInject(R.id.class_name_et)
    private EditText class_name_et;
    @ViewInject(R.id.begin_date)
    private TextView begin_date;
    @ViewInject(R.id.begin_time)
    private TextView begin_time;
    @ViewInject(R.id.user_head_civ)
    private CircleImageView user_head_civ;
    @ViewInject(R.id.get_photo_ll)
    private LinearLayout get_photo_ll;
    /**
     * Shows the label of the chosen course type; the matching key is kept separately in
     * class_type.
     */
    @ViewInject(R.id.class_type_tv)
    private Button class_type_tv;
    @ViewInject(R.id.get_photo_iv)
    private ImageView get_photo_iv;
    @ViewInject(R.id.class_content_et)
    private TextView class_content_et;
    @ViewInject(R.id.class_single_content_et)
    private TextView class_single_content_et;
    @ViewInject(R.id.get_photo_tv)
    private TextView get_photo_tv;
    @ViewInject(R.id.class_duration_et)
    private EditText class_duration_et;
    @ViewInject(R.id.image_av_count_et)
    private EditText image_av_count_et;
    /**
     * Shows the label of the chosen audience; the matching key is kept separately in crowd_type.
     */
    @ViewInject(R.id.course_people_tv)
    private Button course_people_tv;
    @ViewInject(R.id.class_price_et)
    private EditText class_price_et;
    /**
     * Both popups are created on the first tap and then reused, so later taps show the same window
     * with the same listener.
     */
    private Time_24Window timeWindow;
    private TimeSelectPopupWindow dateWindow;

    /**
     * Every request code handled in this class has a distinct value. Permission answers arrive in
     * onRequestPermissionsResult under CAMERA_PERMISSION_CODE or REQUEST_IMAGE_PERMISSION.
     * Activity results arrive in onActivityResult under CAMERE_REQUESTCODE, PIC_REQUESTCODE,
     * CROP_PICTURE, REQUEST_IMAGE, 1360 or 1361.
     */
    public final static int CAMERA_PERMISSION_CODE = 1000;
    public final static int CAMERE_REQUESTCODE = 300;
    public final int REQUEST_IMAGE_PERMISSION = 1001;
    public final static int PIC_REQUESTCODE = 200;
    private static final int CROP_PICTURE = 7;
    /**
     * Holds the last cropped bitmap passed to setPicToView.
     */
    private Bitmap mChangeHead;
    private String localImage;// 本地图片路径
    /**
     * The cover file. It is set before the camera opens, or by setPicToView when it is missing.
     * changeClassByName uploads it only when it exists and is not empty.
     */
    private File headfile;// 通过图片路径生成的图片文件
    /**
     * Where startPhotoZoom asks the crop activity to write its output; the CROP_PICTURE result is
     * read back from here.
     */
    private Uri uritempFile;

    /**
     * Keys of the chosen course type and audience. They stay empty until a dialog choice or a
     * default from getCreateCoureseType sets them, and changeClassByName leaves empty keys out of
     * the request.
     */
    private String class_type = "";
    private String crowd_type = "";
    /**
     * Filled by getCreateCoureseType. The click listeners pass these same list instances to
     * showTypeDialog, so a dialog opened later sees the loaded entries. Before the response
     * arrives the lists are empty, and the dialog only shows a toast.
     */
    private ArrayList<TypeBean> crowd_list = new ArrayList<>();
    private ArrayList<TypeBean> type_list = new ArrayList<>();
    private int REQUEST_IMAGE = 18;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_changecourse;
    }

    @Override
    protected void initView() {

        // Placeholder title; initData replaces it with the course name when both extras are
        // present.
        setTitle("课程详情");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        courseId = getIntent().getStringExtra("courseId");
        courseName = getIntent().getStringExtra("courseName");
        if (!TextUtils.isEmpty(courseId)&&!TextUtils.isEmpty(courseName)){
            // A name longer than 8 characters is cut to its first 7. A 10-character name shows
            // characters 0 to 6, while a name of exactly 8 is shown whole.
            setTitle(courseName.length()>8?courseName.substring(0,7):courseName);
            class_type_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTypeDialog("1", type_list);
                }
            });
            course_people_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTypeDialog("2", crowd_list);
                }
            });
            // The two requests run at the same time and may answer in either order. getCourseInfo
            // writes the type and audience labels but not their keys. getCreateCoureseType fills
            // in defaults only where a label is still empty, so if the course details arrive first
            // the loaded labels stay, and class_type and crowd_type remain empty until the user
            // picks from the dialog.
            getCreateCoureseType();
            getCourseInfo();
        }
    }

    /**
     * Handles taps on the date and time views by id; any other id does nothing.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.begin_date:
                if (dateWindow == null) {
                    dateWindow = new TimeSelectPopupWindow(this, findViewById(R.id.layout_all),
                            new SelectTimeListener() {

                                @Override
                                public void getTime(String year, String month, String day) {
                                    // Stores the date as year, month and day joined by hyphens,
                                    // using the strings as the listener gives them. createClass
                                    // later joins this date to the time with a space to build
                                    // expired_time.
                                    begin_date.setText(year + "-" + month + "-" + day);
                                }
                            });
                }
                dateWindow.show();
                break;
            case R.id.begin_time:
                if (timeWindow == null) {
                    timeWindow = new Time_24Window(this, findViewById(R.id.layout_all),
                            new Time_24Window.SelectTimeListener() {

                                @Override
                                public void getSelectStr(String str) {
                                    // The time string is stored exactly as the popup returns it.
                                    begin_time.setText(str);

                                }
                            });

                }

                timeWindow.show();
                break;
            default:
                break;
        }
    }

    /**
     * The description is edited in ChangeClassActivity. Its result returns under 1360 with a
     * "value" extra, which onActivityResult writes into class_content_et.
     */
    public void detailOnClick(View view) {
        Intent intent = new Intent(this, ChangeClassActivity.class);
        intent.putExtra("hint", "还没编写课程详情哦！");
        intent.putExtra("title", "编辑课程详情");
        intent.putExtra("value", class_content_et.getText());
        startActivityForResult(intent, 1360);
    }

    /**
     * Same round trip as detailOnClick, for the short introduction: the result returns under 1361
     * into class_single_content_et.
     */
    public void introductionOnClick(View view) {
        Intent intent = new Intent(this, ChangeClassActivity.class);
        intent.putExtra("hint", "还没编写课程简介，50字以内！");
        intent.putExtra("value", class_single_content_et.getText());
        intent.putExtra("title", "编辑课程简介");

        startActivityForResult(intent, 1361);
    }

    /**
     * Checks the fields in a fixed order, time before date. Only the first empty field gets a
     * toast, and nothing is sent. The video count and the cover are not checked, so either may be
     * empty.
     */
    public void createClass(View view) {
        String class_name = class_name_et.getText().toString().trim();
        String class_content = class_content_et.getText().toString().trim();
        String class_price = class_price_et.getText().toString().trim();
        String class_duration = class_duration_et.getText().toString().trim();
        String image_av_count = image_av_count_et.getText().toString().trim();
        String class_single_content = class_single_content_et.getText().toString().trim();
        String begin_date_str = begin_date.getText().toString().trim();
        String begin_time_str = begin_time.getText().toString().trim();
        if (TextUtils.isEmpty(begin_time_str)) {
            showToast("请输入开课时间");
        } else if (TextUtils.isEmpty(begin_date_str)) {
            showToast("请输入开课日期");
        } else if (TextUtils.isEmpty(class_name)) {
            showToast("请填写课程名称");
        }
        else if (TextUtils.isEmpty(class_content)) {
            showToast("请填写课程描述");
        } else if (TextUtils.isEmpty(class_price)) {
            showToast("请写课程价格");
        } else if (TextUtils.isEmpty(class_duration)) {
            showToast("请输入课程时长");
        }
        else if (TextUtils.isEmpty(class_single_content)) {
            showToast("请输入课程简介");
        }else {
            // expired_time is the date and the time joined by one space, for example "Y-M-D" plus
            // " " plus "hh:mm". The cover is headfile and may be null.
            changeClassByName(class_name, class_content, class_price, class_duration, class_type,
                    class_single_content, crowd_type, image_av_count, headfile, begin_date_str + " " + begin_time_str);
        }
    }

    /**
     * Goes through the storage permission check before opening the image selector.
     */
    public void showGetPic(View view) {
        selectPicFromLocalActivity();

    }

    /**
     * Builds a bottom dialog with gallery, camera and cancel buttons, stretched to the full
     * display width.
     */
    private void showPicPop() {
        View view = LayoutInflater.from(ChangeCourseActivity.this).inflate(R.layout.dialog_choose_photo, null);
        final Dialog showdialog = new Dialog(ChangeCourseActivity.this, R.style.DefaultDialog);
        showdialog.setContentView(view);
        Button photostore_bt = (Button) view.findViewById(R.id.photostore_bt);
        Button takephoto_bt = (Button) view.findViewById(R.id.takephoto_bt);
        Button cancel_bt = (Button) view.findViewById(R.id.cancel_bt);
        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        LayoutParams lp = showdialog.getWindow().getAttributes();
        lp.width = display.getWidth();
        Window dialogwindow = showdialog.getWindow();
        photostore_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPicFromLocal();
                showdialog.dismiss();
            }
        });

        takephoto_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without camera permission, asks for it and closes the dialog. When the
                // permission is granted, onRequestPermissionsResult creates the file and opens the
                // camera itself.
                if (ContextCompat.checkSelfPermission(ChangeCourseActivity.this, Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(ChangeCourseActivity.this,
                            new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_CODE);
                    showdialog.dismiss();
                    return;
                }
                // A timestamp in the name gives each capture its own file, which the camera then
                // writes through EXTRA_OUTPUT.
                localImage = "/head" + System.currentTimeMillis() + ".png";
                headfile = FileUtil.getOrCreateFile(localImage);

                selectPicFromCamera();
                showdialog.dismiss();

            }
        });
        cancel_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showdialog.dismiss();
            }
        });
        // The width, animation and bottom gravity are set on the window before show(), so the
        // dialog opens already laid out.
        dialogwindow.setAttributes(lp);
        dialogwindow.setWindowAnimations(R.style.ButtomInOutAnim);
        dialogwindow.setGravity(Gravity.BOTTOM);
        showdialog.setCanceledOnTouchOutside(true);
        showdialog.show();
    }

    /**
     * 打开相机
     */
    public void selectPicFromCamera() {
        // Without an SD card, shows a toast and never starts the camera. headfile must already be
        // set, because the photo is written there and the result handler reads the file instead of
        // the returned intent.
        if (!FileUtil.isSDcardExist()) {
            showToast("SD卡不存在，不能拍照");
            return;
        }

        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(headfile)), CAMERE_REQUESTCODE);
    }

    /**
     * 打开相册
     */
    public void selectPicFromLocal() {
        Intent intent;
        // Below API 19 this asks for any image content; from API 19 on it picks from MediaStore
        // external images. Either way the chosen URI comes back in data.getData() under
        // PIC_REQUESTCODE.
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");

        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, PIC_REQUESTCODE);
    }
    public void selectPicFromLocalActivity(){
        // Only the write-storage permission is checked here. If it is missing, storage and camera
        // permissions are requested together. A grant brings control back to this method through
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission
                    .WRITE_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                    REQUEST_IMAGE_PERMISSION);
            return;
        }

        // Opens the selector in mode 1 with a camera entry, allowing one image. The chosen path
        // returns as RESULT_IMAGE_PATH under REQUEST_IMAGE.
        Intent intent = new Intent(ChangeCourseActivity.this, ImageSelectorActivity.class);
        intent.putExtra("EXTRA_IMAGE_SELECT_MODE", 1);
//      是否显示拍摄图片
        intent.putExtra("EXTRA_IMAGE_SELECT_SHOW_CAMERA", true);
        // 最大可选择图片数量
        intent.putExtra("EXTRA_IMAGE_SELECTOR", 1);
        startActivityForResult(intent, REQUEST_IMAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are not RESULT_OK, such as a cancel, are ignored for every request code.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1361) {
            class_single_content_et.setText(data.getStringExtra("value"));
        } else if (requestCode == 1360) {
            class_content_et.setText(data.getStringExtra("value"));

        } else {
            // The selector returns a file path, which is wrapped in a file URI for cropping.
            if (requestCode == REQUEST_IMAGE) {
                String path = data.getStringExtra("RESULT_IMAGE_PATH");
                startPhotoZoom(Uri.fromFile(new File(path)));
            }
            // The camera wrote the photo into headfile, so the cropper is started from that file
            // only if it exists. The return keeps control from reaching the checks below.
            if (requestCode == CAMERE_REQUESTCODE) {
                if (headfile!=null&&headfile.exists()){
                    startPhotoZoom(Uri.fromFile(new File(headfile.getAbsolutePath())));
                }

                return;
            }
            // The gallery returns a content URI in the intent, which goes straight to the cropper.
            if (requestCode == PIC_REQUESTCODE) {
                if (data != null) {
                    Uri selectedImage = data.getData();

                    startPhotoZoom(selectedImage);
                }
                return;
            }
            // The cropped bitmap comes from uritempFile, where the crop writes it; the intent is
            // not read.
            if (requestCode == CROP_PICTURE) {
                if (uritempFile != null) {
                    Bitmap bitmap;
                    try {
                        // The stream is closed before setPicToView runs. decodeStream returns null
                        // for data it cannot decode, and setPicToView then only logs.
                        try (InputStream in = getContentResolver().openInputStream(uritempFile)) {
                            bitmap = BitmapFactory.decodeStream(in);
                        }
                        setPicToView(bitmap);
                    } catch (IOException e) {
                        showToast("获取图片失败");
                        e.printStackTrace();
                    }

                }
            }
        }
        }

    }

    /**
     * Writes the bitmap as JPEG at quality 70 into headfile, reads it back, and shows it as the
     * background of get_photo_ll. If headfile is null or missing, a new timestamped file is made
     * and the method runs once more on it. Exceptions are printed and swallowed, so the caller
     * gets no failure signal.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setPicToView(Bitmap bm) {

        mChangeHead = bm;
        try {

            if (mChangeHead == null) {
                LogUtil.i("ME", "获取headImg为空");

            } else {
                if (headfile != null && headfile.exists()) {
                    FileOutputStream fos = new FileOutputStream(headfile);
                    mChangeHead.compress(Bitmap.CompressFormat.JPEG, 70, fos);
                    fos.close();
                    LogUtil.e("ME", "上传图片");
                    LogUtil.e("ME", "图片大小=" + headfile.length() + "::::文件名字" + headfile.getAbsolutePath());
                    // The preview is decoded from the file just written, not from bm, so it shows
                    // the bytes that will be uploaded.
                    if (headfile.length()>0){
                        FileInputStream fis = new FileInputStream(headfile);
                        Bitmap mBaseApplication= BitmapFactory.decodeStream(fis);
                        fis.close();
                        // get_photo_iv may hold the server cover loaded by getCourseInfo; hiding
                        // it lets the new background show through.
                        get_photo_tv.setVisibility(View.GONE);
                        get_photo_iv.setVisibility(View.GONE);

                        get_photo_ll.setBackground(new BitmapDrawable(getResources(), mBaseApplication));
                    }



                } else {

                    localImage = "/head" + System.currentTimeMillis() + ".png";
                    headfile = FileUtil.getOrCreateFile(localImage);
                    setPicToView(bm);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 裁剪图片方法实现
     */
    public void startPhotoZoom(Uri uri) {
        // Starts a crop with a 131:103 aspect ratio whose JPEG output goes to a single small.jpg
        // under external storage. Every crop overwrites that file. The result returns under
        // CROP_PICTURE and is read from uritempFile.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        int x = 131;
        int y = 103;
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", x);
        intent.putExtra("aspectY", y);
        uritempFile = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath()
                + "/" + "small" + ".jpg");
        intent.putExtra("output", uritempFile);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        startActivityForResult(intent, CROP_PICTURE);
    }

    /**
     * Builds the update parameters. course_id comes from the launching intent, not from the
     * arguments.
     */
    public void changeClassByName(String title, String content, String price, String duration, String course_type,
                                  String introduce, String crowd, String videonums,
                                  File cover, String expired_time) {
        showProgressBar(true);
        Map<String, String> map = new HashMap<>();
        map.put("course_id", courseId);
        map.put("title", title);
        // The server takes the price in hundredths, rounded: "12.50" becomes 1250 and "19.9"
        // 1990. A value that does not parse as a number is refused before any request is sent.
        int priceString;
        try {
            priceString = (int) Math.round(100 * Double.parseDouble(price));
        } catch (NumberFormatException e) {
            showProgressBar(false);
            showToast("请写课程价格");
            return;
        }
        map.put("price", priceString + "");
        map.put("introduce", introduce);
        map.put("content", content);
        // The audience and type keys are left out when empty rather than sent as empty strings.
        if (!TextUtils.isEmpty(crowd)) {
            map.put("crowd", crowd);
        }
        // The video count is sent as typed; createClass does not check it, so it may be empty.
        map.put("video_nums", videonums);
        map.put("duration", duration);
        if (!TextUtils.isEmpty(course_type)) {
            map.put("course_type", course_type);
        }
        Map<String, File> fileMap = new HashMap<>();
        // length() is 0 both for a missing file and for a file that was created but never written.
        // In either case the plain post below is used and no cover is sent.
        if (cover != null && cover.length() != 0) {
            fileMap.put("cover", cover);
            // On success the response JSON is parsed. If "success" is true, a CourseEvent("new")
            // goes to the default EventBus, a toast is shown and the screen finishes. Otherwise
            // the server's "message" is shown, or a network-error text if that key is missing. A
            // response that cannot be parsed, a failure or having no network each hide the
            // progress bar and show a toast.
            HttpUtil.uploadFile(UrlsConfig.CHANGE_COURSEDETAILIFNO_URL, map, fileMap, new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            showProgressBar(false);
                            LogUtil.e("更改课程返回信息", responseInfo.result);
                            try {
                                JSONObject info_json = new JSONObject(responseInfo.result);
                                String message = info_json.optString("message", "网络异常");
                                if (info_json.optBoolean("success")) {
                                    EventBus.getDefault().post(new CourseEvent("new"));
                                    showToast("更改课程成功");
                                    finish();
                                } else {
                                    showToast(message);

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                showToast("网络异常");
                            }
                        }

                        @Override
                        public void onFailure(HttpException arg0, String arg1) {
                            showProgressBar(false);
                            showToast("网络异常");
                            LogUtil.e("code=" + arg0.getExceptionCode());
                        }
                    }
                    , new NoNetReturn() {

                        @Override
                        public void noNet() {
                            showProgressBar(false);
                            showToast("当前没有网络");
                        }
                    }
            );
        } else {
            // Same response handling as the upload branch; change both together to keep their
            // behaviour the same.
            HttpUtil.doPostRequest(UrlsConfig.CHANGE_COURSEDETAILIFNO_URL, map, new RequestCallBack<String>() {

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            showProgressBar(false);
                            LogUtil.e("更改课程返回信息", responseInfo.result);
                            try {
                                JSONObject info_json = new JSONObject(responseInfo.result);
                                String message = info_json.optString("message", "网络异常");
                                if (info_json.optBoolean("success")) {
                                    EventBus.getDefault().post(new CourseEvent("new"));
                                    showToast("更改课程成功");
                                    finish();
                                } else {
                                    showToast(message);

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                showToast("网络异常");
                            }
                        }

                        @Override
                        public void onFailure(HttpException arg0, String arg1) {
                            showProgressBar(false);
                            showToast("网络异常");
                            LogUtil.e("code=" + arg0.getExceptionCode());
                        }
                    }
                    , new NoNetReturn() {

                        @Override
                        public void noNet() {
                            showProgressBar(false);
                            showToast("当前没有网络");
                        }
                    }
            );
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked. For the storage request that is
        // WRITE_EXTERNAL_STORAGE, so camera denial there is not noticed.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case CAMERA_PERMISSION_CODE:
                    // Creates the capture file first, as the camera button does, because
                    // selectPicFromCamera needs headfile set.
                    localImage = "/head" + System.currentTimeMillis() + ".png";
                    headfile = FileUtil.getOrCreateFile(localImage);

                    selectPicFromCamera();
                    break;
                case REQUEST_IMAGE_PERMISSION:
                    selectPicFromLocalActivity();
                    break;
            }
        } else {
            showToast("权限已禁止");
        }
    }

    /**
     * Fetches the type and audience options with no parameters, and hides the progress bar in
     * every outcome.
     */
    public void getCreateCoureseType() {
        LogUtil.e("到这里了");
        HttpUtil.doPostRequest(UrlsConfig.GET_CREATECOURSE_TYPE_URL, null, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        showProgressBar(false);
                        LogUtil.e("获取课程类型返回信息", responseInfo.result);
                        try {
                            JSONObject info_json = new JSONObject(responseInfo.result);
                            String message = info_json.optString("message", "网络异常");
                            if (info_json.optBoolean("success")) {
                                JSONObject res_json = info_json.optJSONObject("res");
                                // A missing key falls back to "{}", which is passed to
                                // StringUtils.parseData. Each list is cleared before it is filled,
                                // so repeated loads do not duplicate entries.
                                String course_crowd = res_json.optString("course_crowd", "{}");
                                String course_type = res_json.optString("course_type", "{}");
                                crowd_list.clear();
                                crowd_list.addAll(StringUtils.parseData(course_crowd));
                                type_list.clear();
                                type_list.addAll(StringUtils.parseData(course_type));
                                // Defaults to the first entry only while the label is empty, so a
                                // label already set by the user or by getCourseInfo is kept.
                                if (class_type_tv.getText().length() == 0) {
                                    if (type_list.size() > 0) {
                                        TypeBean typeBean = type_list.get(0);
                                        class_type_tv.setText(typeBean.getValue());
                                        class_type = typeBean.getKey();
                                    }
                                }
                                if (course_people_tv.getText().length() == 0) {
                                    if (crowd_list.size() > 0) {
                                        TypeBean typeBean = crowd_list.get(0);
                                        crowd_type = typeBean.getKey();
                                        course_people_tv.setText(typeBean.getValue());
                                    }
                                }


                            } else {
                                showToast(message);
                            }
                        } catch (JSONException e) {
                            // A parse error is only printed, and the lists keep what they held
                            // before.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        showProgressBar(false);
                        showToast("网络异常");
                        LogUtil.e("code=" + arg0.getExceptionCode());
                    }
                }
                , new NoNetReturn() {

                    @Override
                    public void noNet() {
                        showProgressBar(false);
                        showToast("当前没有网络");
                    }
                }
        );
    }

    /**
     * Tag "1" sets the course type's label and key, and tag "2" sets the audience's. Any other tag
     * only closes the dialog. An empty list shows a toast and no dialog.
     */
    public void showTypeDialog(final String tag, final ArrayList<TypeBean> typeBeens) {
        if (typeBeens.size() == 0) {
            showToast("没有可选参数");
            return;
        }
        View layout = LayoutInflater.from(this).inflate(R.layout.dialog_list, null);
        final Dialog showdialog = new Dialog(this, R.style.DefaultDialog);
        showdialog.setContentView(layout);
        ListView error_lv = (ListView) layout.findViewById(R.id.error_lv);
        TextView cancel_tv = (TextView) layout.findViewById(R.id.cancel_tv);
        error_lv.setAdapter(new ListDialogTypeAdapter(this, typeBeens));
        error_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same list given to the adapter, so it maps straight to the
                // chosen entry.
                TypeBean typeBean = typeBeens.get(position);
                if (tag.equals("1")) {
                    class_type_tv.setText(typeBean.getValue());
                    class_type = typeBean.getKey();
                } else if (tag.equals("2")) {
                    crowd_type = typeBean.getKey();
                    course_people_tv.setText(typeBean.getValue());

                }
                showdialog.dismiss();
            }
        });
        cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showdialog.dismiss();
            }
        });
        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        LayoutParams lp = showdialog.getWindow().getAttributes();
        lp.width = display.getWidth();
        Window dialogwindow = showdialog.getWindow();
        dialogwindow.setAttributes(lp);
        dialogwindow.setWindowAnimations(R.style.ButtomInOutAnim);
        dialogwindow.setGravity(Gravity.BOTTOM);
        showdialog.setCanceledOnTouchOutside(true);
        showdialog.show();
    }

    /**
     * Read from the intent in initData. getCourseInfo and changeClassByName send courseId as
     * course_id.
     */
    private String courseId;
    private String courseName;
    private String edit="2";

    /**
     * Loads the course and fills the form. It shows no progress bar, and failures are only logged,
     * apart from a toast when there is no network.
     */
    public void getCourseInfo() {

        Map<String, String> map = new HashMap<>();
        map.put("course_id", courseId);
        HttpUtil.doPostRequest(UrlsConfig.COURSE_DETAIL_INFO_URL, map, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtil.e("课程详细coursemanageractivity=", responseInfo.result);
                        try {
                            JSONObject info_json = new JSONObject(responseInfo.result);
                            if (info_json == null)
                                return;
                            if (info_json.optBoolean("success")) {
                                JSONObject res_json = info_json.optJSONObject("res");
                                try {
                                    edit= res_json.optString("edit");
                                    // Loads the server cover into get_photo_iv and hides the "add
                                    // photo" text. headfile stays unset, so an unchanged cover is
                                    // not uploaded again.
                                    ImageLoader.display(ChangeCourseActivity.this, res_json.optString("cover"),get_photo_iv);
                                    get_photo_tv.setVisibility(View.GONE);
                                    class_name_et.setText(res_json.optString("title"));
                                    ImageLoader.display(ChangeCourseActivity.this, res_json.optString("photo"), user_head_civ);
                                    myname_tv.setText(res_json.optString("nick_name"));
                                    mytitle_tv.setText(res_json.optString("cus_title"));
                                    // duration falls back to "0" when the key is missing;
                                    // video_nums has no fallback.
                                    class_duration_et.setText(res_json.optString("duration", "0"));
                                    image_av_count_et.setText(res_json.optString("video_nums"));
                                    class_single_content_et.setText(res_json.optString("introduce"));
                                    class_content_et.setText(res_json.optString("content"));
                                    String crowd = res_json.optString("crowd");
                                    // An empty audience shows a fallback label. Only the text
                                    // changes; crowd_type is not touched.
                                    course_people_tv.setText(TextUtils.isEmpty(crowd) ? "暂无不适合人群" : crowd);
                                    DecimalFormat df = new DecimalFormat("0.00");
                                    // The server price is in hundredths and is shown with two
                                    // decimals: "1250" shows 12.50, and a missing price shows
                                    // 0.00. A value that does not parse throws, the inner catch
                                    // takes it, and class_type_tv is then left unset.
                                    class_price_et.setText(df.format(Double.parseDouble(res_json.optString("price", "0")) / 100));
                                    class_type_tv.setText(res_json.optString("course_type_text"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        LogUtil.e("code=" + e.getExceptionCode());
                    }
                }, new NoNetReturn() {
                    @Override
                    public void noNet() {
                        showToast("当前没有网络");
                    }
                }
        );
    }
    /**
     * Opens Updata_Chat_FragmentActivity with the same course id and name extras this screen
     * received.
     */
    public void updateCourseClick(View view) {
        Intent intent = new Intent(this, Updata_Chat_FragmentActivity.class)
                .putExtra("courseId",courseId)
                .putExtra("courseName",courseName);
        startActivity(intent);
    }
}
