/*
 * Shows contacts as rows with a name and a radio icon that reflects each contact's isSelected
 * flag, while the section-letter view is hidden on every row. getPositionForSection maps an index
 * letter to the first contact whose firstLetter matches, for jumping through the list. Selection
 * is read from the shared list, so toggling isSelected and calling notifyDataSetChanged updates
 * the icons.
 */
package com.dordafen.agency.act.index.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dordafen.agency.R;
import com.dordafen.agency.presenter.data.ContactInfo;

import java.util.ArrayList;
import java.util.List;

public class InviteContactsAdapter extends BaseAdapter {
    // 填充数据的list
    private List<ContactInfo> mDataList;
    // 上下文
    private Context mContext;
    // 用来导入布局
    private LayoutInflater mInflater = null;
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    public InviteContactsAdapter(Context context, List<ContactInfo> dataList) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        if (dataList == null) {
            this.mDataList = new ArrayList<ContactInfo>();
        } else {
            this.mDataList = dataList;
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

    //根据字母得到list中数据的位置
    public int getPositionForSection(String firstword) {
        // Linear scan from the top that returns the first match, compared ignoring case, e.g. with
        // first letters A, B, B the input "b" yields 1. Returns -1 when nothing matches, including
        // on an empty list; a null firstLetter never matches.
        for (int i = 0; i < getCount(); i++) {
            String name = mDataList.get(i).firstLetter;
            if (firstword.equalsIgnoreCase(name)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on each call and convertView is ignored, so the holder is filled
        // but never reused.
        ViewHolder holder = new ViewHolder();
        // 根据自定义的Item布局加载布局
        convertView = mInflater.inflate(R.layout.item_invite_contacts, null);
        holder.contentTv = (TextView) convertView.findViewById(R.id.tv_name);
        holder.tv_sort = (TextView) convertView.findViewById(R.id.tv_sort);
        holder.selectIv = (ImageView) convertView.findViewById(R.id.iv_selected);
        convertView.setTag(holder);
        // The sort header is hidden on every row, so no letter separators are drawn even though
        // the layout provides one.
        holder.tv_sort.setVisibility(View.GONE);
        holder.contentTv.setText("" + mDataList.get(position).name);
        // The icon depends only on the isSelected field of the contact at this position; e.g. true
        // shows the selected radio image.
        if (mDataList.get(position).isSelected) {
            holder.selectIv.setImageResource(R.drawable.radio_selected);
        } else {
            holder.selectIv.setImageResource(R.drawable.radio_select_no);
        }
        return convertView;

    }

    static class ViewHolder {
        public TextView contentTv;
        public TextView tv_sort;
        public ImageView selectIv;
    }
}
