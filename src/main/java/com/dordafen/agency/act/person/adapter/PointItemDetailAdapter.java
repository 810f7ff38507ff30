package com.dordafen.agency.act.person.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordafen.agency.R;
import com.dordafen.agency.presenter.data.DrugData;

import java.util.ArrayList;
import java.util.List;

/**
 * Drugs of a prescription that earned points: name, price, standard x quantity. Keeps the passed
 * list.
 */
public class PointItemDetailAdapter extends BaseAdapter {
    private List<DrugData> mList;
    private LayoutInflater mInflater;

    public PointItemDetailAdapter(Context context, List<DrugData> list) {
        mInflater = LayoutInflater.from(context);
        mList = list == null ? new ArrayList<DrugData>() : list;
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
            convertView = mInflater.inflate(R.layout.item_ad_drug, parent, false);
        }
        DrugData bean = mList.get(position);
        String name = bean.getDrugName() + (TextUtils.isEmpty(bean.getCommonName()) ? "" : "(" + bean.getCommonName() + ")");
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(name);
        ((TextView) convertView.findViewById(R.id.tv_price)).setText("¥" + bean.getPrice());
        ((TextView) convertView.findViewById(R.id.tv_guige)).setText(bean.getStandard() + "  x " + bean.getQty());
        return convertView;
    }
}
