package com.jalvovel.android;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 프리퍼런스에 단순 키만 만들어주고 삭제하는용도의 클래스<br/>
 *<br/> 
 * 값은 모두 String으로 저장되어 key마다 타입을 가질수 없음<br/>
 *
 */
public class Data {
	private Context context;

	public Data(Context c) {
		context = c;
	}
	
	/**
	 * 해당 키 제거
	 * 
	 * @param key
	 */
	public void remove(String key) {
		if (key != null) {
			final SharedPreferences prefs = context.getSharedPreferences(
					"data", 0);
			SharedPreferences.Editor data = prefs.edit();
			data.remove(key);
			data.commit();
		}
	}

	/**
	 *  해당 키값을 반환한뒤 remove 
	 * 
	 * @param key
	 */
	public String getRemove(String key) {
		if (key != null) {
			final SharedPreferences prefs = context.getSharedPreferences(
					"data", 0);
			final String value = prefs.getString(key, null);
			SharedPreferences.Editor data = prefs.edit();
			data.remove(key);
			data.commit();
			return value;
		}
		return null;
	}
	
	/**
	 * Set Value by key<br/>
	 * Obj 값의 toString 값으로 데이터 저장 <br/>
	 * null 너는 무조건 Remove키
	 * 
	 * @param key
	 * @param obj
	 */
	public void set(String key, Object obj) {
		if (key != null) {
			SharedPreferences prefs = context.getSharedPreferences("data", 0);
			SharedPreferences.Editor data = prefs.edit();
			if(obj==null) {
				data.remove(key);
			} else {
				data.putString(key, obj.toString());
			}
			data.commit();
		}
	}

	/**
	 * 데이터 받기
	 * 
	 * @param key
	 * @return
	 */
	public String get(String key) {
		final SharedPreferences prefs = context.getSharedPreferences("data", 0);
		return prefs.getString(key, null);
	}

	
	/**
	 * 데이터 존재여부 반환
	 * 
	 * @param key
	 * @return
	 */
	public boolean has(String key) {
		return get(key) != null;
	}
}
