/*
 * Binds each CourseBean to a row of the home course list: cover image, sign image, title,
 * duration, description, price, listen count, score, rating stars and course type label. A tap on
 * the row opens CourseDetailFragmentActivity with the course id and title. The list kept here is
 * the same one handed to the base adapter, so a position indexes both.
 */
package com.jalvovel.blackeyeclass.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jalvovel.blackeyeclass.Bean.CourseBean;
import com.jalvovel.blackeyeclass.R;
import com.jalvovel.blackeyeclass.activity.CourseDetailFragmentActivity;
import com.jalvovel.utils.ImageLoader;
import com.jalvovel.utils.StringUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 首页课程适配器
 */
public class HomeCourseAdapter extends BaseArrayListAdapter {
	private Activity context;
    private  ArrayList<CourseBean> beans;
    public HomeCourseAdapter(Activity context,
            ArrayList<CourseBean> beans){
    	 super(context, beans);
    	 this.context = context;
    	 this.beans=beans;
    }

	@Override
	public int getContentView() {
		return R.layout.item_home_class_layout_new;
	}

	@Override
	public void onInitView(View convertView, int position) {
		final CourseBean bean =  beans.get(position);
		ImageView course_bg_iv = get(convertView, R.id.course_bg_iv);
		TextView course_title_tv = get(convertView, R.id.course_title_tv);
		TextView course_detail_tv = get(convertView, R.id.course_detail_tv);
		TextView course_instrace_tv = get(convertView, R.id.course_instrace_tv);
		TextView course_type_tv = get(convertView, R.id.course_type_tv);
		TextView price = get(convertView, R.id.price);
		TextView listen = get(convertView, R.id.listen);
		TextView score = get(convertView, R.id.score);
		RatingBar rating_bar = get(convertView, R.id.rating_bar);
		ImageView is_new = get(convertView, R.id.is_new);
		
		ImageLoader.display(context, bean.getCover_m(), course_bg_iv);
		ImageLoader.displayNoError(context, bean.getSign(), is_new);
		course_title_tv.setText(bean.getTitle());
		course_detail_tv.setText(bean.getDuration());
		course_instrace_tv.setText(bean.getContent());
		DecimalFormat df = new DecimalFormat("0.00");//设置保留位数		
		// The price string is in hundredths, so "1990" shows as "19.90". A null or non-numeric
		// price throws while binding.
		price.setText(df.format(Double.parseDouble(bean.getPrice())/100) + "");
		listen.setText(bean.getListen());
		score.setText(bean.getScore());
		// The score is halved for the rating bar, so "8.6" gives 4.3. A null or empty score gives 0;
		// a non-numeric score throws.
		String scoreText = bean.getScore();
		rating_bar.setRating(scoreText == null || scoreText.isEmpty() ? 0f : Float.parseFloat(scoreText) / 2f);
		

		StringUtils.setCourseTypeTextView(course_type_tv, bean.getCourse_type(), bean.getCourse_type_text());

		// A new listener is set on each bind and captures this bind's bean. A recycled row
		// therefore opens the course it is currently showing.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, CourseDetailFragmentActivity.class)
				.putExtra("courseId", bean.getId()).putExtra("courseName", bean.getTitle());
				context.startActivity(intent);				
			}
		});
		
	}
	
	/**
	 * The 4 is the value of BigDecimal.ROUND_HALF_UP. new BigDecimal(double) keeps the exact
	 * binary value, so 2.675 (really 2.67499…) rounds to 2.67. A null argument throws on unboxing.
	 */
	public Double round(Double money){
        BigDecimal bigDecimal= new BigDecimal(money);
        return bigDecimal.setScale(2,4).doubleValue();
	}

}
