package com.dordafen.agency.act.relationbind.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordafen.agency.R;
import com.dordafen.agency.act.relationbind.bean.ApplyBindBean;

import java.util.ArrayList;
import java.util.List;

/**
 * My doctor-binding applications: doctor and hospital on the left, apply time and state on the right.
 */
public class ApplyBindAdapter extends BaseAdapter {
    private static final String[] STATES = {"审核中", "审核通过", "审核不通过"};
    private LayoutInflater mInflater;
    private List<ApplyBindBean> mList = new ArrayList<>();

    public ApplyBindAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public void setData(List<ApplyBindBean> list) {
        mList = list == null ? new ArrayList<>() : list;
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
            convertView = mInflater.inflate(R.layout.item_ad_pair, parent, false);
        }
        ApplyBindBean bean = mList.get(position);
        int state = bean.getCheck_status();
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(bean.getDoctorName() + "  " + bean.getHospitalName());
        ((TextView) convertView.findViewById(R.id.tv_value)).setText(bean.getAppTime() + "  " + (state >= 0 && state < 3 ? STATES[state] : ""));
        return convertView;
    }
}
