/*
 * Turns PreOrderData entries into appointment rows: head image, name, gender and age, appointment
 * time and, for type 3, a location, plus a status label chosen from the status code and the type
 * given to the constructor. Each row is inflated fresh, so the address visibility set for one
 * position never carries into another.
 */
package com.dordafen.agency.act.person.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.lib.common.roundimage.RoundedImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dordafen.agency.R;
import com.dordafen.agency.presenter.data.PreOrderData;
import com.dordafen.agency.utils.image.DisplayImageOptionConfig;
import com.dordafen.agency.utils.image.HeaderFirstDisplayListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的预约
 */
public class MineAppointmentAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater = null;
    private List<PreOrderData> mDataList;
    /**
     * The default 1 is always overwritten by the constructor; getView tests it for 1, 2 and 3.
     */
    private int mPreType = 1; //2 通话，3 面诊
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    public MineAppointmentAdapter(Context context, List<PreOrderData> dataList, int type) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        if (dataList == null) {
            mDataList = new ArrayList<PreOrderData>();
        } else {
            mDataList = dataList;
        }
        mPreType  = type;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        View v = mInflater.inflate(R.layout.item_appointment, null);
        holder.iv_logo = (RoundedImageView)v.findViewById(R.id.iv_logo);
        holder.tv_status = (TextView)v.findViewById(R.id.tv_status);
        holder.tv_name = (TextView)v.findViewById(R.id.tv_name);
        holder.tv_sexage = (TextView)v.findViewById(R.id.tv_sexage);
        holder.tv_datetime = (TextView)v.findViewById(R.id.tv_datetime);
        holder.tv_addr = (TextView)v.findViewById(R.id.tv_addr);
        v.setTag(holder);
        PreOrderData data = mDataList.get(position);
        if (data != null){
            // Loaded through Universal Image Loader with the options built for ic_header_default
            // and a HeaderFirstDisplayListener; a null element skips all binding and returns the
            // bare row.
            imageLoader.displayImage(data.getHead(), holder.iv_logo, DisplayImageOptionConfig.optionInfoImage(R.drawable.ic_header_default), new HeaderFirstDisplayListener());
            holder.tv_name.setText(""+data.getName());
            // Gender and age are joined by three spaces with 岁 appended, so an age of 30 ends in
            // "30岁".
            holder.tv_sexage.setText(data.getGender() + "   "+data.getAge()+"岁");
            holder.tv_datetime.setText("预约时间："+data.getPreDate());
            // Only type 3 shows the location line, but the status switch below hides it again for
            // statuses 0, 1 and 3.
            if (mPreType == 3){
                holder.tv_addr.setVisibility(View.VISIBLE);
                holder.tv_addr.setText("面诊地点："+data.getLocation());
            }else{
                holder.tv_addr.setVisibility(View.GONE);
            }
            // Statuses 2, 4 and 5 leave tv_addr as set above, so a type 3 row keeps its location
            // there: type 3 with status 1 shows 待付款 and no address, while status 2 shows 待面诊 and
            // the address. Any other status leaves tv_status with the layout's text.
            switch (data.getStatus()){
                case 0:
                    holder.tv_status.setText("待审核");
                    holder.tv_addr.setVisibility(View.GONE);
                    break;
                case 1:
                    holder.tv_status.setText("待付款");
                    holder.tv_addr.setVisibility(View.GONE);
                    break;
                case 2:
                    // Type 1 clears the label; a type other than 1, 2 or 3 leaves the layout's
                    // text.
                    if (mPreType == 1){
                        holder.tv_status.setText("");
                    }else if (mPreType == 2){
                        holder.tv_status.setText("待通话");
                    }else if (mPreType == 3){
                        holder.tv_status.setText("待面诊");
                    }

                    break;
                case 3:
                    holder.tv_status.setText("已关闭");
                    holder.tv_addr.setVisibility(View.GONE);
                    break;
                case 4:
                    holder.tv_status.setText("已结束");
                    break;
                case 5:
                    holder.tv_status.setText("已评价");
                    break;
                default:
                    break;
            }
        }
        return v;
    }

    static class ViewHolder {
        public RoundedImageView iv_logo;
        public TextView tv_name;
        public TextView tv_sexage;
        public TextView tv_datetime;
        public TextView tv_addr;
        public TextView tv_status;
    }
}
