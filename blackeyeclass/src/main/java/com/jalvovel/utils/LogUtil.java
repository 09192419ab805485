/*
 * Wraps android.util.Log so that messages are written only while isDebug is true, with a fixed
 * placeholder text logged in place of a null message.
 */
package com.jalvovel.utils;

import android.util.Log;

public class LogUtil {

	public static boolean isDebug = true;
	
	public static void d(String tag, String message) {
		if (isDebug)
			Log.d(tag, message == null ? "为空" : message);
	}

	public static void e(String tag, String message) {
		if (isDebug)
			Log.e(tag, message == null ? "为空" : message);
	}
	
	public static void e(String tag, Object obj) {
		if (isDebug)
			Log.e(tag, obj == null ? "为空" : obj.toString());
	}
	public static void e(String message) {
		if (isDebug)
			Log.e("ME", message == null ? "为空" : message);
	}
	
	/**
	 * Both i overloads write through Log.e, at the same level as e.
	 */
	public static void i(String tag, String message) {
		if (isDebug)
			Log.e(tag, message == null ? "为空" : message);
	}
	public static void i(String message) {
		if (isDebug)
			Log.e("ME", message == null ? "为空" : message);
	}

	/** Debug模式下输出信息 */
	public static void debug(Object msg) {
		// debug ignores isDebug; a Throwable is logged once with its stack trace and again through
		// toString.
		if (msg == null)
			msg = "NULL";
		if (msg instanceof Throwable) {
			Log.d("ME", "EXCEPTION", (Throwable) msg);
		}
		Log.d("ME", msg.toString());
	}
}
