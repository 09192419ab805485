/*
 * Shows one course's full detail. The course arrives as a JSON string through setDetailCourse, and
 * initView parses it into a CourseBean and fills the cover, title, author photo, nickname and
 * title, duration, summary, outline, audience and price views. setDetailCourse has to be called
 * before initView runs, because initView reads the string only once and a later call does not
 * update the views. Views are bound through the xUtils @ViewInject fields, and initData does
 * nothing.
 */
package com.jalvovel.blackeyeclass.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvovel.android.BaseFragment;
import com.jalvovel.android.CircleImageView;
import com.jalvovel.blackeyeclass.Bean.CourseBean;
import com.jalvovel.blackeyeclass.R;
import com.jalvovel.utils.ImageLoader;
import com.jalvovel.utils.JsonUtil;
import com.lidroid.xutils.view.annotation.ViewInject;

public class CourseDetailFragment extends BaseFragment {
	/**
	 * Raw JSON of the course. It stays null until setDetailCourse is called.
	 */
	private String detailCourse;

	@ViewInject(R.id.image_av_count_tv)
	private TextView image_av_count_tv;
	@ViewInject(R.id.user_head_civ)
	private CircleImageView user_head_civ;
	@ViewInject(R.id.get_photo_iv)
	private ImageView get_photo_iv;

	@ViewInject(R.id.class_duration_tv)
	private TextView class_duration_tv;
	@ViewInject(R.id.class_single_content_tv)
	private TextView class_single_content_tv;
	@ViewInject(R.id.class_content_tv)
	private TextView class_content_tv;
	@ViewInject(R.id.course_people_tv)
	private TextView course_people_tv;
	@ViewInject(R.id.myname_tv)
	private TextView myname_tv;
	@ViewInject(R.id.mytitle_tv)
	private TextView mytitle_tv;
	@ViewInject(R.id.class_name_tv)
	private TextView class_name_tv;
	@ViewInject(R.id.class_price_tv)
	private TextView class_price_tv;

	public String getDetailCourse() {
		return detailCourse;
	}

	public void setDetailCourse(String detailCourse) {
		this.detailCourse = detailCourse;
	}

	public CourseDetailFragment() {
	}

	@Override
	protected int getLayoutId() {
		// Keeps the host activity so the image loads in initView have a context.
		myActivity = getActivity();
		return R.layout.fragment_coursedetail;
	}
	
	@Override
	protected void initView(View view) {
		CourseBean bean;
		// Any parse or binding exception is printed and stops the binding there. Views set before
		// the failure keep their new text, and the rest keep their layout defaults.
		try {
			bean = JsonUtil.json2pojo(detailCourse, CourseBean.class);
			// A parse that yields no bean leaves every view as laid out.
			if (bean != null) {
				ImageLoader.display(myActivity, bean.getCover(), get_photo_iv);
				class_name_tv.setText(bean.getTitle());
				ImageLoader
						.display(myActivity, bean.getCust_photo(), user_head_civ);
				myname_tv.setText(bean.getCust_nickname());
				mytitle_tv.setText(bean.getCust_title());
				class_duration_tv.setText(bean.getDuration());
				image_av_count_tv.setText("45");
				class_single_content_tv.setText(bean.getContent());
				class_content_tv.setText(bean.getOutline());
				course_people_tv.setText(bean.getCrowd());
				class_price_tv.setText(bean.getPrice());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
	}

}
