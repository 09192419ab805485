/*
 * Shows a full-screen popup that holds a date picker with cancel and confirm buttons, anchored to
 * the bottom of a given view. The constructor inflates the layout and builds the window at once,
 * so show can be called right after construction. The same instance handles every click. Cancel,
 * or a click on the inflated root, dismisses the window. Confirm hands the picked date to the
 * SelectTimeListener and then dismisses.
 */
package com.jalvovel.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalvovel.blackeyeclass.R;

import java.util.Date;

public class TimeSelectPopupWindow implements View.OnClickListener {

	private Context mContext;
	private PopupWindow mPopupWindow;
	private View view;
	private View showView;

	private TextView mCancel;
	private TextView mConfirm;
	private DatePicker datePicker;
	private SelectTimeListener mSelectTimeListener;

	public TimeSelectPopupWindow(Context mContext, View showView,
			SelectTimeListener mSelectTimeListener) {
		this.mContext = mContext;
		this.showView = showView;
		this.mSelectTimeListener = mSelectTimeListener;
		initWindow();
	}

	public void initWindow() {
		view = LayoutInflater.from(mContext).inflate(
				R.layout.timepicker_window, null);
		datePicker = (DatePicker) view.findViewById(R.id.date_picker);
		mCancel = (TextView) view.findViewById(R.id.tv_cancel);
		mConfirm = (TextView) view.findViewById(R.id.tv_confirm);

		view.setOnClickListener(this);
		mCancel.setOnClickListener(this);
		mConfirm.setOnClickListener(this);

		// The screen-size arguments are replaced right after by MATCH_PARENT, so the window fills
		// its parent either way.
		mPopupWindow = new PopupWindow(view, mContext.getResources()
				.getDisplayMetrics().widthPixels, mContext.getResources()
				.getDisplayMetrics().heightPixels);
		mPopupWindow.setWidth(LayoutParams.MATCH_PARENT);
		mPopupWindow.setHeight(LayoutParams.MATCH_PARENT);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setTouchable(true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);

		// The minimum is the current moment, so days before today cannot be picked.
		datePicker.setMinDate(new Date().getTime());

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
			// DatePicker months are zero-based, hence the +1, so the third month arrives as "3".
			// Values are not zero-padded, so day 5 arrives as "5".
			mSelectTimeListener.getTime("" + datePicker.getYear(), ""
					+ (datePicker.getMonth() + 1), ""
					+ datePicker.getDayOfMonth());
			mPopupWindow.dismiss();
			break;
		default:
			break;
		}
	}
	
	public void show(){
		mPopupWindow.showAtLocation(showView, Gravity.BOTTOM, 0, 0);
	}

}
