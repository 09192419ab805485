/*
 * Binds one course row per list position: getContentView supplies the row layout, and onInitView
 * takes the inflated row and its position and fills in the cover, title, summary, course type,
 * listen count, score, price and star rating. It then makes the whole row open
 * ChangeCourseActivity for that course. Price and rating are parsed from strings and fall back to
 * zero when parsing fails.
 */
package com.jalvovel.blackeyeclass.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jalvovel.blackeyeclass.Bean.CourseBean;
import com.jalvovel.blackeyeclass.R;
import com.jalvovel.blackeyeclass.activity.ChangeCourseActivity;
import com.jalvovel.utils.ImageLoader;
import com.jalvovel.utils.StringUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class MyNewCourseAdapter extends BaseArrayListAdapter {

	private Activity context;
	/**
	 * The same list handed to the base adapter; onInitView indexes it by position, so it must hold
	 * an item for every position the list asks for.
	 */
	private ArrayList<CourseBean> beans;

	public MyNewCourseAdapter(Activity context, ArrayList<CourseBean> beans) {
		super(context, beans);
		this.context = context;
		this.beans = beans;
	}

	@Override
	public int getContentView() {
		return R.layout.item_myclass_layout_new;
	}

	@Override
	public void onInitView(View view, int position) {
		final CourseBean bean = beans.get(position);
		ImageView course_bg_iv = (ImageView) get(view, R.id.course_bg_iv);//封面
		TextView course_title_tv = (TextView) get(view, R.id.course_title_tv);// 课程标题
		TextView course_instrace_tv = (TextView) get(view, R.id.course_instrace_tv);// 课程简介
		TextView course_type_tv = (TextView) get(view, R.id.course_type_tv);// 类型
		TextView listen = (TextView) get(view, R.id.listen);
		TextView score = (TextView) get(view, R.id.score);
		TextView price = (TextView) get(view, R.id.price);
		RatingBar bar = (RatingBar) get(view, R.id.rating_bar);

		ImageLoader.display(context, bean.getCover_m(), course_bg_iv);
		course_title_tv.setText(bean.getTitle());
		course_instrace_tv.setText(bean.getContent());
		course_instrace_tv.setText(bean.getContent());
		try {
			DecimalFormat df = new DecimalFormat("0.00");
			// The price string is divided by 100 before it is formatted to two decimals, so "1990"
			// shows as "19.90". A null or non-numeric price throws, and the catch shows "0.00"
			// instead.
			price.setText(""+df.format(Double.parseDouble(bean.getPrice()) / 100));
		} catch (Exception e) {
			price.setText("0.00");
		}
		listen.setText(bean.getListen());
		score.setText(bean.getScore());
		try {
			// The score is halved for the star bar, so "8.6" shows 4.3 stars. A score that fails
			// to parse shows no stars.
			bar.setRating(Float.parseFloat(bean.getScore()) / 2);
		} catch (Exception e) {
			bar.setRating(0);
		}
		StringUtils.setCourseTypeTextView(course_type_tv,
				bean.getCourse_type(), bean.getCourse_type_text());

		// A new listener is set on every bind, so a recycled row opens the course now bound to it
		// rather than one it showed earlier.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				ChangeCourseActivity.startActivity(context,bean.getId(),bean.getTitle());
			}
		});
	}

	/**
	 * Rounds to two decimals half-up through BigDecimal, so 0.125 becomes 0.13.
	 */
	public Double round(Double money) {
		return new BigDecimal(money).setScale(2, BigDecimal.ROUND_HALF_UP)
				.doubleValue();
	}
}
