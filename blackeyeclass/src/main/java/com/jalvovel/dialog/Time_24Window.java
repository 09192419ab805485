/*
 * Shows a full-screen popup with a time picker and cancel and confirm buttons, and reports the
 * chosen time as an hour:minute string. The window keeps the last picked time in a text field.
 * initWindow seeds it with the current time, onTimeChanged rewrites it on each picker change, and
 * confirm dismisses the window before passing that text to the listener. The listener type here is
 * the nested SelectTimeListener, which within this class takes precedence over the package-level
 * interface of the same name.
 */
package com.jalvovel.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.jalvovel.blackeyeclass.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Time_24Window implements View.OnClickListener, TimePicker.OnTimeChangedListener {

	private Context mContext;
	private PopupWindow mPopupWindow;
	private View view;
	private View showView;

	private TextView mCancel;
	private TextView mConfirm;
	private SelectTimeListener mSelectTimeListener;
	private TimePicker timePicker;

	/**
	 * Overwritten by initWindow in the constructor, so if the picker is never moved, confirm sends
	 * the current time rather than this value.
	 */
	private String selectTimeText = "18:00";// 默认晚上6点

	public Time_24Window(Context mContext, View showView,
			SelectTimeListener mSelectTimeListener) {
		this.mContext = mContext;
		this.showView = showView;
		this.mSelectTimeListener = mSelectTimeListener;
		initWindow();
	}

	public void initWindow() {
		view = LayoutInflater.from(mContext).inflate(
				R.layout.window_time_selector, null);
		mCancel = (TextView) view.findViewById(R.id.tv_cancel);
		mConfirm = (TextView) view.findViewById(R.id.tv_confirm);
		timePicker = (TimePicker) view.findViewById(R.id.timePicker);

		view.setOnClickListener(this);
		mCancel.setOnClickListener(this);
		mConfirm.setOnClickListener(this);

		mPopupWindow = new PopupWindow(view, mContext.getResources()
				.getDisplayMetrics().widthPixels, mContext.getResources()
				.getDisplayMetrics().heightPixels);
		mPopupWindow.setWidth(LayoutParams.MATCH_PARENT);
		mPopupWindow.setHeight(LayoutParams.MATCH_PARENT);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setTouchable(true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);

		// Without this registration the field would keep the construction-time value whatever the
		// user picks.
		timePicker.setOnTimeChangedListener(this);

		SimpleDateFormat df = new SimpleDateFormat("HH:mm");// 设置日期格式
		selectTimeText = df.format(new Date());

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.window_timepicker:
			mPopupWindow.dismiss();
			break;
		case R.id.tv_cancel:
			mPopupWindow.dismiss();
			break;
		case R.id.tv_confirm:
			mPopupWindow.dismiss();

			mSelectTimeListener.getSelectStr(selectTimeText);
			break;
		default:
			break;
		}
	}

	public void show() {
		mPopupWindow.showAtLocation(showView, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		// Only the minute is padded, so hour 9 with minute 5 gives "9:05", and with minute 30
		// gives "9:30".
		selectTimeText = hourOfDay + ":"
				+ (minute < 10 ? "0" + minute : "" + minute);
	}

	public interface SelectTimeListener {

		void getSelectStr(String selectTime);

	}
}
