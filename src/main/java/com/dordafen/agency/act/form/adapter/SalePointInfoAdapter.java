package com.dordafen.agency.act.form.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordafen.agency.R;
import com.dordafen.agency.act.form.bean.SellChildDetailBean;
import com.dordafen.agency.http.ListUtils;

import java.util.List;

/**
 * Point records of one salesman, one block per month: the month title, then its records.
 */
public class SalePointInfoAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<SellChildDetailBean> mDataList;

    public SalePointInfoAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    /** null shows nothing. */
    public void setData(List<SellChildDetailBean> dataList) {
        mDataList = dataList;
    }

    @Override
    public int getCount() {
        return ListUtils.isEmpty(mDataList) ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_form_point_month, parent, false);
        }
        SellChildDetailBean month = mDataList.get(position);
        ((TextView) convertView.findViewById(R.id.tv_month)).setText(month.getYearMonth());
        LinearLayout llItems = convertView.findViewById(R.id.ll_items);
        llItems.removeAllViews();
        if (month.getItems() != null) {
            for (SellChildDetailBean.ItemsBean item : month.getItems()) {
                View row = mInflater.inflate(R.layout.item_form_point_record, llItems, false);
                ((TextView) row.findViewById(R.id.tv_title)).setText(item.getTitle());
                ((TextView) row.findViewById(R.id.tv_type)).setText(item.getBusTypeName());
                ((TextView) row.findViewById(R.id.tv_time)).setText(item.getCreateTime());
                ((TextView) row.findViewById(R.id.tv_points)).setText(item.getPoints());
                ((TextView) row.findViewById(R.id.tv_state)).setText(item.getState());
                llItems.addView(row);
            }
        }
        return convertView;
    }
}
