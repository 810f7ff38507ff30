/*
 * Turns a list of ChufangItem entries into rows, each showing the drug name with the common name
 * in brackets and a quantity; a null list is replaced by an empty one.
 */
package com.dordafen.agency.act.person.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dordafen.agency.R;
import com.dordafen.agency.presenter.data.ChufangItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 处方药品列表
 */
public class ChufangItemAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater = null;
    private List<ChufangItem> mDataList;
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    public ChufangItemAdapter(Context context, List<ChufangItem> dataList) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        if (dataList == null) {
            mDataList = new ArrayList<ChufangItem>();
        } else {
            mDataList = dataList;
        }
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Each call inflates a fresh row and ignores convertView, so the holder tag is written but
        // never read back here.
        ViewHolder holder = new ViewHolder();
        View v = mInflater.inflate(R.layout.item_chufang_drug, null);
        holder.tv_num = (TextView) v.findViewById(R.id.tv_num);
        holder.tv_name = (TextView) v.findViewById(R.id.tv_name);
        v.setTag(holder);
        final ChufangItem data = mDataList.get(position);
        // For drug_name "A", common_name "B" and qty 2 this gives "A(B) " and "X2"; string
        // concatenation prints a null field as "null".
        holder.tv_name.setText("" + data.getDrug_name()+"("+data.getCommon_name()+") ");
        holder.tv_num.setText("X"+data.getQty());
        return v;
    }

    static class ViewHolder {
        public TextView tv_name;
        public TextView tv_num;
    }

}
