/*
 * A three-wheel year, month and day picker whose choices are held between a "now" date and a
 * "limit" date. setLimitDate sets the limit date and decides the direction: withControl is true
 * when the limit is later than now, so the ranges run from now to the limit, and otherwise they
 * run from the limit to now. It then rebuilds the year, month and day wheels in that order. Each
 * wheel's end-of-selection listener stores the chosen value and cascades: a new year rebuilds
 * months and days, and a new month rebuilds days. The wheels exist only after onFinishInflate, so
 * every change or set call must come after inflation.
 */
package com.jalvovel.blackeyeclass.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.jalvovel.blackeyeclass.R;

import java.util.ArrayList;
import java.util.Calendar;

public class TimePicker extends LinearLayout {
	private WheelView mWheelYear, mWheelMonth;
	private WheelView mWheelDay;
	/**
	 * Bounds of the list each wheel currently shows; the getXData builders read them, so setYear,
	 * setMonth and setDay assign them before calling setData.
	 */
	private int startYear = 0, endYear = 0;
	private int startMonth = 0, endMonth = 0;
	private int startDay = 0, endDay = 0;
	/**
	 * Defaults used until setLimitDate or the setLimit methods overwrite them.
	 */
	private int limitYear = 2015,limitMonth = 2,limitDay = 15;
	/**
	 * Replaced in the constructor by the device date, and again by the setStart methods if they
	 * are called.
	 */
	private int nowYear = 2015, nowMonth = 2, nowDay = 15;
	private int selectYear =  0, selectMonth = 0,  selectDay = 0;
	private int yearPostion = 0, monthPostion = 0, dayPostion = 0;
	private boolean withControl = false;
	String text1 = "";
	/**
	 * Shared scratch calendar: changeDay overwrites it with set and roll, so after any changeDay
	 * call it no longer holds the current time.
	 */
	private Calendar calendar = Calendar.getInstance();
	public TimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		nowYear = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so adding 1 gives 1 to 12, matching the month wheel
		// labels.
		nowMonth = calendar.get(Calendar.MONTH) + 1;
		nowDay = calendar.get(Calendar.DAY_OF_MONTH);
	}
	public void setWithControl(boolean withControl){
		this.withControl = withControl;
	}

	public TimePicker(Context context) {
		this(context, null);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Inflates the layout into this view first, so the findViewById calls below can find the
		// three wheels.
		LayoutInflater.from(getContext()).inflate(R.layout.time_picker, this);
		selectYear = startYear;
		selectMonth = startMonth;
		selectDay = startDay;
		mWheelYear = (WheelView) findViewById(R.id.year);
		mWheelMonth = (WheelView) findViewById(R.id.month);
		mWheelDay = (WheelView) findViewById(R.id.day);
		// The month is rebuilt before the day because changeDay reads the selected month back from
		// the month wheel.
		mWheelYear.setOnSelectListener(new WheelView.OnSelectListener() {

			@Override
			public void endSelect(int id, String text) {
				yearPostion = id;
				selectYear = Integer.parseInt(text);
				changeMonth();
				// 刷新选中天数
				changeDay();
			}

			@Override
			public void selecting(int id, String text) {

			}
		});
		mWheelMonth.setOnSelectListener(new WheelView.OnSelectListener() {

			@Override
			public void endSelect(int id, String text) {
				monthPostion = id;
				selectMonth = Integer.parseInt(text);
				text1 = text;
				changeDay();

			}

			@Override
			public void selecting(int id, String text) {

			}
		});
		mWheelDay.setOnSelectListener(new WheelView.OnSelectListener() {

			@Override
			public void endSelect(int id, String text) {
				dayPostion = id;
				selectDay = Integer.parseInt(text);

			}

			@Override
			public void selecting(int id, String text) {

			}
		});
	}

	private ArrayList<String> getYearData() {
		ArrayList<String> list = new ArrayList<String>();
		// Inclusive range, empty when start is greater than end; for example 2015 to 2017 gives
		// "2015", "2016", "2017".
		for (int i = startYear; i <= endYear; i++) {
			list.add(String.valueOf(i));
		}
		return list;
	}

	private ArrayList<String> getMonthData() {
		ArrayList<String> list = new ArrayList<String>();
		for (int i = startMonth; i <= endMonth; i++) {
			// Pads to two digits, so 3 becomes "03"; Integer.parseInt later reads it back as 3.
			if(i<10)list.add("0"+String.valueOf(i));
			else list.add(String.valueOf(i));
		}
		return list;
	}
	public void setPosition(){
	}
	private ArrayList<String> getDayData() {
		ArrayList<String> list = new ArrayList<String>();
		for (int i = startDay; i <= endDay; i++) {
			if(i<10)list.add("0"+String.valueOf(i));
			else list.add(String.valueOf(i));
		}
		return list;
	}
	public void changeYear(){
		// With control the years ascend from now to limit, for example now 2015 and limit 2017
		// gives 2015 to 2017; without control they run from limit up to now.
		if(withControl){
			setYear(nowYear, limitYear);
		}else{
			setYear(limitYear,nowYear);		
		}
		
	}
	/**
	 * Picks the day range by comparing the selected year and month with the now and limit dates.
	 * The last day of a month comes from setting the calendar to day 1 of that month and rolling
	 * DATE back by one. roll wraps inside the month instead of moving to the previous one, so
	 * February 2016 gives 29.
	 */
	public void changeDay(){
		if(withControl){
			if(nowYear == limitYear){
				//如果是同一年
				if(limitMonth==nowMonth){
					setDay(nowDay,limitDay);
				}//如果不是同一个月分
				else{
					if(getSelectMonth()==nowMonth){
						// The month argument is zero-based, so selected month 3 becomes 2, which
						// is March.
						calendar.set(selectYear, getSelectMonth()==0?0:getSelectMonth() - 1, 1);
						calendar.roll(Calendar.DATE, false);//日期回滚一天，也就是最后一天
						setDay(nowDay, calendar.get(Calendar.DAY_OF_MONTH));
					}else if(getSelectMonth()== limitMonth){
						setDay(1,limitDay);
					}
					else{
						calendar.set(selectYear, getSelectMonth()==0?0:getSelectMonth() - 1, 1);
						calendar.roll(Calendar.DATE, false);//日期回滚一天，也就是最后一天
						setDay(1, calendar.get(Calendar.DAY_OF_MONTH));
					}
					
				}
			}else{
				if(getSelectYear() == nowYear && getSelectMonth() == nowMonth){
					calendar.set(selectYear, selectMonth==0?0:selectMonth - 1, 1);
					calendar.roll(Calendar.DATE, false);//日期回滚一天，也就是最后一天
					setDay(nowDay, calendar.get(Calendar.DAY_OF_MONTH));				
				}
				else{
					calendar.set(selectYear, selectMonth==0?0:getSelectMonth() - 1, 1);
					calendar.roll(Calendar.DATE, false);//日期回滚一天，也就是最后一天
					setDay(1, calendar.get(Calendar.DAY_OF_MONTH));	
				}
				// This runs after the if/else above, so when the selected month equals limitMonth
				// the day wheel is rebuilt again as 1 to limitDay, replacing the range just set.
				if(getSelectMonth() == limitMonth){
					setDay(1,limitDay);
				}
			}
	
		}else{
			if(nowYear == limitYear){			
				//如果是同一年
				if(limitMonth==nowMonth){
					setDay(limitDay,nowDay);
				}//如果不是同一个月分
				else{
					if(getSelectMonth()==nowMonth){
						setDay(1, nowDay);
					}else if(getSelectMonth()== limitMonth){
						calendar.set(selectYear, selectMonth==0?0:getSelectMonth() - 1, 1);
						calendar.roll(Calendar.DATE, false);//日期回滚一天，也就是最后一天
						setDay(limitDay, calendar.get(Calendar.DAY_OF_MONTH));		
					}           
					else{
						calendar.set(selectYear, getSelectMonth()==0?0:getSelectMonth() - 1, 1);
						calendar.roll(Calendar.DATE, false);//日期回滚一天，也就是最后一天
						setDay(1, calendar.get(Calendar.DAY_OF_MONTH));
					}
					
				}
			}				
			else if(getSelectYear()==nowYear){		
				if(getSelectMonth() == nowMonth){
					setDay(1, nowDay);
				}else{
					calendar.set(getSelectYear(), getSelectMonth()==0?0:getSelectMonth() - 1, 1);
					calendar.roll(Calendar.DATE, false);//日期回滚一天，也就是最后一天
					setDay(1, calendar.get(Calendar.DAY_OF_MONTH));		
				}
			}
				
			else if(getSelectYear()==limitYear){
				if(getSelectMonth() == limitMonth){
					calendar.set(getSelectYear(), getSelectMonth()==0?0:getSelectMonth() - 1, 1);
					calendar.roll(Calendar.DATE, false);//日期回滚一天，也就是最后一天
					setDay(limitDay, calendar.get(Calendar.DAY_OF_MONTH));		
				}else{
					calendar.set(getSelectYear(), getSelectMonth()==0?0:getSelectMonth() - 1, 1);
					calendar.roll(Calendar.DATE, false);//日期回滚一天，也就是最后一天
					setDay(1, calendar.get(Calendar.DAY_OF_MONTH));		
				}
			}else{
				int day = getSelectMonth()==0?0:getSelectMonth() - 1;
				calendar.set(getSelectYear(),day, 1);
				calendar.roll(Calendar.DATE, false);//日期回滚一天，也就是最后一天
				setDay(1, calendar.get(Calendar.DAY_OF_MONTH));		
			}
			
		}


	}
	/**
	 * Sets both the start bound and the "now" side, so a given start date replaces the device date
	 * in every range comparison; call these before setLimitDate so withControl is decided against
	 * it.
	 */
	public void setStartDay(int startDay){
		this.startDay = startDay;
		this.nowDay = startDay;
	}
	public void setStartYear(int startYear){
		this.startYear = startYear;
		this.nowYear = startYear;
	}
	public void setStartMonth(int startMonth){
		this.startMonth = startMonth;
		this.nowMonth = startMonth;
	}
	/**
	 * Example with control, now 2015-11 and limit 2016-03: selecting 2015 gives months 11 to 12,
	 * and selecting 2016 gives 1 to 3.
	 */
	public void changeMonth(){
		if(withControl){
			if(limitYear == nowYear)
				setMonth(nowMonth,limitMonth);
			else{
				if(getSelectYear() == limitYear){
					setMonth(1,limitMonth);
				}else if(getSelectYear() == nowYear){
					setMonth(nowMonth,12);
				}
				else
					setMonth(1,12);
			}
		}else{
			if(limitYear == nowYear)
				setMonth(limitMonth,nowMonth);
			else if(getSelectYear() == nowYear){
				setMonth(1,nowMonth);
			}else if(getSelectYear() == limitYear){
				setMonth(limitMonth,12);
			}
			else
				setMonth(1,12);
		}

	}
	/**
	 * Reads the label at the wheel's selected index and parses it, so it depends on the labels
	 * being numeric.
	 */
	public int getSelectYear() {
		return Integer
				.parseInt(mWheelYear.getItemText(mWheelYear.getSelected()));
	}

	public int getSelectMonth() {
		return Integer.parseInt(mWheelMonth.getItemText(mWheelMonth
				.getSelected()));
	}

	public int getSelectDay() {
		return Integer.parseInt(mWheelDay
				.getItemText(mWheelDay.getSelected()));
	}

	/**
	 * Replaces the wheel data and resets the selection to the first item; an empty range leaves
	 * the wheel with no items and no default.
	 */
	public void setYear(int startYear, int endYear) {
		this.startYear = startYear;
		this.endYear = endYear;
		mWheelYear.setData(getYearData());
		if (mWheelYear.getListSize() > 0) {				
			mWheelYear.setDefault(0);
		}

	}

	public void setMonth(int startMonth, int endMonth) {
		this.startMonth = startMonth;
		this.endMonth = endMonth;
		mWheelMonth.setData(getMonthData());
		if (mWheelMonth.getListSize() > 0) {
			mWheelMonth.setDefault(0);
		}

	}

	public void setDay(int startDay, int endDay) {
		this.startDay = startDay;
		this.endDay = endDay;
		mWheelDay.setData(getDayData());
		if (mWheelDay.getListSize() > 0) {
			mWheelDay.setDefault(0);
		}
	}
	public void setStartDate(String startDate){
		// Expects "year-month-day" split on '-'. Fewer than three parts throws
		// ArrayIndexOutOfBoundsException, and non-numeric parts throw NumberFormatException.
		String[] dates = startDate.split("-");
		setStartYear(Integer.parseInt(dates[0]));
		setStartMonth(Integer.parseInt(dates[1]));
		setStartDay(Integer.parseInt(dates[2]));	
	}
	public void setLimitDate(String date,boolean withControl){
		String[] dates = date.split("-");
		setLimitYear(Integer.parseInt(dates[0]));
		setLimitMonth(Integer.parseInt(dates[1]));
		setLimitDay(Integer.parseInt(dates[2]));	
		// The withControl field is derived from the dates: it is true only when the limit is
		// strictly later than now, so equal dates give false. For example, now 2015-02-15 and
		// limit 2015-03-01 gives true through the month comparison.
		if(limitYear>nowYear)this.withControl = true;
		else if(limitYear ==nowYear &&limitMonth >nowMonth)this.withControl = true;
		else if(limitYear ==nowYear &&limitMonth ==nowMonth&&limitDay > nowDay)this.withControl = true;
		else this.withControl = false;
		// Runs in the order year, month, day because each later step reads the selection of the
		// wheel before it.
		changeYear();
		changeMonth();
		changeDay();
		
	}
	/**
	 * The setLimit methods only store values; the wheels are not refreshed until a change method
	 * or setLimitDate runs.
	 */
	public void setLimitYear(int limitYear) {
		this.limitYear = limitYear;
	}
	public void setLimitDay(int limitDay) {
		this.limitDay = limitDay;
	}
	public void setLimitMonth(int limitMonth) {
		this.limitMonth = limitMonth;
	}


}
