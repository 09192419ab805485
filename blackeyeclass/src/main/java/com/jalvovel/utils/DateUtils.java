/*
 * Formats and compares timestamps for display, producing chat-style labels, elapsed-time text and
 * minute:second durations. Day comparisons shift epoch milliseconds by the default zone's offset
 * before dividing into whole days, so they follow local midnight. Labels switch between Chinese
 * forms and 24-hour forms based on the app's current locale.
 */
package com.jalvovel.utils;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.jalvovel.blackeyeclass.MyApplication;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {

	/**
	 * A window of 30 seconds; isCloseEnough treats two times as close only when they differ by
	 * strictly less than this.
	 */
	private static final long INTERVAL_IN_MILLISECONDS = 30 * 1000;

	public static String getTimestampString(long messageTime) {
		// 获取当前locale
		Resources resources = MyApplication.getInstance().getResources();
		Configuration resConfig = resources.getConfiguration();
		Locale curLocale = resConfig.locale;
		boolean isChinese = curLocale.getLanguage().contains("zh");

		String format = null;

		// In Chinese, same-day times use a 12-hour clock with a period prefix, and hours 0–6,
		// 7–11, 12–17 and 18–23 map to the four prefixes. So 14:30 becomes "下午 02:30", while other
		// locales show "14:30".
		if (isSameDay(messageTime)) {
			Calendar calendar = GregorianCalendar.getInstance();
			calendar.setTime(new Date(messageTime));
			int nHour = calendar.get(Calendar.HOUR_OF_DAY);
			format = "HH:mm";
			if (nHour > 17) {// 晚上6点以后
				format = isChinese ? "晚上 hh:mm" : "HH:mm";
			} else if (nHour >= 0 && nHour <= 6) { // 凌晨
				format = isChinese ? "凌晨 hh:mm" : "HH:mm";
			} else if (nHour > 11 && nHour <= 17) { // 下午
				format = isChinese ? "下午 hh:mm" : "HH:mm";
			} else { // 上午
				format = isChinese ? "上午 hh:mm" : "HH:mm";
			}

		} else if (isYesterday(messageTime)) {
			format = isChinese ? "昨天 HH:mm" : "MM-dd HH:mm";
		} else {
			// Chinese leaves month and day unpadded here, while other locales pad them to two
			// digits.
			format = isChinese ? "M月d日 HH:mm" : "MM-dd HH:mm";
		}
		SimpleDateFormat sdf = isChinese ? new SimpleDateFormat(format,
				Locale.CHINA) : new SimpleDateFormat(format, Locale.US);

		return sdf.format(new Date(messageTime));
	}

	public static boolean isSameDay(long time) {
		long curTime = System.currentTimeMillis();
		// Days are counted as local calendar days since the epoch, using the default zone.
		long count1 = (time + TimeZone.getDefault().getOffset(time)) / (1000 * 60 * 60 * 24);
		long count2 = (curTime + TimeZone.getDefault().getOffset(curTime)) / (1000 * 60 * 60 * 24);

		return count1 == count2;
	}

	public static boolean isYesterday(long time) {
		long curTime = System.currentTimeMillis();
		long count1 = (time + TimeZone.getDefault().getOffset(time)) / (1000 * 60 * 60 * 24);
		long count2 = (curTime + TimeZone.getDefault().getOffset(curTime)) / (1000 * 60 * 60 * 24);
		// True when time falls in the local day just before today's.
		return (count1 + 1) == count2;
	}

	public static boolean isCloseEnough(long time1, long time2) {
		long delta = time1 - time2;
		if (delta < 0) {
			delta = -delta;
		}
		return delta < INTERVAL_IN_MILLISECONDS;
	}

	/**
	 * string类型转date
	 * 
	 * @param dateStr
	 *            时间
	 * @param formatStr
	 *            时间的格式
	 * @return 解析失败时返回null
	 */
	public static Date StringToDate(String dateStr, String formatStr) {
		DateFormat sdf = new SimpleDateFormat(formatStr);
		Date date = null;
		try {
			// Parsing uses the default locale and time zone, and the exception is printed and
			// swallowed.
			date = sdf.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * 把毫秒数换算成分秒
	 * 
	 * @param timeLength
	 * @return
	 */
	@SuppressLint("DefaultLocale")
	public static String toTime(int timeLength) {

		// Milliseconds are truncated to whole seconds and the hour part is dropped from the
		// output. For example, 3725000 ms gives 3725 s, minute 62 is reduced to 2, second is 5, so
		// the result is "02:05".
		timeLength /= 1000;
		int minute = timeLength / 60;
		int hour;
		if (minute >= 60) {
			hour = minute / 60;
			minute %= 60;
		}
		int second = timeLength % 60;
		return String.format("%02d:%02d", minute, second);
	}

	@SuppressLint("DefaultLocale")
	public static String toTimeBySecond(int timeLength) {
		// Works like toTime but takes seconds, so 125 gives "02:05", and 3725 also gives "02:05"
		// because hours are dropped.
		int minute = timeLength / 60;
		int hour;
		if (minute >= 60) {
			hour = minute / 60;
			minute %= 60;
		}
		int second = timeLength % 60;
		return String.format("%02d:%02d", minute, second);
	}

	public static String toTimeFormat(int ms) {
		// Formatted in UTC so the default zone does not matter; hours are dropped, so 125000
		// gives "02:05".
		Date date = new Date(ms);
		SimpleDateFormat formatter = new SimpleDateFormat("mm:ss",
				Locale.CHINESE);
		formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
		return formatter.format(date);
	}

	
	/**
	 * 获取当前的时间戳
	 * 
	 * @return
	 */
	public static String getTimestampStr() {
		return Long.toString(System.currentTimeMillis());
	}

	/**
	 * 现在距几天，几小时前
	 * 
	 * @param time
	 * @return
	 */
	public static String dayToNow(long time) {

		String show = null;
		Calendar cal = Calendar.getInstance();
		long nowTime = cal.getTimeInMillis();

		// Elapsed whole minutes, truncated. Months count as 30 days and years as 360, so 45 days
		// (64800 minutes) shows as one month ago.
		long temp = (nowTime - time) / (1000 * 60);
		// 分钟
		if (temp < 60) {
			// Less than one minute elapsed rounds down to 0, which shows as just now.
			if (temp == 0) {
				show = "刚刚";
			} else {
				show = temp + "分钟前";
			}
		} else if (temp / 60 < 24) {
			show = temp / 60 + "小时前";
		} else if (temp / 60 / 24 < 30) {
			show = temp / 60 / 24 + "天前";
		} else if (temp / 60 / 24 / 30 < 12) {
			show = temp / 60 / 24 / 30 + "个月前";
		} else {
			show = temp / 60 / 24 / 30 / 12 + "年前";
		}
		return show;

	}
}
