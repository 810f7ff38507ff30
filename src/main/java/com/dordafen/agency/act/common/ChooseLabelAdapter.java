/*
 * Feeds a list of labels to an Android list view. Each row shows the label's name, its count
 * followed by "人", and a radio icon. The icon is on when the static BWApplication.selectLabelHm
 * already has that label's label value as a key. The adapter only reads that map, so code that
 * changes a selection must call notifyDataSetChanged for the icons to follow.
 */
package com.dordafen.agency.act.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dordafen.agency.BWApplication;
import com.dordafen.agency.R;
import com.dordafen.agency.presenter.data.LabelData;

import java.util.ArrayList;
import java.util.List;

public class ChooseLabelAdapter extends BaseAdapter {

    private LayoutInflater mInflater = null;

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private Context mContext;
    private List<LabelData> mDataList;

    /**
     * Keeps the caller's list rather than a copy, so later changes show after
     * notifyDataSetChanged; a null list becomes an empty one, giving zero rows.
     */
    public ChooseLabelAdapter(Context context, List<LabelData> dataList) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        if (dataList == null) {
            this.mDataList = new ArrayList<LabelData>();
        } else {
            this.mDataList = dataList;
        }
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    /**
     * Returns the position, not the LabelData, so callers must index their own list.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = new ViewHolder();

        // A fresh row is inflated on every call and bound in full, so convertView is never reused.
        convertView = mInflater.inflate(R.layout.item_label_choolse, null);

        holder.contentTv = (TextView) convertView.findViewById(R.id.tv_name);
        holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
        holder.selectIv = (ImageView) convertView.findViewById(R.id.iv_selected);

        convertView.setTag(holder);

        holder.contentTv.setText(mDataList.get(position).getName() + "");
        holder.tv_num.setText(mDataList.get(position).getCount() + "人");

        if (BWApplication.selectLabelHm.containsKey(mDataList.get(position).getLabel())) {
            holder.selectIv.setImageResource(R.drawable.radio_selected);
        } else {
            holder.selectIv.setImageResource(R.drawable.radio_select_no);
        }

        return convertView;
    }

    static class ViewHolder {
        public TextView contentTv;
        public ImageView selectIv;
        public TextView tv_num;
    }


}
