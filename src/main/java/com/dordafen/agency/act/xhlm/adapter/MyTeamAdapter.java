package com.dordafen.agency.act.xhlm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordafen.agency.R;
import com.dordafen.agency.act.xhlm.bean.MyTeamBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Team members: the name, and the gender when showSex is on.
 */
public class MyTeamAdapter extends BaseAdapter {
    private List<MyTeamBean> mList = new ArrayList<>();
    private LayoutInflater mInflater;
    private boolean showSex;

    public MyTeamAdapter(Context context, boolean showSex) {
        mInflater = LayoutInflater.from(context);
        this.showSex = showSex;
    }

    /** Keeps the caller's list (MyTeamAty refills it and notifies). */
    public void setData(List<MyTeamBean> list) {
        mList = list == null ? new ArrayList<MyTeamBean>() : list;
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
        MyTeamBean bean = mList.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(bean.getName());
        TextView tvSex = convertView.findViewById(R.id.tv_value);
        tvSex.setVisibility(showSex ? View.VISIBLE : View.GONE);
        tvSex.setText(bean.getGender() == null ? "" : bean.getGender());
        return convertView;
    }
}
