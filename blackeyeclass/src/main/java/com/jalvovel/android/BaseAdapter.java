package com.jalvovel.android;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;
import java.lang.reflect.Constructor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * BaseAdapter
 * android.widget.BaseAdapter 의 단축 상속클래스.
 * 
 * JSONArray를 Data로 받는 클래스 
 *
 */

public class BaseAdapter extends android.widget.BaseAdapter {

	private JSONArray vedioArray = new JSONArray();
	private Activity activity;
	private Fragment frag;
	private int itemLayoutId;
	private Object obj;

	public JSONArray data;

	public BaseAdapter(Activity context) {
		activity = context;
	}

	public BaseAdapter(Fragment frag, int itemLayoutId, JSONArray list) {

		obj = frag;
		this.frag = frag;
		activity = frag.getActivity();

		this.itemLayoutId = itemLayoutId;
		data = list;
	}

	public BaseAdapter(Activity context, int itemLayoutId, JSONArray list) {

		obj = context;
		activity = context;

		this.itemLayoutId = itemLayoutId;
		data = list;
	}

	public int getCount() {
		return data.length();
	}

	public Object getItem(int row) {
		try {
			return data.get(row);
		} catch (JSONException e) {
			e.printStackTrace(System.err);
			return null;
		}
	}

	public long getItemId(int row) {
		return row;
	}

	public View getView(int row, View convertView, ViewGroup parent) {
		LayoutInflater inflater = activity.getLayoutInflater();
		try {
			JSONObject object = data.getJSONObject(row);
			int targetLayoutType;
			if (object.has("layout")) {
				targetLayoutType = object.getInt("layout");
			} else {
				targetLayoutType = itemLayoutId;
			}

			if ((convertView == null || convertView.getLayerType() != targetLayoutType)) {
				convertView = inflater.inflate(targetLayoutType, null);
			}

			convertView
					.setTag(object.has("row") ? object.getInt("row") : row);

			setView(convertView, object);

		} catch (Exception e) {
			e.printStackTrace(System.err);
		}

		return convertView;
	}

	//Control 단위로 분리 하여 좀 더 디테일하게 착안한 메소드들
	//이름만 다를 뿐 용도는 모두 동일
	public void setView(View c, JSONObject row) throws JSONException {
		if (c instanceof GridView) {
			setView((GridView) c, row);
		} else if (c instanceof ImageView) {
			setView((ImageView) c, row);
		} else if (c instanceof CheckBox) {
			setView((CheckBox) c, row);
		} else if (c instanceof Spinner) {
			setView((Spinner) c, row);
		} else if (c instanceof Button) {
			setView((Button) c, row);
		} else if (c instanceof EditText) {
			setView((EditText) c, row);
		} else if (c instanceof TextView) {
			setView((TextView) c, row);
		} else if (c instanceof ViewGroup) {
			setView((ViewGroup) c, row);
		} else if (c instanceof VideoView) {
			setView((VideoView) c, row);
		}
	}
	
	/**
	 * 이미지 복사용 메소드
	 * @param iv
	 * @return
	 */
	private ImageView clone(ImageView iv) {
		Class c = iv.getClass();
		ImageView view = null;
		try {
			Context context = iv.getContext();
			Constructor cs = c.getDeclaredConstructor(Context.class);
			view = (ImageView) cs.newInstance(context);
			view.setScaleType(iv.getScaleType());
			view.setLayoutParams(iv.getLayoutParams());
		} catch (Exception e) {
			e.printStackTrace(System.err);
		}
		return view;
	}

	/**
	 * @param view
	 * @param row
	 * @throws JSONException
	 */
	public void setForm(View view, JSONObject row) throws JSONException {
		setView(view, row);
	}

	/**
	 * 등록된 tag가 key가 되고 값이 있는 JSONObject 
	 * ViewGroup 아래로 
	 * 
	 * @param form
	 * @param row
	 * @throws JSONException
	 */
	public void setView(ViewGroup form, JSONObject row) throws JSONException {
		final int l = form.getChildCount();
		for (int i = 0; i < l; i++) {
			final View c = form.getChildAt(i);
			setView(c, row);
		}
	}

