/*
 * Renders the drugs of a medication detail as rows with name, standard times quantity, an optional
 * purchase remark, price and usage text. Unlike the sibling adapters it reuses recycled rows
 * through the ViewHolder stored in the view tag, so every field that varies between rows has to be
 * set on each call.
 */
package com.dordafen.agency.act.index.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordafen.agency.R;
import com.dordafen.agency.act.index.moudle.MedicatinDetailBean;
import com.dordafen.agency.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class LogTotalDrugAdapter extends BaseAdapter {
    // 填充数据的list
    private List<MedicatinDetailBean.CfDrugsBean> mDataList;
    // 上下文
    private Context mContext;
    // 用来导入布局
    private LayoutInflater mInflater = null;

    public LogTotalDrugAdapter(Context context, List<MedicatinDetailBean.CfDrugsBean> dataList) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        if (dataList == null) {
            this.mDataList = new ArrayList<>();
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
        // Returns the position itself, not the CfDrugsBean, as does getItemId.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView is inflated and its holder attached as the tag; a recycled one hands
        // back its holder from the tag, which skips the findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_log_totaldrug, null);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);

            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_use = (TextView) convertView.findViewById(R.id.tv_use);
            holder.tv_info_less = (TextView) convertView.findViewById(R.id.tv_info_less);
            holder.tv_guige = (TextView) convertView.findViewById(R.id.tv_guige);
            holder.stoke = (ImageView) convertView.findViewById(R.id.stoke);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MedicatinDetailBean.CfDrugsBean bean = mDataList.get(position);
        String label1 = bean.getDrugName();
        // The common name is wrapped in a font tag so Html.fromHtml renders it in dark gray after
        // the drug name, e.g. "A" and "B" become A(B) with "(B)" in gray.
        label1 = StringUtil.isEmpty(bean.getCommonName()) ? label1 : (label1 + "<font color='#333333'>(" + bean.getCommonName() + ")</font>");
        holder.tv_name.setText(Html.fromHtml(label1));
        // Standard and quantity are joined with " * ", e.g. "10mg" and 2 show as "10mg * 2".
        holder.tv_guige.setText(bean.getStandard() + " * " + bean.getQty());
        // A remark that is null, empty or the literal text "null" hides the line. Because rows are
        // recycled, the VISIBLE branch must also run to undo a GONE left by an earlier row.
        if (TextUtils.isEmpty(bean.getBuyRemark()) || bean.getBuyRemark() == null || bean.getBuyRemark().equals("null")) {

            holder.tv_info_less.setVisibility(View.GONE);
        } else {
            holder.tv_info_less.setVisibility(View.VISIBLE);
            holder.tv_info_less.setText(bean.getBuyRemark());
        }
        // String.valueOf of the char yields a one-character currency sign that is prefixed to the
        // price.
        holder.tv_price.setText(String.valueOf('\u00A5') + bean.getPrice());
        holder.tv_use.setText(bean.getUseTypeNum());
        return convertView;

    }

    static class ViewHolder {
        public TextView tv_name;
        public TextView tv_info_less;
        public TextView tv_use;
        public TextView tv_price;
        private ImageView stoke;
        public TextView tv_guige;
    }

}
