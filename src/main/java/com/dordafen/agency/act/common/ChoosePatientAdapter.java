/*
 * Draws the patient rows for the picker. A row with dataType 0 shows only its initials as a letter
 * header. Any other row shows name, gender and age, an avatar, a radio icon and up to three tags.
 * The isShowLabel flag decides whether the tags show the patient's label name or the three prices.
 * The list is the caller's own, and the radio icon is read from the static
 * BWApplication.selectUserHm by mid, so callers change either one and then call
 * notifyDataSetChanged.
 */
package com.dordafen.agency.act.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lib.common.roundimage.RoundedImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dordafen.agency.BWApplication;
import com.dordafen.agency.R;
import com.dordafen.agency.http.GlideUtls;
import com.dordafen.agency.presenter.data.PatientData;

import java.util.ArrayList;
import java.util.List;

public class ChoosePatientAdapter extends BaseAdapter {

    private LayoutInflater mInflater = null;

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private Context mContext;

    private List<PatientData> mDataList;

    private boolean isShowLabel = false;

    private int selectPos = -1;

    /**
     * Keeps the caller's list itself, and a null list becomes an empty one; isShowLabel is fixed
     * for the adapter's life.
     */
    public ChoosePatientAdapter(Context context, List<PatientData> dataList, boolean isShowLabel) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        if (dataList == null) {
            this.mDataList = new ArrayList<PatientData>();
        } else {
            this.mDataList = dataList;
        }

        this.isShowLabel = isShowLabel;
    }

    public void setSelectItem(int selectPos) {
        this.selectPos = selectPos;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    /**
     * Returns the position, not the PatientData.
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
        // A new row is inflated on every call, so each one starts from the layout's defaults and
        // is bound in full below.
        convertView = mInflater.inflate(R.layout.item_patient_choose, null);

        holder.tv_sort = (TextView) convertView.findViewById(R.id.tv_sort);

        holder.rl_item = (RelativeLayout) convertView.findViewById(R.id.rl_item);

        holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        holder.tv_info = (TextView) convertView.findViewById(R.id.tv_info);
        holder.tv_group_1 = (TextView) convertView.findViewById(R.id.tv_group_1);
        holder.tv_group_2 = (TextView) convertView.findViewById(R.id.tv_group_2);
        holder.tv_group_3 = (TextView) convertView.findViewById(R.id.tv_group_3);

        holder.iv_selected = (ImageView) convertView.findViewById(R.id.iv_selected);
        holder.iv_logo = (RoundedImageView) convertView.findViewById(R.id.iv_logo);


        convertView.setTag(holder);

        final PatientData pData = mDataList.get(position);

        // A null entry leaves the freshly inflated row unbound.
        if (pData != null) {
            // Only dataType 0 makes a header; any other value, not just 1, is drawn as a patient
            // row, while the activity toggles only rows with dataType 1.
            if (pData.getDataType() == 0) {
                holder.tv_sort.setVisibility(View.VISIBLE);
                holder.rl_item.setVisibility(View.GONE);
                holder.tv_sort.setText("" + pData.getInitils());

            } else {
                holder.tv_sort.setVisibility(View.GONE);
                holder.rl_item.setVisibility(View.VISIBLE);

                holder.tv_name.setText("" + pData.getPatient_name());
                holder.tv_info.setText(pData.getGender() + "   " + pData.getAge());

                // All three tags are hidden first, so only those passing the checks below appear.
                holder.tv_group_1.setVisibility(View.GONE);
                holder.tv_group_2.setVisibility(View.GONE);
                holder.tv_group_3.setVisibility(View.GONE);

                if (isShowLabel) {
                    holder.tv_group_1.setVisibility(View.VISIBLE);
                    // Concatenating with "" turns a null label name into the text "null".
                    holder.tv_group_1.setText(pData.getLabelname() + "");
                    holder.tv_group_1.setBackgroundResource(R.drawable.alpha_bg);
                } else {

                    // A negative price hides its tag, while zero still shows; for example, tw_cost
                    // 20 and tel_cost -1 give "图文20元" and no phone tag.
                    if (pData.getTw_cost() >= 0) {
                        holder.tv_group_1.setVisibility(View.VISIBLE);
                        holder.tv_group_1.setText("图文" + pData.getTw_cost() + "元");
                    }

                    if (pData.getTel_cost() >= 0) {
                        holder.tv_group_2.setVisibility(View.VISIBLE);
                        holder.tv_group_2.setText("电话" + pData.getTel_cost() + "元");
                    }

                    if (pData.getLine_cost() >= 0) {
                        holder.tv_group_3.setVisibility(View.VISIBLE);
                        holder.tv_group_3.setText("线下" + pData.getLine_cost() + "元");
                    }
                }

                GlideUtls.glideCirclePic(mContext, pData.getHead(), holder.iv_logo, R.drawable.ic_header_default);

                // The icon only mirrors the map; the activity's row taps and select-all change it.
                if (BWApplication.selectUserHm.containsKey(pData.getMid())) {
                    holder.iv_selected.setImageResource(R.drawable.radio_selected);
                } else {
                    holder.iv_selected.setImageResource(R.drawable.radio_select_no);
                }
            }
        }
        return convertView;
    }

    static class ViewHolder {
        public TextView tv_sort, tv_name, tv_info, tv_group_1, tv_group_2, tv_group_3;
        public ImageView iv_selected;
        public RoundedImageView iv_logo;
        public RelativeLayout rl_item;
    }


}
