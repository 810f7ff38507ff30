/*
 * Turns HeartData entries into rows with a name, a send-time line, a bracketed type and two
 * circular images loaded through GlideUtls. A null list becomes an empty one; otherwise the
 * caller's list is used as is, so later changes to it show once the adapter is notified.
 */
package com.dordafen.agency.act.person.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lib.common.roundimage.RoundedImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dordafen.agency.R;
import com.dordafen.agency.http.GlideUtls;
import com.dordafen.agency.presenter.data.HeartData;

import java.util.ArrayList;
import java.util.List;

/**
 * 我要送心意列表
 */
public class HeartAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater = null;
    private List<HeartData> mDataList;
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    public HeartAdapter(Context context, List<HeartData> dataList) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        if (dataList == null) {
            mDataList = new ArrayList<HeartData>();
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
        // A new row is inflated per call and convertView is not reused, so nothing from an earlier
        // position can remain in it.
        ViewHolder holder = new ViewHolder();
        View v = mInflater.inflate(R.layout.item_heart, null);
        holder.tv_name = (TextView) v.findViewById(R.id.tv_name);
        holder.tv_type = (TextView) v.findViewById(R.id.tv_type);
        holder.tv_content = (TextView) v.findViewById(R.id.tv_content);
        holder.iv_logo = (RoundedImageView) v.findViewById(R.id.iv_logo);
        holder.iv_reward = (ImageView) v.findViewById(R.id.iv_reward);
        v.setTag(holder);

        HeartData data = mDataList.get(position);
        holder.tv_name.setText("" + data.getName());
        holder.tv_content.setText("赠送时间："+data.getTime());
        // The logo and the icon both go through glideCirclePic with mContext and ic_header_default
        // as the last argument.
        GlideUtls.glideCirclePic(mContext,data.getLogo(), holder.iv_logo,R.drawable.ic_header_default);
        GlideUtls.glideCirclePic(mContext,data.getIcon(), holder.iv_reward,R.drawable.ic_header_default);
        // The type is wrapped in full-width brackets after a leading space: type "X" prints as "
        // 【X】".
        holder.tv_type.setText(" 【"+data.getType()+"】");
        return v;
    }

    static class ViewHolder {
        public TextView tv_name;
        public TextView tv_type;
        public TextView tv_content;
        /**
         * Private, unlike the other fields, yet still reachable from getView because ViewHolder is
         * nested in this class.
         */
        private RoundedImageView iv_logo;
        public ImageView iv_reward;
    }

}
