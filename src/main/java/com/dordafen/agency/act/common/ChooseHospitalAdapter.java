/*
 * Draws hospital rows for ChooseHospitalActivity: each row shows the hospital name, and the check
 * icon plus accent text colour appear only when the item's is_check is true. The adapter holds the
 * activity's own list, set through setmDataList, so the activity edits that list and calls
 * notifyDataSetChanged to redraw. Rows are recycled through a ViewHolder kept in each view's tag.
 */
package com.dordafen.agency.act.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dordafen.agency.R;
import com.dordafen.agency.http.FunctionHelper;
import com.dordafen.agency.http.ListUtils;
import com.dordafen.agency.presenter.data.HospitalData;

import java.util.List;

/**
 * 选择医院
 *
 */

public class ChooseHospitalAdapter extends BaseAdapter {

    Context mContext;
    LayoutInflater mInflater;
    List<HospitalData> mDataList;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    int selectPos = -1;

    public void setmDataList(List<HospitalData> mDataList) {
        this.mDataList = mDataList;
    }

    public List<HospitalData> getmDataList() {
        return mDataList;
    }

    public ChooseHospitalAdapter(Context context) {
        super();
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    public void setSelectItem(int selectItem) {
        this.selectPos = selectItem;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null or empty list yields no rows.
        if (ListUtils.isEmpty(mDataList))
            return 0;
        else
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

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when there is no recycled view; otherwise the cached child
        // views are reused.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(
                    R.layout.item_select_hospital, null);
            holder.contentTv = (TextView) convertView
                    .findViewById(R.id.tv_name);
            holder.selectIv = (ImageView) convertView.findViewById(R.id.iv_selected);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.contentTv.setText(FunctionHelper.getNotNullString(mDataList.get(position).getName()));
        // Both branches set visibility and colour, so a recycled row never keeps the previous
        // item's check state.
        if (mDataList.get(position).is_check) {
            holder.selectIv.setVisibility(View.VISIBLE);
            holder.contentTv.setTextColor(ContextCompat.getColor(mContext, R.color.color_main));
        } else {
            holder.selectIv.setVisibility(View.GONE);
            holder.contentTv.setTextColor(ContextCompat.getColor(mContext, R.color.text_666));
        }


        return convertView;
    }

    static class ViewHolder {
        public TextView contentTv;
        public ImageView selectIv;
    }

}
