/*
 * Shows the user's saved drugs with name, standard, price, producer, rating line and picture. A
 * status label appears when stock is zero or below, and in edit mode each row gets a check icon.
 * setEditFlag switches the mode and redraws at once; the check icon follows each DrugData's
 * isSelected flag, which callers toggle in the shared list.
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
import com.dordafen.agency.http.GlideUtls;
import com.dordafen.agency.presenter.data.DrugData;
import com.dordafen.agency.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class MineCollectDrugAdapter extends BaseAdapter {
    // 填充数据的list
    private List<DrugData> mDataList;
    // 上下文
    private Context mContext;
    // 用来导入布局
    private LayoutInflater mInflater = null;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * False by default, so rows start without check icons until setEditFlag(true) is called.
     */
    private boolean isEditFlag = false;

    public MineCollectDrugAdapter(Context context, List<DrugData> dataList) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        if (dataList == null) {
            this.mDataList = new ArrayList<DrugData>();
        } else {
            this.mDataList = dataList;
        }
    }

    /**
     * notifyDataSetChanged is called here so the new mode takes effect without the caller
     * refreshing; passing the current value still redraws every visible row.
     */
    public void setEditFlag(boolean isEditFlag){
        this.isEditFlag=isEditFlag;
        this.notifyDataSetChanged();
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
        // Each call inflates a new row, so nothing carries over from a recycled view; visibility
        // is still set explicitly below for the status and check views.
        ViewHolder holder = new ViewHolder();
        // 根据自定义的Item布局加载布局
        convertView = mInflater.inflate(R.layout.item_mine_collect_drug, null);
        holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        holder.tv_info = (TextView) convertView.findViewById(R.id.tv_info);
        holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
        holder.tv_company = (TextView) convertView.findViewById(R.id.tv_company);
        holder.tv_others = (TextView) convertView.findViewById(R.id.tv_others);
        holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
        holder.iv_selected = (ImageView) convertView.findViewById(R.id.iv_selected);
        holder.iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);
        convertView.setTag(holder);
        final DrugData itemData = mDataList.get(position);
        // Without a common name only the drug name is shown; otherwise it reads
        // drugName(commonName), e.g. "A(B)".
        if (StringUtil.isEmpty(itemData.getCommonName())) {
            holder.tv_name.setText("" + itemData.getDrugName());
        } else {
            holder.tv_name.setText(itemData.getDrugName() + "(" + itemData.getCommonName() + ")");
        }
        holder.tv_info.setText("" + itemData.getStandard());
        holder.tv_price.setText("\uffe5" + itemData.getPrice());
        holder.tv_company.setText("" + itemData.getProducer());
        holder.tv_others.setText("小六指数：" + itemData.getSixRate());
        //设置图片
        GlideUtls.glideCommonPhotos(mContext,itemData.getPic_path() , holder.iv_logo, R.drawable.ic_header_default);
        // The status label is hidden first and shown only when getAvailableQty() is 0 or negative,
        // e.g. 0 shows it and 3 leaves it hidden.
        holder.tv_status.setVisibility(View.GONE);
        if (itemData.getAvailableQty()<=0) {
            holder.tv_status.setVisibility(View.VISIBLE);
        }
        // In edit mode the check icon shows checked or unchecked according to isSelected; outside
        // edit mode it is hidden whatever the selection.
        if (isEditFlag){
            holder.iv_selected.setVisibility(View.VISIBLE);
            if (itemData.isSelected()) {
                holder.iv_selected.setImageResource(R.drawable.ic_checked2);
            } else {
                holder.iv_selected.setImageResource(R.drawable.ic_check2_no);
            }
        }else {
            holder.iv_selected.setVisibility(View.GONE);
        }
        return convertView;

    }

    static class ViewHolder {
        public TextView tv_name;

        public TextView tv_price;

        public TextView tv_info;

        public TextView tv_company;

        public ImageView iv_logo;

        public TextView tv_others;

        public ImageView iv_selected;

        public TextView tv_status;
    }

}
