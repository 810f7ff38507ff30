/*
 * Displays notices as rows of title, content and creation time taken from a NoticeData list. A
 * null list becomes an empty one, and the list is kept by reference so the caller's additions show
 * after notifyDataSetChanged. Each getView call inflates a new row rather than reusing
 * convertView.
 */
package com.dordafen.agency.act.index.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dordafen.agency.R;
import com.dordafen.agency.presenter.data.NoticeData;

import java.util.ArrayList;
import java.util.List;

public class NoticeListAdapter extends BaseAdapter {
    // 填充数据的list
    private List<NoticeData> mDataList;
    // 上下文
    private Activity mContext;
    // 用来导入布局
    private LayoutInflater mInflater = null;
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    public NoticeListAdapter(Activity context, List<NoticeData> dataList) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        if (dataList == null) {
            this.mDataList = new ArrayList<NoticeData>();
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The holder is filled and tagged, but because a fresh row is inflated each time it is
        // never read back from a recycled view.
        ViewHolder holder = new ViewHolder();
        // 根据自定义的Item布局加载布局
        convertView = mInflater.inflate(R.layout.item_notice_list, null);
        holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
        holder.tv_content= (TextView) convertView.findViewById(R.id.tv_content);
        holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
        convertView.setTag(holder);
        final NoticeData itemData = mDataList.get(position);
        // Prefixing "" makes a null title, content or time display as the text "null" instead of
        // passing null to setText.
        holder.tv_title.setText("" + itemData.getTitle());
        holder.tv_content.setText("" + itemData.getContent());
        holder.tv_time.setText("" + itemData.getCreatetime());

        return convertView;

    }

    static class ViewHolder {
        public TextView tv_title;
        public TextView tv_content;
        public TextView tv_time;
    }

}
