/*
 * Binds each of the user's courses to an item_myclass_layout row with its cover, title, duration,
 * description, listen count, score, rating stars and type label. A tap on the row opens
 * CourseDetailFragmentActivity. When the course's is_score contains "1", a comment button is shown
 * that opens CourseFeedBackActivity for that course.
 */
package com.jalvovel.blackeyeclass.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jalvovel.blackeyeclass.Bean.CourseBean;
import com.jalvovel.blackeyeclass.R;
import com.jalvovel.blackeyeclass.activity.CourseDetailFragmentActivity;
import com.jalvovel.blackeyeclass.activity.CourseFeedBackActivity;
import com.jalvovel.utils.ImageLoader;
import com.jalvovel.utils.StringUtils;

import java.util.ArrayList;

public class MyCourseAdapter extends BaseArrayListAdapter {
	private Activity context;
    private  ArrayList<CourseBean> beans;

	public MyCourseAdapter(Activity context,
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
		Button toComment = get(convertView, R.id.toComment);
		TextView listen = get(convertView, R.id.listen);
		TextView score = get(convertView, R.id.score);
		// These views must exist in item_myclass_layout, the layout the other "my" course adapters
		// also use.
		RatingBar rating_bar = get(convertView, R.id.rating_bar);
		
		ImageLoader.display(context, bean.getCover_m(), course_bg_iv);
		course_title_tv.setText(bean.getTitle());
		course_instrace_tv.setText(bean.getContent());
		course_detail_tv.setText(bean.getDuration());
		course_instrace_tv.setText(bean.getContent());
		listen.setText(bean.getListen());
		score.setText(bean.getScore());
		// The score is halved for the rating bar, so "7" gives 3.5. A null or empty score gives 0;
		// a non-numeric score throws.
		String scoreText = bean.getScore();
		rating_bar.setRating(scoreText == null || scoreText.isEmpty() ? 0f : Float.parseFloat(scoreText) / 2f);
			
		StringUtils.setCourseTypeTextView(course_type_tv, bean.getCourse_type(), bean.getCourse_type_text());

		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, CourseDetailFragmentActivity.class)
				.putExtra("courseId", bean.getId()).putExtra("courseName", bean.getTitle());
				context.startActivity(intent);				
			}
		});
		
		// The test is a substring match, so "1", "10" and "01" all show the button. Null or any
		// other text hides it.
		if(bean.getIs_score() != null && 
				bean.getIs_score().contains("1")) {
			// Both branches set the visibility, so a recycled row never keeps the button state of
			// the course it showed before.
			toComment.setVisibility(View.VISIBLE);
			toComment.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, CourseFeedBackActivity.class);
					intent.putExtra("course_id", bean.getId());
					context.startActivity(intent);
				}
			});
		} else {
			// INVISIBLE keeps the button's space in the row, so the layout does not shift between
			// rows. An invisible button also takes no clicks, even if an earlier bind left a
			// listener on it.
			toComment.setVisibility(View.INVISIBLE);			
		}

	}

}
