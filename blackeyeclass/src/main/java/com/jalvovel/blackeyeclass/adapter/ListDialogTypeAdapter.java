/*
 * Fills each row of a dialog's type list with the value text of its TypeBean, using the
 * item_type_list_dialog layout.
 */
package com.jalvovel.blackeyeclass.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jalvovel.blackeyeclass.Bean.TypeBean;
import com.jalvovel.blackeyeclass.R;

import java.util.ArrayList;

/**
 * 对话框中类型列表的adapter
 */
public class ListDialogTypeAdapter extends BaseArrayListAdapter {
	private ArrayList<TypeBean> beans;
    private Context context ;
	public ListDialogTypeAdapter(Context context, ArrayList<TypeBean> beans) {
		super(context, beans);
		this.beans = beans;
		this.context = context;
	}

	@Override
	public int getContentView() {
		return R.layout.item_type_list_dialog;
	}

	@Override
	public void onInitView(View convertView, int position) {
		// The position indexes the same list given to the base adapter.
		final TypeBean bean = beans.get(position);
		TextView error_name_tv = get(convertView, R.id.error_name_tv);
		error_name_tv.setText(bean.getValue());
	}

}
