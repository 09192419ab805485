/*
 * Hosts one course in two tabs, a lecture fragment and a group-chat fragment, swapped inside a
 * single container by taps on two tab labels. On start it reads the course id from a "becl" deep
 * link or an intent extra, picks the starting tab, then fetches course details; the pay status and
 * edit flag from that reply set the pay and sign-up buttons and are pushed into whichever
 * fragments already exist. Fragments built later take the same fields in instantFragment. EventBus
 * carries pay, comment and unread-message events back here, registered in initData and
 * unregistered in onDestroy. setTimestamp uses a static value from postLocalTime to stamp
 * create_time on request maps.
 */
package com.jalvovel.blackeyeclass.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvovel.android.BaseActivity;
import com.jalvovel.blackeyeclass.MyApplication;
import com.jalvovel.blackeyeclass.R;
import com.jalvovel.blackeyeclass.activity.groupchat.ChatGroupFragment;
import com.jalvovel.blackeyeclass.activity.listencourse.ListenCourseFragment;
import com.jalvovel.conf.UrlsConfig;
import com.jalvovel.utils.HttpUtil;
import com.jalvovel.utils.LogUtil;
import com.jalvovel.utils.NoNetReturn;
import com.jalvovel.utils.PublicUtils;
import com.jalvovel.utils.event.PayEvent;
import com.jalvovel.utils.event.StopPlayVoiceEvent;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Listen_Chat_FragmentActivity extends BaseActivity implements View.OnClickListener{


	@ViewInject(R.id.listencourse_tv)
	private TextView listencourse_tv;
	@ViewInject(R.id.groupchat_tv)
	private TextView groupchat_tv;

	@ViewInject(R.id.listencourse_iv)
	private ImageView listencourse_iv;
	@ViewInject(R.id.groupchat_iv)
	private ImageView groupchat_iv;

	@ViewInject(R.id.share_btn)
	private Button share_btn;

	@ViewInject(R.id.topay_tochat_bt)
	private Button topay_tochat_bt;

	@ViewInject(R.id.topay_tobuy_bt)
	private Button topay_tobuy_bt;

	@ViewInject(R.id.btn_comment)
	private Button btn_comment;

	private ChatGroupFragment fg_chatgroup;
	private ListenCourseFragment fg_listencourse;
	/**
	 * Clock time in milliseconds of the last real switch to each tab; only written when a switch
	 * happens.
	 */
	private long clickListenTime, clickChatTime;

	private String courseId;
	private String courseName = "课程";
	/**
	 * Defaults to "2" until getCourseInfo replaces it, and is handed to both fragments and to
	 * StudentListActivity.
	 */
	private String edit = "2";

	/**
	 * True only when the server reports pay_status 2; false until getCourseInfo succeeds.
	 */
	private boolean isHavePay;
	private boolean isScore;

	/**
	 * Index 0 is the lecture fragment's tag and index 1 the chat fragment's tag, matching the
	 * cases in instantFragment.
	 */
	private ArrayList<String> fragmentTags;
	/**
	 * Index of the shown tab, 0 for lecture and 1 for chat, the same indexes used by fragmentTags.
	 */
	private int cur=0;

	/**
	 * The server clock's offset from this device's, written by postLocalTime from the "res" field,
	 * and added to the local clock by setTimestamp. While it stays 0, create_time is plain device time.
	 */
	public static long timestamp = 0;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_listen_chat_fragment;
	}

	@Override
	protected void initView() {
	}


	@Override
	protected void initData(Bundle savedInstanceState) {
		EventBus.getDefault().register(this);
		fragmentTags = new ArrayList<>(Arrays.asList("ImFragment", "MyCreateCourseFragment"));
		// A "becl" deep link carries the id as the course_id query parameter; any other launch
		// passes it as the "courseId" extra.
		if("becl".equals(getIntent().getScheme())){
			courseId = getIntent().getData().getQueryParameter("course_id");
		}else{
			courseId = getIntent().getStringExtra("courseId");
		}
		String position = getIntent().getStringExtra("position");

		// A null or empty id closes the screen, and the return stops the tab setup and both
		// requests.
		if(TextUtils.isEmpty(courseId)){
			finish();
			return;
		}

		// Only position "2" opens the chat tab; null or any other value opens the lecture tab.
		if("2".equals(position)){
			groupchat_tv.performClick();
		}else{
			listencourse_tv.performClick();
		}

		listencourse_tv.setOnClickListener(this);
		// Both requests are asynchronous, so the first fragment is built with edit "2" and
		// isHavePay false and is updated when the course reply arrives.
		getCourseInfo();
		postLocalTime();
	}

	public void shareClick(View view){
		if (courseId.equals("")) {
			showToast("获取不到课程id！");
		} else {
			share(courseId);
		}
	}

	/**
	 * Posts course_id; on a reply with success true it reads "res", sets the pay and score flags,
	 * edit and title, passes them into fragments that exist, and switches the buttons: paid shows
	 * "去听课" and share, unpaid shows "报名" and "购买". A success false reply shows the server message,
	 * and a failure is only logged. PayEvent and "comment_success" call it again.
	 */
	public void getCourseInfo(){

		Map<String, String> map = new HashMap<>();
		map.put("course_id", courseId);

		HttpUtil.doPostRequest(UrlsConfig.COURSE_DETAIL_INFO_URL, map, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException e, String msg) {
				LogUtil.e("code=" + e.getExceptionCode());
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtil.e("课程详细coursemanageractivity=",responseInfo.result);

				try {
					JSONObject info_json = new JSONObject(responseInfo.result);

					if(info_json == null) return;

					if(info_json.optBoolean("success")){
						JSONObject res_json = info_json.optJSONObject("res");
						// The default of 1 makes a missing pay_status count as unpaid, so 2 is the
						// only paid value.
						int pay_status = res_json.optInt("pay_status",1);
						int is_score = res_json.optInt("is_score",1);
						isHavePay = pay_status==2;
						isScore = is_score==2;
						edit = res_json.optString("edit","2");
						courseName = res_json.optString("title");
						// A fragment is still null if its tab was never opened; it gets these
						// values from instantFragment when built.
						if(fg_listencourse!=null) fg_listencourse.setEdit(edit);
						if(fg_chatgroup != null) {
							fg_chatgroup.setEdit(edit);
							fg_chatgroup.setIsHavePay(isHavePay);
						}
						if(isHavePay){//已支付
							topay_tochat_bt.setText("去听课");
							topay_tobuy_bt.setVisibility(View.GONE);
							share_btn.setVisibility(View.VISIBLE);
						}else{
							share_btn.setVisibility(View.INVISIBLE);
							topay_tobuy_bt.setVisibility(View.VISIBLE);
							topay_tochat_bt.setText("报名");
							topay_tobuy_bt.setText("购买");
						}

					}else {
						showToast(info_json.optString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NumberFormatException e){
					topay_tobuy_bt.setText("0元\n购买");
				}
			}
		}, new NoNetReturn() {

			@Override
			public void noNet() {
				showToast("当前没有网络");

			}
		});

	}

	@Override
	public void onClick(View v) {
		PublicUtils.hideSoftInput( this );
		long curTime = System.currentTimeMillis();
		FragmentTransaction transaction = getFragmentManager().beginTransaction();

		switch (v.getId()) {
			case R.id.listencourse_tv:

				//加判断，如果没有登陆，就给他登陆
				if(!MyApplication.getInstance().isLogin()){
					LoginByCodeActivity.startActivity(this);
					return;
				}
				// Clears this tab's unread badge, which onEventMainThread sets only while the
				// other tab is current.
				listencourse_iv.setVisibility(View.INVISIBLE);
				topay_tochat_bt.setVisibility(View.GONE);
				if (isHavePay) {
					share_btn.setVisibility(View.VISIBLE);
				}
				// Switches only when the fragment is not built yet or the other tab is current;
				// tapping the current tab again does nothing more.
				if(fg_listencourse == null || cur != 0){
					if(fg_listencourse == null || !fg_listencourse.isVisible()){
						EventBus.getDefault().post(new StopPlayVoiceEvent());//停止播放声音
					}
					// showFragment commits and runs its own transaction, so fg_listencourse is set
					// and added before transaction.show uses it; textAndImageHigh then queues
					// hides for both fragments, and the later show wins for this one.
					showFragment(0);
					textAndImageHigh(transaction, 1);
					transaction.show(fg_listencourse);
					cur = 0;
					if(curTime - clickListenTime < 200){
					}
					clickListenTime = curTime;
				}

				break;

			case R.id.groupchat_tv :
				share_btn.setVisibility(View.INVISIBLE);
				groupchat_iv.setVisibility(View.INVISIBLE);
				if (!MyApplication.getInstance().isLogin()) {//判断是否登录
					LoginByCodeActivity.startActivity(this);
					return;
				}
				if(fg_chatgroup == null || cur != 1){
					if(fg_chatgroup == null || !fg_chatgroup.isVisible()){
						EventBus.getDefault().post(new StopPlayVoiceEvent());//停止播放声音
					}
					showFragment(1);
					textAndImageHigh(transaction, 2);
					transaction.show(fg_chatgroup);
					cur = 1;
					if(curTime - clickChatTime < 200){
					}
					clickChatTime = curTime;
				}

				break;

			default:
				break;
		}

		// commitAllowingStateLoss lets the commit go through even after the activity state was
		// saved, at the risk of that change being lost.
		transaction.commitAllowingStateLoss();

	}

	/**
	 * Finds the fragment by its tag and builds it if absent, hides every added tagged fragment,
	 * then shows it or adds it to fragment_container under its tag so later lookups find it.
	 * executePendingTransactions applies this at once, so the fragment is added when this returns.
	 */
	private void showFragment(int currIndex){
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		Fragment fragment = getFragmentManager().findFragmentByTag(fragmentTags.get(currIndex));
		if(fragment == null) {
			fragment = instantFragment(currIndex);
		}
		//先隐藏
		for(int i=0;i<fragmentTags.size();i++) {
			Fragment f = getFragmentManager().findFragmentByTag(fragmentTags.get(i));
			if(f != null && f.isAdded()) {
				fragmentTransaction.hide(f);
			}
		}

		LogUtil.d("fragment", "fragment=" + fragmentTags.get(currIndex));
		if(fragment.isAdded()) {
			fragmentTransaction.show(fragment);
		} else {
			fragmentTransaction.add(R.id.fragment_container, fragment, fragmentTags.get(currIndex));
		}
		fragmentTransaction.commitAllowingStateLoss();
		getFragmentManager().executePendingTransactions();
	}

	/**
	 * Builds the fragment for index 0 or 1 with the current courseId, edit and pay flag, and
	 * stores it in its field; any other index returns null.
	 */
	private Fragment instantFragment(int currIndex) {
		Fragment fragment = null;
		switch (currIndex) {
			case 0:
				fg_listencourse = new ListenCourseFragment();
				fg_listencourse.setCourseId(courseId);
				fg_listencourse.setEdit(edit);
				fragment = fg_listencourse;
				break;
			case 1:
				fg_chatgroup = new ChatGroupFragment();
				fg_chatgroup.setCourseId(courseId);
				fg_chatgroup.setEdit(edit);
				fg_chatgroup.setIsHavePay(isHavePay);
				fragment = fg_chatgroup;
				break;
		}
		return fragment;
	}

	/**
	 * For an unpaid course, the sign-up button asks to log in first, while the buy button calls
	 * createOrder directly; for a paid course the sign-up button acts as a tap on the lecture tab.
	 */
	public void btn_onClick(View v){
		switch (v.getId()) {
			case R.id.topay_tochat_bt:
				if(isHavePay){
					listencourse_tv.performClick();
					return;
				}
				if (MyApplication.getInstance().isLogin()) {
					createOrder();
				} else {
					LoginByCodeActivity.startActivity(this);
				}
				break;
			case R.id.topay_tobuy_bt:
				if(!isHavePay) createOrder();
				break;
			case R.id.btn_comment:
				Intent intent = new Intent(this, CourseFeedBackActivity.class);
				intent.putExtra("course_id", courseId);
				startActivity(intent);

				break;


			default:
				break;
		}
	}

	/**
	 * position is 1 for the lecture tab and 2 for the chat tab, unlike the 0-based cur and
	 * fragmentTags.
	 */
	public void textAndImageHigh(FragmentTransaction transaction, int position) {

		allTextColorGrey();

		hideAllFragment(transaction);

		if (position == 1) {
			listencourse_tv.setTextSize(17);
			listencourse_tv.setTextColor(getResources().getColor(R.color.text_color_black));
			TextPaint tp = listencourse_tv.getPaint();
			tp.setFakeBoldText(true);
			listencourse_tv.setBackgroundResource(R.mipmap.tab_course_select);

		} else if (position == 2) {
			groupchat_tv.setTextColor(getResources().getColor(
					R.color.text_color_black));
			groupchat_tv.setTextSize(17);
			groupchat_tv.setBackgroundResource(R.mipmap.tab_course_select);
			TextPaint tp = groupchat_tv.getPaint();
			tp.setFakeBoldText(true);

		}

	}

	/**
	 * The later setTextColor calls win, so both labels end at text_color_white, size 13,
	 * unselected background and normal weight.
	 */
	public void allTextColorGrey() {
		listencourse_tv.setTextColor(getResources().getColor(R.color.text_color_middle_white));
		groupchat_tv.setTextColor(getResources().getColor(R.color.text_color_middle_white));
		listencourse_tv.setTextSize(13);
		groupchat_tv.setTextSize(13);
		listencourse_tv.setTextColor(getResources().getColor(R.color.text_color_white));
		groupchat_tv.setTextColor(getResources().getColor(R.color.text_color_white));
		listencourse_tv.setBackgroundResource(R.mipmap.tab_course_unselect);
		groupchat_tv.setBackgroundResource(R.mipmap.tab_course_unselect);


		TextPaint tp = listencourse_tv.getPaint();
		tp.setFakeBoldText(false);
		tp = groupchat_tv.getPaint();
		tp.setFakeBoldText(false);
	}

	/**
	 * 隐藏所有Fragment
	 */
	public void hideAllFragment(FragmentTransaction transaction) {
		if (fg_listencourse != null)
			transaction.hide(fg_listencourse);

		if (fg_chatgroup != null)
			transaction.hide(fg_chatgroup);

	}

	/**
	 * Shows the progress bar, posts course_id and hides the bar on failure, success and no network
	 * alike. A success reply opens PayManagerActivity with the order id, price, courseName,
	 * balance (an empty balance becomes "0") and order number; a later PayEvent refreshes the
	 * course here.
	 */
	public void createOrder(){
		showProgressBar(true);
		Map<String,String> map = new HashMap<>();
		map.put("course_id", courseId);
		HttpUtil.doPostRequest(UrlsConfig.CREATE_COURSE_ORDER_URL, map, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException e, String arg1) {
				showProgressBar(false);
				LogUtil.e("code=" + e.getExceptionCode());
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				showProgressBar(false);

				LogUtil.e("生成订单=",responseInfo.result);
				try {

					JSONObject info_json = new JSONObject(responseInfo.result);

					if(info_json == null) return;

					if(info_json.optBoolean("success")){
						JSONObject res_json = info_json.optJSONObject("res");
						String order_id = res_json.optString("order_id");
						String price = res_json.optString("price");
						String balance = res_json.optString("balance");
						String order_num = res_json.optString("order_num");

						// courseName is the title from getCourseInfo, or "课程" if that reply has
						// not arrived.
						PayManagerActivity.startActivity(Listen_Chat_FragmentActivity.this, order_id,price,courseName, TextUtils.isEmpty(balance) ? "0" : balance, order_num);

					}else {
						showToast(info_json.optString("message") );
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("网络异常");
				}
			}
		}, new NoNetReturn() {

			@Override
			public void noNet() {
				showProgressBar(false);
				showToast("当前没有网络");

			}
		});
	}

	public void turn_to_studentlist(View v){
		Intent intent = new Intent(this, StudentListActivity.class);
		// The id goes out as an int through Integer.parseInt, which throws NumberFormatException
		// for a non-numeric id.
		intent.putExtra("course_id", Integer.parseInt(courseId));
		intent.putExtra("edit", edit);
		startActivity(intent);
	}

	/**
	 * position "2" opens the chat tab; any other value opens the lecture tab.
	 */
	public static void startActivity(Activity context, String courseId, String courseName, String position,boolean isHavePay){
		PublicUtils.startActivity(context, new Intent(context, Listen_Chat_FragmentActivity.class)
				.putExtra("courseId", courseId)
				.putExtra("courseName", courseName)
				.putExtra("position", position)
				.putExtra("isHavePay", isHavePay));
	}

	public void onEventMainThread(PayEvent event) {
		getCourseInfo();
	}

	/**
	 * "chat_has_new_1" shows the lecture badge and "chat_has_new_2" the chat badge, each only when
	 * its tab is not current; "comment_success" reloads the course.
	 */
	public void onEventMainThread(String message) {
		if(message.equals("chat_has_new_1") && cur != 0) {
			listencourse_iv.setVisibility(View.VISIBLE);
		}
		if(message.equals("chat_has_new_2") && cur != 1) {
			groupchat_iv.setVisibility(View.VISIBLE);
		}
		if(message.equals("comment_success")) {
			getCourseInfo();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * When the chat fragment reports sends still in progress, a dialog asks first and "取消" keeps
	 * the page; otherwise it closes at once.
	 */
	public void finishClick(View view){
		if(fg_chatgroup == null){
			finishClose();
		}else {
			if(fg_chatgroup.getSendNum() > 0){//正在发送
				new AlertDialog.Builder(this).setTitle("提示").setMessage("您还有消息在发送，是否真的要关闭页面?")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								finishClose();
							}
						}).setNegativeButton("取消", null).show();
			}else {
				finishClose();
			}
		}
	}

	/**
	 * Stops playback and closes the socket of each fragment that was built before finishing.
	 */
	private void finishClose(){
		EventBus.getDefault().post(new StopPlayVoiceEvent());//停止播放声音
		if(fg_chatgroup != null)fg_chatgroup.closeSocket();
		if(fg_listencourse != null)fg_listencourse.closeSocket();
		finish();
	}

	@Override
	public void onBackPressed() {
		// The back key stops playback but goes through neither the pending-send dialog nor
		// closeSocket.
		EventBus.getDefault().post(new StopPlayVoiceEvent());//停止播放声音
		super.onBackPressed();
	}

	/**
	 * Sends the device time as "timestamp" and, on a success reply, parses "res" as a long into
	 * the static timestamp. Failure, no network or an unparsable "res" (caught below) leave the
	 * earlier value.
	 */
	public static void postLocalTime(){
		HashMap<String, String> map = new HashMap<>();
		final long time = System.currentTimeMillis();
		map.put("timestamp",""+time);
		HttpUtil.doPostRequest(UrlsConfig.GET_SERVER_TIME, map, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException e, String arg1) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject info_json = new JSONObject(responseInfo.result);

					if(info_json == null) return;

					if(info_json.optBoolean("success")){
						long l = (System.currentTimeMillis()- time)/2;
						long lag = 0;
						timestamp = Long.parseLong(info_json.optString("res")) - lag;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}, new NoNetReturn() {

			@Override
			public void noNet() {
			}
		});
	}

	/**
	 * Adds timestamp to the device clock, formats it as "yyyy-MM-dd HH:mm:ss" in the device time
	 * zone and puts it under create_time, replacing any earlier value. With timestamp 5000 the
	 * stamp is five seconds ahead of the device clock.
	 */
	public static void setTimestamp(Map<String, String> map){
		SimpleDateFormat dateFormat= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long time_stamp = System.currentTimeMillis() + timestamp;
		String time = dateFormat.format(new Date(time_stamp));
		map.put("create_time", time);
	}
}
