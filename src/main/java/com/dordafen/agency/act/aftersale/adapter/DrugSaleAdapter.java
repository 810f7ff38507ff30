package com.dordafen.agency.act.aftersale.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordafen.agency.R;
import com.dordafen.agency.act.aftersale.bean.AfterSaleBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Drugs of an after-sale order (inner list of AfterSaleAdapter): name, price, standard x quantity.
 */
public class DrugSaleAdapter extends BaseAdapter {
    private List<AfterSaleBean.DrugsBean> mList = new ArrayList<>();
    private LayoutInflater mInflater;

    public DrugSaleAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public void setData(List<AfterSaleBean.DrugsBean> list) {
        mList = list == null ? new ArrayList<AfterSaleBean.DrugsBean>() : list;
        notifyDataSetChanged();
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
        AfterSaleBean.DrugsBean bean = mList.get(position);
        String name = bean.getDrugName() + (TextUtils.isEmpty(bean.getCommonName()) ? "" : "(" + bean.getCommonName() + ")");
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(name);
        ((TextView) convertView.findViewById(R.id.tv_price)).setText("¥" + bean.getPrice());
        ((TextView) convertView.findViewById(R.id.tv_guige)).setText(bean.getStandard() + "  x " + bean.getQty());
        return convertView;
    }
}
