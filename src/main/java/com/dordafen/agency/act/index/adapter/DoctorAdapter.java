/*
 * Binds a list of doctor records to list rows, one row per record, showing name, round avatar,
 * title with department, and hospital. The constructor swaps a null list for an empty one so
 * getCount and getView never see null. The list is kept by reference, so the caller's changes
 * appear after notifyDataSetChanged.
 */
package com.dordafen.agency.act.index.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.lib.common.roundimage.RoundedImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dordafen.agency.R;
import com.dordafen.agency.http.GlideUtls;
import com.dordafen.agency.presenter.data.DoctorData;

import java.util.ArrayList;
import java.util.List;

public class DoctorAdapter extends BaseAdapter {
    // 填充数据的list
    private List<DoctorData> mDataList;
    // 上下文
    private Context mContext;
    // 用来导入布局
    private LayoutInflater mInflater = null;
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    public DoctorAdapter(Context context, List<DoctorData> dataList) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        if (dataList == null) {
            this.mDataList = new ArrayList<DoctorData>();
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
        // A new row is inflated on every call and convertView is overwritten, so recycled rows are
        // not reused and the tag set below is never read back here.
        ViewHolder holder = new ViewHolder();
        // 根据自定义的Item布局加载布局
        convertView = mInflater.inflate(R.layout.item_doctor, null);
        holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        holder.iv_logo = (RoundedImageView) convertView.findViewById(R.id.iv_logo);
        holder.tv_info = (TextView) convertView.findViewById(R.id.tv_info);
        holder.tv_group_1 = (TextView) convertView.findViewById(R.id.tv_group_1);
        convertView.setTag(holder);
        final DoctorData itemData = mDataList.get(position);
        // The empty-string prefix turns a null name into the text "null" instead of passing null
        // to setText.
        holder.tv_name.setText("" + itemData.getName());
        GlideUtls.glideCirclePic(mContext, itemData.getHeader(), holder.iv_logo, R.drawable.ic_header_default);
        // Title and department are joined by two spaces, e.g. "Chief" and "Cardiology" give "Chief
        // Cardiology"; a null part appears as "null".
        holder.tv_info.setText(itemData.getTitle() + "  " + itemData.getDeptName());
        holder.tv_group_1.setText("" + itemData.getHospital());
        return convertView;

    }

    static class ViewHolder {
        public TextView tv_name;
        public RoundedImageView iv_logo;
        public TextView tv_info;
        public TextView tv_group_1;
    }

}
