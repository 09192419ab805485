/*
 * Binds each purchased CourseBean to an item_myclass_layout row showing its cover, title, detail
 * text, description and type label. A tap opens CourseDetailFragmentActivity with the course id
 * and title.
 */
package com.jalvovel.blackeyeclass.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvovel.blackeyeclass.Bean.CourseBean;
import com.jalvovel.blackeyeclass.R;
import com.jalvovel.blackeyeclass.activity.CourseDetailFragmentActivity;
import com.jalvovel.utils.ImageLoader;
import com.jalvovel.utils.StringUtils;

import java.util.ArrayList;

/**
 * 已购买的课程
 */
public class MyBuyCourseListAdapter extends BaseArrayListAdapter {
	private Activity context;
    private  ArrayList<CourseBean> beans;
	public MyBuyCourseListAdapter(Activity context,
			ArrayList<CourseBean> beans) {
		 super(context, beans);
	    	 this.context = context;
	    	 this.beans=beans;
	}

	@Override
	public int getContentView() {
		return R.layout.item_myclass_layout;
	}

	@Override
	public void onInitView(View convertView, int position) {
		final CourseBean bean =  beans.get(position);
		ImageView course_bg_iv = get(convertView, R.id.course_bg_iv);
		TextView course_title_tv = get(convertView, R.id.course_title_tv);
		TextView course_detail_tv = get(convertView, R.id.course_detail_tv);
		TextView course_instrace_tv = get(convertView, R.id.course_instrace_tv);
		TextView course_type_tv = get(convertView, R.id.course_type_tv);
		
		ImageLoader.display(context, bean.getCover_m(), course_bg_iv);
		course_title_tv.setText(bean.getTitle());
		// This row shows getDetail, whereas the home and my-course lists show getDuration in the
		// same view.
		course_detail_tv.setText(bean.getDetail());
		course_instrace_tv.setText(bean.getContent());

		StringUtils.setCourseTypeTextView(course_type_tv, bean.getCourse_type(), bean.getCourse_type_text());

		// The listener is replaced on every bind and captures the bean for this position, so a
		// reused row always opens its current course.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, CourseDetailFragmentActivity.class)
				.putExtra("courseId", bean.getId()).putExtra("courseName", bean.getTitle());
				context.startActivity(intent);				
			}
		});

	}

}
