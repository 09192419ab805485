/*
 * Moves the HTTP client's cookies to and from a PreferencesCookieStore, and reads or writes a
 * token through that store. Each method builds a fresh store on the application instance, so any
 * state shared between calls lives behind that store rather than in this class.
 */
package com.jalvovel.utils;

import com.jalvovel.blackeyeclass.MyApplication;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;

public class CookieUtil {

	public static void cleanCookie() {
		// 设置 cookie 清空
		MyApplication.getInstance().getHttpUtils().configCookieStore(null);

		PreferencesCookieStore preferenceCookieStore = new PreferencesCookieStore(MyApplication.getInstance());
		preferenceCookieStore.clear();
	}

	// 存储到SharePreference中
	public static void saveCookieToSP() {
		// The cast assumes the client is a DefaultHttpClient, since that type exposes the live
		// cookie store; any other client type would throw ClassCastException.
		DefaultHttpClient defaultHttpClient = (DefaultHttpClient) MyApplication.getInstance().getHttpUtils().getHttpClient();
		List<Cookie> cookies = defaultHttpClient.getCookieStore().getCookies();

		PreferencesCookieStore preferencesCookieStore = new PreferencesCookieStore(MyApplication.getInstance());
		for (Cookie c : cookies) {
			preferencesCookieStore.addCookie(c);
		}
	}

	// 从SharePreference中取出
	public static void getCookieFromSP() {
		PreferencesCookieStore preferencesCookieStore = new PreferencesCookieStore(MyApplication.getInstance());
		// Installs the persistent store as the client's cookie store, so cookies saved earlier by
		// saveCookieToSP are handed back to the client.
		MyApplication.getInstance().getHttpUtils().configCookieStore(preferencesCookieStore);
	}

	public static String getToken() {
		PreferencesCookieStore preferencesCookieStore = new PreferencesCookieStore(MyApplication.getInstance());
		return preferencesCookieStore.getToken();
	}
	
	public static void setToken(String token){
		PreferencesCookieStore preferencesCookieStore = new PreferencesCookieStore(MyApplication.getInstance());
		preferencesCookieStore.addToken(token);
	}
}
