package com.dordafen.agency.act.cooperation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordafen.agency.R;
import com.dordafen.agency.act.cooperation.bean.DrugDetailBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Self-run (autarky) service scenes: scene name and its rate.
 */
public class SelfServiceAdapter extends BaseAdapter {
    private List<DrugDetailBean.AutarkyRateSceneListBean> mList;
    private LayoutInflater mInflater;

    public SelfServiceAdapter(Context context, List<DrugDetailBean.AutarkyRateSceneListBean> list) {
        mInflater = LayoutInflater.from(context);
        mList = list == null ? new ArrayList<DrugDetailBean.AutarkyRateSceneListBean>() : list;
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
        DrugDetailBean.AutarkyRateSceneListBean bean = mList.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(bean.getSceneName());
        ((TextView) convertView.findViewById(R.id.tv_value)).setText(bean.getRate());
        return convertView;
    }
}
