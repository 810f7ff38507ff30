package com.dordafen.agency.act.xhlm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.lib.common.wheel.model.CityModel;
import cn.lib.common.wheel.model.ProvinceModel;

import com.dordafen.agency.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Chosen agent areas: each province with its selected cities.
 */
public class SelAgentAreaAdapter extends BaseAdapter {
    private List<ProvinceModel> mList;
    private LayoutInflater mInflater;

    public SelAgentAreaAdapter(Context context, List<ProvinceModel> list) {
        mInflater = LayoutInflater.from(context);
        mList = list == null ? new ArrayList<ProvinceModel>() : list;
    }

    /** The live list shown (SelAgentAreaAty reads the current choice from it). */
    public List<ProvinceModel> getmList() {
        return mList;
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
        ProvinceModel model = mList.get(position);
        StringBuilder sb = new StringBuilder();
        if (model.getCityList() != null) {
            for (CityModel city : model.getCityList()) {
                if (city.isSelect()) {
                    sb.append(sb.length() > 0 ? "、" : "").append(city.getName());
                }
            }
        }
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(model.getName());
        TextView tvSub = convertView.findViewById(R.id.tv_sub);
        tvSub.setText(sb);
        tvSub.setVisibility(sb.length() > 0 ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
