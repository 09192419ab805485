/*
 * Screen for creating a course: the user fills in text fields, picks a type, an audience, a start
 * date and time and a cover image, and the form is uploaded as one multipart request. On start,
 * initData shows the user's header and fetches the type and audience options into two shared
 * lists, which showTypeDialog displays; a pick stores the option's key in class_type or
 * crowd_type. The cover goes through permission checks, an image source, the system crop (written
 * to the file in uritempFile) and setPicToView, which writes a JPEG into headfile and sets
 * localImage. createClass checks these fields in order and hands them to createClassByName, which
 * uploads them and, on success, posts a CourseEvent and closes the screen.
 */
package com.jalvovel.blackeyeclass.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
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
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import com.jalvovel.blackeyeclass.Bean.UserInfo;
import com.jalvovel.blackeyeclass.MyApplication;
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
import com.jalvovel.utils.StringUtils;
import com.jalvovel.utils.event.CourseEvent;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateCourseActivity extends BaseActivity {

	/**
	 * Bound from the layout by xUtils view injection; holds the course detail text that
	 * ChangeClassActivity returns under request code 1360.
	 */
	@ViewInject(R.id.class_content_et)
	private TextView class_content_et;
	@ViewInject(R.id.myname_tv)
	private TextView myname_tv;
	@ViewInject(R.id.mytitle_tv)
	private TextView mytitle_tv;
	@ViewInject(R.id.user_head_civ)
	private CircleImageView user_head_civ;
	/**
	 * Holds the short summary returned under request code 1361; createClass sends it even when
	 * empty.
	 */
	@ViewInject(R.id.class_single_content_et)
	private TextView class_single_content_et;
	/**
	 * Shows the chosen audience's display value; the key sent to the server is kept separately in
	 * crowd_type.
	 */
	@ViewInject(R.id.course_people_tv)
	private Button course_people_tv;
	@ViewInject(R.id.class_name_et)
	private EditText class_name_et;
	/**
	 * This icon, get_photo_tv and get_photo_ll form the cover placeholder: the icon and text are
	 * hidden and the layout's background becomes the cover once setPicToView succeeds.
	 */
	@ViewInject(R.id.get_photo_iv)
	private ImageView get_photo_iv;
	@ViewInject(R.id.get_photo_ll)
	private LinearLayout get_photo_ll;
	@ViewInject(R.id.get_photo_tv)
	private TextView get_photo_tv;
	@ViewInject(R.id.class_price_et)
	private EditText class_price_et;
	@ViewInject(R.id.class_duration_et)
	private EditText class_duration_et;
	@ViewInject(R.id.class_type_tv)
	private Button class_type_tv;
	/**
	 * Sent to the server under "video_nums"; createClass does not require it.
	 */
	@ViewInject(R.id.image_av_count_et)
	private EditText image_av_count_et;

	// 开课日期和时间

	
	@ViewInject(R.id.begin_date)
	private TextView begin_date;

	
	/**
	 * Prefilled in initData with the current time and changed through timeWindow; createClass
	 * joins it to begin_date with a space.
	 */
	@ViewInject(R.id.begin_time)
	private TextView begin_time;
	/**
	 * Cover file: target of camera capture and of the compressed crop, uploaded as "cover"; null
	 * until setPicToView creates it or after a failed write.
	 */
	private File headfile;
	private Bitmap mChangeHead;

	/**
	 * Request codes told apart in onActivityResult; each image source ends in a crop launched with
	 * CROP_PICTURE.
	 */
	public static final int PIC_REQUESTCODE = 200;
	public static final int CAMERE_REQUESTCODE = 300;
	private static final int CROP_PICTURE = 7;

	/**
	 * Key of the chosen course type; an empty value means nothing chosen yet, and createClass then
	 * refuses to submit.
	 */
	private String class_type = "";
	private String crowd_type = "";
	/**
	 * Name of the cover file relative to FileUtil's storage; createClass uses a non-empty value as
	 * proof a cover was chosen, and setPicToView's error path clears it.
	 */
	private String localImage = "";

	/**
	 * Filled by getCreateCoureseType; the same list objects go to showTypeDialog, so a dialog
	 * opened after the fetch sees the loaded options.
	 */
	private ArrayList<TypeBean> crowd_list = new ArrayList<>();
	private ArrayList<TypeBean> type_list = new ArrayList<>();
	/**
	 * Both popups are created on the first tap and reused afterwards.
	 */
	private TimeSelectPopupWindow  dateWindow ;
	private Time_24Window timeWindow;
	 public  static final int  CAMERA_PERMISSION_CODE = 1000;
	@Override
	protected int getLayoutId() {
		return R.layout.activity_createcourse;
	}

	/**
	 * Request code for ImageSelectorActivity; its result carries a file path rather than a content
	 * URI.
	 */
	private int  REQUEST_IMAGE = 18;
	@Override
	protected void initView() {
		setTitle(getResources().getString(R.string.title_createclass));
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// Without a logged-in user the screen closes at once and no listeners or requests are set
		// up.
		UserInfo user = MyApplication.getInstance().getUserInfo();
		if (user == null) {
			finish();
		} else {
			ImageLoader.display(CreateCourseActivity.this, user.getPhoto(),
					user_head_civ);
			myname_tv.setText(user.getNick_name());
			mytitle_tv.setText(user.getTitle());
			class_type_tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tag "1" marks the course-type list and "2" the audience list; showTypeDialog
					// uses the tag to pick which field a choice fills.
					showTypeDialog("1", type_list);
				}
			});
			course_people_tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showTypeDialog("2", crowd_list);
				}
			});
			// 调用接口获取课程类型和适用人群
			getCreateCoureseType();
			// Patterns yyyy-MM-dd and 24-hour HH:mm, formatted with the device's default locale
			// and time zone.
			SimpleDateFormat dateDate = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat dateTime = new SimpleDateFormat("HH:mm");
			begin_date.setText(dateDate.format(new Date()));
			begin_time.setText(dateTime.format(new Date()));
			
		}

	}
	
	/**
	 * Dispatches on the tapped view's id; only the date and time fields react, any other id falls
	 * through the switch and does nothing.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.begin_date:
			if(dateWindow==null){
				dateWindow= new TimeSelectPopupWindow(CreateCourseActivity.this ,findViewById(R.id.layout_all), new SelectTimeListener() {
					@Override
					public void getTime(String year, String month, String day) {
						// Joins the parts exactly as the popup gives them; no zero padding is
						// added here.
						begin_date.setText(year+"-"+month+"-"+day);
					}
				});
			}
			dateWindow.show();
			break;
		case R.id.begin_time:
			if(timeWindow==null){
				timeWindow =new Time_24Window(CreateCourseActivity.this ,findViewById(R.id.layout_all), new Time_24Window.SelectTimeListener() {
					@Override
					public void getSelectStr(String text) {
						begin_time.setText(text);
					}
				});
			}
			timeWindow.show();
			break;

		}
	}

	/**
	 * Opens the text editor with the current detail text; the edited text comes back in
	 * onActivityResult under 1360.
	 */
	public void detailOnClick(View v) {
		Intent intent = new Intent(CreateCourseActivity.this,
				ChangeClassActivity.class);
		intent.putExtra("hint", "还没编写课程详情哦！");
		intent.putExtra("title", "编辑课程详情");
		intent.putExtra("value", class_content_et.getText());
		startActivityForResult(intent, 1360);
	}

	/**
	 * Same editor for the summary; its result comes back under 1361.
	 */
	public void introductionOnClick(View v) {
		Intent intent = new Intent(CreateCourseActivity.this,
				ChangeClassActivity.class);
		intent.putExtra("hint", "还没编写课程简介，50字以内！");
		intent.putExtra("value", class_single_content_et.getText());
		intent.putExtra("title", "编辑课程简介");
		startActivityForResult(intent, 1361);
	}

	/**
	 * 点击创建课程
	 * 
	 * @param v
	 */
	public void createClass(View v) {
		// Fields are checked in a fixed order and only the first missing one is reported; summary
		// and image count are never checked, and the cover check reads localImage, not headfile.
		String class_name = class_name_et.getText().toString().trim();
		String class_content = class_content_et.getText().toString().trim();
		String class_price = class_price_et.getText().toString().trim();
		String class_duration = class_duration_et.getText().toString().trim();
		String image_av_count = image_av_count_et.getText().toString().trim();
		String class_single_content = class_single_content_et.getText()
				.toString().trim();
		String beginDate=begin_date.getText().toString().trim();
		String beginTime=begin_time.getText().toString().trim();
		//判断字符输入是否正确
		if (TextUtils.isEmpty(class_name)) {
			showToast("请填写课程名称");
		} else if (TextUtils.isEmpty(class_content)) {
			showToast("请填写课程描述");
		} else if (TextUtils.isEmpty(class_price)) {
			showToast("请写课程价格");
		} else if (TextUtils.isEmpty(class_duration)) {
			showToast("请输入课程时长");
		}else if (TextUtils.isEmpty(beginTime)) {
			showToast("请输入开课时间");
		}else if (TextUtils.isEmpty(beginDate)) {
			showToast("请输入开课日期");
		} else if (TextUtils.isEmpty(crowd_type)) {
			showToast("未选择适用人群");
		} else if (TextUtils.isEmpty(class_type)) {
			showToast("未选择课程类型");
		} else if (localImage == null || localImage.equals("")) {
			showToast("请选择封面！");
		} else {
			// The start value becomes "yyyy-MM-dd HH:mm" when both fields keep their initial
			// format.
			createClassByName(class_name, class_content, class_price,
					class_duration, class_type, class_single_content,
					crowd_type, image_av_count, headfile,beginDate+" "+beginTime);
		}
	}

	/**
	 * 获取图片
	 * 
	 * @param v
	 */
	public void showGetPic(View v) {
		 // Cover selection goes through the permission-gated image selector.
		 selectPicFromLocalActivity();
	}

	/**
	 * 点击弹出框
	 */
	private void showPicPop() {
		 // Builds a bottom sheet offering gallery, camera or cancel; lp.width is set to the full
		 // display width before the window is shown.
		 View view = LayoutInflater.from(this).inflate(
		 R.layout.dialog_choose_photo, null);
		 final Dialog showdialog = new Dialog(CreateCourseActivity.this,
		 R.style.DefaultDialog);
		 showdialog.setContentView(view);
		 Button photostore_bt = (Button) view.findViewById(R.id.photostore_bt);
		 Button takephoto_bt = (Button) view.findViewById(R.id.takephoto_bt);
		 Button cancel_bt = (Button) view.findViewById(R.id.cancel_bt);
		 WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		 Display display = windowManager.getDefaultDisplay();
		 WindowManager.LayoutParams lp = showdialog.getWindow().getAttributes();
		 lp.width = display.getWidth();
		 final Window dialogwindow = showdialog.getWindow();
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
			 //检查camera权限
			 if (ContextCompat.
					 checkSelfPermission(CreateCourseActivity.this, Manifest.permission.CAMERA)!=PackageManager.PERMISSION_GRANTED){
				 // The dialog closes either way; when the camera permission is granted later,
				 // onRequestPermissionsResult calls selectPicFromCamera.
				 ActivityCompat.requestPermissions(CreateCourseActivity.this ,new String[]{Manifest.permission.CAMERA},CAMERA_PERMISSION_CODE);
				 showdialog.dismiss();
			 }else{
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
		 showdialog.setCanceledOnTouchOutside(true);
		 showdialog.show();
	}

	// 调用摄像头
	public void selectPicFromCamera() {
		// 判断SD卡是否存在
		if (!FileUtil.isSDcardExist()) {
			showToast("SD卡不存在，不能拍照");
			return;
		}
		// The camera writes the full-size photo into headfile's URI; onActivityResult crops it
		// only if that file exists afterwards.
		startActivityForResult(
				new Intent("android.media.action.IMAGE_CAPTURE").putExtra(
						MediaStore.EXTRA_OUTPUT, Uri.fromFile(headfile)),
				CAMERE_REQUESTCODE);
	}

	// 调用本地图库
	public void selectPicFromLocal() {
		Intent intent;
		// Below API 19 a generic content picker filtered to image MIME types is used; from 19 on,
		// a pick from the external image media store.
		if (android.os.Build.VERSION.SDK_INT < 19) {
		intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		} else {
		intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		startActivityForResult(intent, PIC_REQUESTCODE);
	}

	private final int REQUEST_IMAGE_PERMISSION = 1001;
	// 调用本地图库的activity
	public void selectPicFromLocalActivity() {
		// If storage write access is missing, permissions are requested and nothing opens; a grant
		// re-enters this method through onRequestPermissionsResult.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)!=PackageManager.PERMISSION_GRANTED){
			ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA},REQUEST_IMAGE_PERMISSION);

		}else{
			Intent key = new Intent(CreateCourseActivity.this, ImageSelectorActivity.class);
			// Option values are passed to the ImageSelectorActivity library as given; the chosen
			// file comes back as the RESULT_IMAGE_PATH extra.
			key.putExtra("EXTRA_IMAGE_SELECT_MODE", 1);
			key.putExtra("EXTRA_IMAGE_SELECT_SHOW_CAMERA", true);
			key.putExtra("EXTRA_IMAGE_SELECTOR", 1);
			startActivityForResult(key,REQUEST_IMAGE);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Any result other than RESULT_OK, such as a cancelled picker or crop, is ignored.
		if (resultCode == RESULT_OK) {
			if (requestCode == 1361) {
				class_single_content_et.setText(data.getStringExtra("value"));
			} else if (requestCode == 1360) {
				class_content_et.setText(data.getStringExtra("value"));
			}else{
				// Selector, camera and gallery results all go to startPhotoZoom, so the cover is
				// only set after the crop returns as CROP_PICTURE.
				if (requestCode == REQUEST_IMAGE) {
					String path=  data.getStringExtra("RESULT_IMAGE_PATH");
					startPhotoZoom(Uri.fromFile(new File(path)));
				}

				// 相机返回的图片
				if (requestCode == CAMERE_REQUESTCODE) {
					if (headfile != null && headfile.exists()) {
						startPhotoZoom(Uri.fromFile(new File(headfile
								.getAbsolutePath())));
					}
				}
				// 相册返回的图片
				else if (requestCode == PIC_REQUESTCODE) {
					if (data != null) {
						Uri selectedImage = data.getData();
						startPhotoZoom(selectedImage);
					}

				} else if (requestCode == CROP_PICTURE) {
					// The crop result is read from the fixed uritempFile set in startPhotoZoom,
					// not from the returned intent; try-with-resources closes the stream before
					// the bitmap is stored.
					if (uritempFile != null) {
						Bitmap bitmap;
						try {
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
	 * 保存裁剪之后的图片数据
	 * 
	 * @param bm 裁剪后的图片
	 */

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void setPicToView(Bitmap bm) {
		// With no existing headfile, a new file is created and the method calls itself once to
		// take the writing branch; with a file, the bitmap is written at JPEG quality 70, read
		// back and shown.
		mChangeHead = bm;
		FileOutputStream fos;
		try {
			if (mChangeHead == null) {
				LogUtil.i("ME", ("获取headImg为空"));
			} else {
				
				if (headfile != null && headfile.exists()) {
					fos = new FileOutputStream(headfile);
					mChangeHead.compress(Bitmap.CompressFormat.JPEG, 70, fos);
					fos.close();
					LogUtil.e("ME","上传图片");
					LogUtil.e("ME","图片大小=" + headfile.length() + "::::文件名字"+ headfile.getAbsolutePath());
					// The preview is only updated if the write produced bytes; decoding the file
					// shows the compressed image.
					if (headfile.length() > 0) {
						Bitmap bitmap;
						try (FileInputStream fis = new FileInputStream(headfile)) {
							bitmap = BitmapFactory.decodeStream(fis);
						}
						
						get_photo_iv.setVisibility(View.GONE);
						get_photo_tv.setVisibility(View.GONE);
						get_photo_ll.setBackground(new BitmapDrawable(getResources(), bitmap));
					}
				} else {
					// The current time in milliseconds makes each new cover file name distinct,
					// e.g. "/head" followed by that number and ".png".
					localImage = "/head" + System.currentTimeMillis() + ".png";
					headfile = FileUtil.getOrCreateFile(localImage);
					setPicToView(bm);
					LogUtil.i("ME", "cameraFile为空或不存在");
				}

			}

		} catch (Exception e) {
			// Any failure here clears localImage and headfile, so createClass asks for a cover
			// again.
			localImage = "";
			headfile = null;
			e.printStackTrace();
		}

	}

	/**
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 */
	private  Uri uritempFile;
	/**
	 * Launches the system crop activity with an aspect ratio of 131 to 103; output always goes to
	 * small.jpg at the external storage root, overwritten by each crop, and uritempFile must be
	 * set before launch because onActivityResult reads it.
	 */
	public void startPhotoZoom(Uri uri) {
		// 调用系统自带的图片裁剪功能
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 131);
		intent.putExtra("aspectY", 103);
		uritempFile = Uri.parse("file:///" +Environment.getExternalStorageDirectory().getPath() + "/" + "small.jpg");
		intent.putExtra("output",uritempFile );
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		startActivityForResult(intent, CROP_PICTURE);
	}

	/**
	 * 创建课程
	 * 
	 * @param title
	 *            课程名称
	 * @param content
	 *            课程内容
	 * @param price
	 *            费用
	 * @param duration
	 *            开课总时长
	 * @param course_type
	 *            课程类型
	 * @param introduce
	 *            课程简介
	 * @param videonums
	 *            编辑图片数
	 */
	public void createClassByName(String title, String content, String price,
			String duration, String course_type, String introduce,
			String crowd, String videonums, File cover,String beginTime) {
		// Every exit below hides the progress bar again: price parse failure, server success or
		// error, transport failure and no network.
		showProgressBar(true);
		Map<String, String> map = new HashMap<>();
		map.put("title", title);
		// The price text is turned into a whole number of hundredths, rounded to the nearest:
		// "12.5" becomes "1250" and "19.9" becomes "1990". Only emptiness is checked
		// before this, so the text must parse as a double.
		try {
			price = Math.round(Double.parseDouble(price) * 100) + "";
		} catch (NumberFormatException e) {
			showProgressBar(false);
			showToast("请写课程价格");
			return;
		}
		map.put("price", price);
		map.put("introduce", introduce);
		map.put("content", content);
		map.put("crowd", crowd);
		map.put("video_nums", videonums);
		map.put("duration", duration);
		map.put("course_type", course_type);
		Map<String, File> fileMap = new HashMap<>();
		// The cover is sent as a file part named "cover" next to the text fields.
		fileMap.put("cover", cover);
		HttpUtil.uploadFile(UrlsConfig.CREATE_CLASS_URL, map, fileMap,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						showProgressBar(false);
						LogUtil.e("创建课程返回信息", responseInfo.result);
						try {
							JSONObject info_json = new JSONObject(
									responseInfo.result);
							// Falls back to a generic network message when the server sends none.
							String msg = info_json.optString("message", "网络异常");
							// On success a CourseEvent tagged "new" goes to the default EventBus
							// before the screen closes; otherwise the server's message is shown
							// and the form stays filled.
							if (info_json.optBoolean("success")) {
								// 更新课程列表
								EventBus.getDefault().post(
										new CourseEvent("new"));
								showToast("创建课程成功");
								finish();
							} else {
								showToast(msg);
							}
						} catch (JSONException e) {
							showToast("网络异常");
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException err, String msg) {
						showProgressBar(false);
						showToast("网络异常");
						LogUtil.e("code=" + err.getExceptionCode());
					}
				}, new NoNetReturn() {
					@Override
					public void noNet() {
						showProgressBar(false);
						showToast("当前没有网络");
					}
				});
	}

	/**
	 * @param course_id
	 *            课程id
	 * @param course_uid
	 *            课程名称
	 */
	public void updateCourseClick(String course_id, String course_uid) {
		// Opens Updata_Chat_FragmentActivity with the given id under "courseId" and the second
		// argument under "courseName".
		Intent intent = new Intent(CreateCourseActivity.this,
				Updata_Chat_FragmentActivity.class)
				.putExtra("courseId", course_id)
				.putExtra("courseName", course_uid);
		startActivity(intent);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the first grant result is checked; an empty array, as when the request is
		// interrupted, counts as denied and shows the toast.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			switch (requestCode) {
				case CAMERA_PERMISSION_CODE:
					selectPicFromCamera();
					break;
				// Re-runs the selector, which now finds the storage permission and opens; this
				// case then falls through into default, which only breaks.
				case REQUEST_IMAGE_PERMISSION:
					selectPicFromLocalActivity();
				default:
					break;
			}
		} else {
			showToast("权限已禁止");
		}
	}

	/**
	 * 获取创建的课程的类型
	 */
	public void getCreateCoureseType() {
		LogUtil.e("到这里了");
		// Posts with no parameters; the options fill crowd_list and type_list for showTypeDialog.
		HttpUtil.doPostRequest(UrlsConfig.GET_CREATECOURSE_TYPE_URL, null,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						showProgressBar(false);
						LogUtil.e("获取课程类型返回信息", responseInfo.result);
						try {
							JSONObject info_json = new JSONObject(
									responseInfo.result);
							String msg = info_json.optString("message", "网络异常");
							if (info_json.optBoolean("success")) {
								JSONObject res_json = info_json
										.optJSONObject("res");
								// Both option sets arrive as strings, defaulting to "{}" when
								// absent, and StringUtils.parseData turns them into TypeBean
								// lists.
								String course_crowd = res_json.optString("course_crowd", "{}");
								String course_type = res_json.optString("course_type", "{}");
								// Each list is cleared before refilling, so a repeated fetch
								// replaces rather than duplicates the options.
								crowd_list.clear();
								crowd_list.addAll(StringUtils.parseData(course_crowd));
								type_list.clear();
								type_list.addAll(StringUtils.parseData(course_type));
								if(type_list.size()>0){
								}
								if(crowd_list.size()>0){
								}
							} else {
								showToast(msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException err, String msg) {
						showProgressBar(false);
						showToast("网络异常");
						LogUtil.e("code=" + err.getExceptionCode());
					}
				}, new NoNetReturn() {
					@Override
					public void noNet() {
						showProgressBar(false);
						showToast("当前没有网络");
					}
				});
	}
	/**
	 * 点击弹出框
	 */
	public void showTypeDialog(String tag, ArrayList<TypeBean> typelistl) {
		// An empty list, for example before the option fetch has finished or after it failed,
		// shows a toast instead of a dialog.
		if (typelistl.size() == 0) {
			showToast("没有可选参数");
			return;
		}
		View layout = LayoutInflater.from(this).inflate(R.layout.dialog_list,null);
		final Dialog showdialog = new Dialog(this,R.style.DefaultDialog);
		showdialog.setContentView(layout);
		ListView error_lv = (ListView) layout.findViewById(R.id.error_lv);
		TextView cancel_tv = (TextView) layout.findViewById(R.id.cancel_tv);
		error_lv.setAdapter(new ListDialogTypeAdapter(this, typelistl));
		// Held in a final local so the item listener can index the same list the adapter shows.
		final ArrayList<TypeBean>	typeBeens=typelistl;
		error_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TypeBean typeBean = typeBeens.get(position);
				// For tag "1" the button shows the option's value and class_type stores its key;
				// tag "2" does the same for the audience, and any other tag only closes the
				// dialog.
				if (tag.equals("1")){
				class_type_tv.setText(typeBean.getValue());
				class_type=typeBean.getKey();
				}else if (tag.equals("2")) {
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
		// The sheet spans the default display's width, slides in from the bottom and closes when
		// tapped outside.
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = showdialog.getWindow().getAttributes();
		lp.width = display.getWidth();
		Window dialogwindow = showdialog.getWindow();
		dialogwindow.setAttributes(lp);
		dialogwindow.setWindowAnimations(R.style.ButtomInOutAnim);
		dialogwindow.setGravity(Gravity.BOTTOM);
		showdialog.setCanceledOnTouchOutside(true);
		showdialog.show();
	}

}
