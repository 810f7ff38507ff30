package com.dordafen.agency;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the plain list adapters: the caller's list (an empty one for null), each item shown in one
 * row layout that bind fills.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected LayoutInflater mInflater;
    protected List<T> mList;
    private int layout;

    protected BaseListAdapter(Context context, int layout, List<T> list) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        this.layout = layout;
        setData(list);
    }

    /** Keeps the caller's list (the screen may refill it and notify). */
    public void setData(List<T> list) {
        mList = list == null ? new ArrayList<T>() : list;
        notifyDataSetChanged();
    }

    /** Fills the row of the item at position. */
    protected abstract void bind(View row, T item, int position);

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(layout, parent, false);
        }
        bind(convertView, mList.get(position), position);
        return convertView;
    }
}
