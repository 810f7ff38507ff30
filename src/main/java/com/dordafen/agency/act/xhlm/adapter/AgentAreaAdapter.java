package com.dordafen.agency.act.xhlm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordafen.agency.R;
import com.dordafen.agency.act.xhlm.bean.userBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Agent areas: each row is a province with its cities.
 */
public class AgentAreaAdapter extends BaseAdapter {
    private List<userBean.AreasBean> mList;
    private LayoutInflater mInflater;

    public AgentAreaAdapter(Context context, List<userBean.AreasBean> list) {
        mInflater = LayoutInflater.from(context);
        mList = list == null ? new ArrayList<userBean.AreasBean>() : list;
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
        userBean.AreasBean bean = mList.get(position);
        StringBuilder sb = new StringBuilder();
        for (userBean.AreasBean.CitysBean city : bean.getCitys()) {
            sb.append(sb.length() > 0 ? "、" : "").append(city.getName());
        }
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(bean.getName());
        TextView tvSub = convertView.findViewById(R.id.tv_sub);
        tvSub.setText(sb);
        tvSub.setVisibility(sb.length() > 0 ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
