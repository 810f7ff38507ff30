package com.dordafen.agency.act.xhlm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordafen.agency.R;
import com.dordafen.agency.http.model.UserBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Hospital names of the signed-in agent.
 */
public class AgentHospAdapter extends BaseAdapter {
    private List<UserBean.HospitalItemsBean> mList;
    private LayoutInflater mInflater;

    public AgentHospAdapter(Context context, List<UserBean.HospitalItemsBean> list) {
        mInflater = LayoutInflater.from(context);
        mList = list == null ? new ArrayList<UserBean.HospitalItemsBean>() : list;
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
            convertView = mInflater.inflate(R.layout.item_ad_text, parent, false);
        }
        ((TextView) convertView).setText(mList.get(position).getHospitalName());
        return convertView;
    }
}
