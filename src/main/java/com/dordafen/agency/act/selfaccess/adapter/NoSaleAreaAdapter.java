package com.dordafen.agency.act.selfaccess.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordafen.agency.R;
import com.dordafen.agency.act.selfaccess.bean.NoSaleAreaBean;

import java.util.ArrayList;
import java.util.List;

/**
 * No-sale regions: the province and its (multi-line) city or hospital names. Keeps the passed list.
 */
public class NoSaleAreaAdapter extends BaseAdapter {
    private List<NoSaleAreaBean> mList;
    private LayoutInflater mInflater;

    public NoSaleAreaAdapter(Context context, List<NoSaleAreaBean> list) {
        mInflater = LayoutInflater.from(context);
        mList = list == null ? new ArrayList<NoSaleAreaBean>() : list;
    }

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
            convertView = mInflater.inflate(R.layout.item_ad_area, parent, false);
        }
        NoSaleAreaBean bean = mList.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(bean.getProvinceName());
        ((TextView) convertView.findViewById(R.id.tv_sub)).setText(bean.getAreaNames());
        return convertView;
    }
}
