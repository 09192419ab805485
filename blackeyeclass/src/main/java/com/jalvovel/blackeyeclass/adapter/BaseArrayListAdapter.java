/*
 * Provides a BaseAdapter over an ArrayList it keeps by reference, so changes to that list show
 * after notifyDataSetChanged. getView inflates getContentView only when no recycled row is given,
 * then lets onInitView fill the row. get caches each child it looks up in a SparseArray stored as
 * the row's tag, so a row calls findViewById only once for each id it finds.
 */
package com.jalvovel.blackeyeclass.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * A list adapter over an ArrayList: each row is inflated from getContentView once and filled by
 * onInitView; get finds a row's views, remembering them on the row.
 */
public abstract class BaseArrayListAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final ArrayList<?> list;

    public BaseArrayListAdapter(Context context, ArrayList<?> list) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
    }

    public abstract int getContentView();

    public abstract void onInitView(View convertView, int position);

    @Override
    public int getCount() {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the list does.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(getContentView(), parent, false);
        }
        onInitView(convertView, position);
        return convertView;
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T get(View convertView, int id) {
        // The row's tag is this cache, so onInitView must not store anything else there or this
        // cast fails.
        SparseArray<View> views = (SparseArray<View>) convertView.getTag();
        if (views == null) {
            views = new SparseArray<>();
            convertView.setTag(views);
        }
        View view = views.get(id);
        if (view == null) {
            view = convertView.findViewById(id);
            // A missing id stores null, so it is looked up again on the next call.
            views.put(id, view);
        }
        return (T) view;
    }
}
