package com.dordafen.agency.act.person.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordafen.agency.R;
import com.dordafen.agency.presenter.data.PointItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Point records: dateType 0 rows are month headers (yearMonth), the others show the description,
 * time and points. Keeps the passed list.
 */
public class PointDetailAdapter extends BaseAdapter {
    private List<PointItem> mList;
    private LayoutInflater mInflater;

    public PointDetailAdapter(Context context, List<PointItem> list) {
        mInflater = LayoutInflater.from(context);
        mList = list == null ? new ArrayList<PointItem>() : list;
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
            convertView = mInflater.inflate(R.layout.item_ad_point, parent, false);
        }
        PointItem item = mList.get(position);
        boolean header = item.getDateType() == 0;
        TextView tvMonth = convertView.findViewById(R.id.tv_month);
        tvMonth.setVisibility(header ? View.VISIBLE : View.GONE);
        convertView.findViewById(R.id.ll_record).setVisibility(header ? View.GONE : View.VISIBLE);
        if (header) {
            tvMonth.setText(item.getYearMonth());
        } else {
            ((TextView) convertView.findViewById(R.id.tv_desc)).setText(item.getDetail_description());
            ((TextView) convertView.findViewById(R.id.tv_time)).setText(item.getCreate_time());
            ((TextView) convertView.findViewById(R.id.tv_points)).setText(item.getPoints());
        }
        return convertView;
    }
}