	/**
	 * 스피너에 등록된 값과 동일한 값 선택
	 * @param view
	 * @param row
	 * @throws JSONException
	 */
	public void setView(Spinner view, JSONObject row) throws JSONException {
		final String name = (String) view.getTag();
		if (name != null) {
			if (row.has(name)) {
				final Object value = row.get(name);
				if (value != null) {
					final int l = view.getAdapter().getCount();
					for (int i = 0; i < l; i++) {
						if (value.equals(view.getItemAtPosition(i))) {
							view.setSelection(i);
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * @param view
	 * @param row
	 * @throws JSONException
	 */
	public void setView(GridView view, JSONObject row) throws JSONException {
		final String name = (String) view.getTag();
		if (name != null) {
			if (row.has(name)) {
				final JSONArray value = row.getJSONArray(name);
				if (obj instanceof Activity) {
					BaseAdapter adapter = new BaseAdapter(activity,
							view.getId(), value);
					view.setAdapter(adapter);
				} else {
					BaseAdapter adapter = new BaseAdapter(frag, view.getId(),
							value);
					view.setAdapter(adapter);
				}
			}
		}
	}

	/**
	 * 이미지 url 링크는 ImageViewX.display 로 표시
	 * buy, speech 항목은 값이 "2"이면 보이게 함
	 * 
	 * @param view
	 * @param row
	 * @throws JSONException
	 */
	public void setView(ImageView view, JSONObject row) throws JSONException {
		final String name = (String) view.getTag();
		if (name != null) {
			if (row.has(name)) {
				final String value = row.getString(name);
				if (value != null) {
					if (name.equals("buy")) {
						if (value.equals("2"))
							view.setVisibility(View.VISIBLE);
					} else if (name.equals("speech")) {
						if (value.equals("2"))
							view.setVisibility(View.VISIBLE);
					} else {
						ImageViewX.display(view, "http://media.example:8004" + value);
					}
				}
			}
		}
	}

	/**
	 * FileX.download로 파일로 받은 다음 해당 파일을 VideoPath로 적용
	 * 
	 * @param view
	 * @param row
	 * @throws JSONException
	 */
	public void setView(final VideoView view, JSONObject row)
			throws JSONException {
		final String name = (String) view.getTag();
		if (name != null) {
			if (row.has(name)) {
				final String value = row.getString(name);
				if (value != null) {
					FileX.download("http://media.example:8004" + value, activity,
							new Callback<File>() {
								public void call(File file) {
									view.setMediaController(new MediaController(
											activity));
									view.setVideoPath(file.getAbsolutePath());
									view.start();
									view.requestFocus();
								}
							});
				}
			}
		}

	}

	/**
	 * textview 상속
	 * @param view
	 * @param row
	 * @throws JSONException
	 */
	public void setView(Button view, JSONObject row) throws JSONException {
		setView((TextView) view, row);
	}

	/**
	 * checkbox 전용
	 * 
	 * @param view
	 * @param row
	 * @throws JSONException
	 */
	public void setView(CheckBox view, JSONObject row) throws JSONException {
		final String name = (String) view.getTag();
		if (name != null) {
			if (row.has(name)) {
				final boolean value = row.getBoolean(name);
				view.setChecked(value);
			}
		}
	}

	/**
	 * textview 상속
	 * @param view
	 * @param row
	 * @throws JSONException
	 */
	public void setView(EditText view, JSONObject row) throws JSONException {
		setView((TextView) view, row);
	}

	/**
	 * 항목값을 셋팅할때 가장 핵심이 되는 부분 
	 * 변수명이 있다면 단순 텍스트로 셋팅 하거나 hint를 format으로 사용해 변환하는 두가지 모드로 
	 * 간단히 구현가능
	 * 
	 * @param view
	 * @param row
	 * @throws JSONException
	 */
	public void setView(TextView view, JSONObject row) throws JSONException {
		final String name = (String) view.getTag();
		if (name != null) {
			if (row.has(name)) {
				Object value = row.get(name);
				if (value != null && !"null".equals(value.toString())) {
					CharSequence hint = view.getHint();
					String res;
					if (hint != null) {
						res = hint.toString();
						value = String.format(res, value);
					}

					view.setText(value.toString());
				}
			}
		}
	}
}
