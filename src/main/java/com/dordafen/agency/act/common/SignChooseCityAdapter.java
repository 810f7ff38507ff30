package com.dordafen.agency.act.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.lib.common.wheel.model.ProvinceModel;

import com.dordafen.agency.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Province column of the sign-up city popup; the selected province is highlighted.
 */
public class SignChooseCityAdapter extends BaseAdapter {
    private List<ProvinceModel> mDataList;
    private Context mContext;
    private LayoutInflater mInflater;

    public SignChooseCityAdapter(Context context, List<ProvinceModel> dataList) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        mDataList = dataList == null ? new ArrayList<ProvinceModel>() : dataList;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_ad_text, parent, false);
        }
        TextView tv = (TextView) convertView;
        tv.setText("" + mDataList.get(position).getName());
        tv.setTextColor(mContext.getResources().getColor(mDataList.get(position).isSelect() ? R.color.color_main : R.color.text_666));
        return convertView;
    }
}
