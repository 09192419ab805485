/*
 * Binds each course the user created to an item_myclass_layout row with its cover, title, detail
 * text, description and type label. Unlike the other course lists, a tap opens
 * ChangeCourseActivity through its static starter, passing the course id and title, instead of the
 * detail screen.
 */
package com.jalvovel.blackeyeclass.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvovel.blackeyeclass.Bean.CourseBean;
import com.jalvovel.blackeyeclass.R;
import com.jalvovel.blackeyeclass.activity.ChangeCourseActivity;
import com.jalvovel.utils.ImageLoader;
import com.jalvovel.utils.LogUtil;
import com.jalvovel.utils.StringUtils;

import java.util.ArrayList;

/**
 * 我创建的课程
 */
public class MyCreateCourseListAdapter extends BaseArrayListAdapter {
	private ArrayList<CourseBean> beans;
    private Activity context ;
	public MyCreateCourseListAdapter(Activity context, ArrayList<CourseBean> beans) {
		super(context, beans);
		this.context = context;
		this.beans = beans;
	}

	@Override
	public int getContentView() {
		return R.layout.item_myclass_layout;
	}

	@Override
	public void onInitView(View convertView, int position) {
		final CourseBean bean = beans.get(position);
		// Logs the whole bean on every bind, which includes each time a recycled row is rebound
		// while scrolling.
		LogUtil.e("coursebean=" + bean.toString());
		ImageView course_bg_iv = get(convertView, R.id.course_bg_iv);
		TextView course_title_tv = get(convertView, R.id.course_title_tv);
		TextView course_detail_tv = get(convertView, R.id.course_detail_tv);
		TextView course_type_tv = get(convertView, R.id.course_type_tv);
		TextView course_instrace_tv = get(convertView, R.id.course_instrace_tv);
		
		ImageLoader.display(context, bean.getCover_m(), course_bg_iv);
		course_title_tv.setText(bean.getTitle());
		course_detail_tv.setText(bean.getDetail());
		course_instrace_tv.setText(bean.getContent());
		StringUtils.setCourseTypeTextView(course_type_tv, bean.getCourse_type(), bean.getCourse_type_text());

		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The bean is captured as final, so the click passes the id and title of this
				// bind's course.
				ChangeCourseActivity.startActivity(context, bean.getId(), bean.getTitle());
			}
		});
	

	}

}
