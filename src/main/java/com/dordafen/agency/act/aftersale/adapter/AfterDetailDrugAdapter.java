/*
 * Binds a list of prescription drug entries to rows of the item_afterdetail_drug layout, one row
 * per entry. The list is fixed at construction, and each row shows the name, price, spec with
 * quantity, usage and an optional purchase remark.
 */
package com.dordafen.agency.act.aftersale.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordafen.agency.R;
import com.dordafen.agency.act.aftersale.bean.AfterSaleDetailBean;
import com.dordafen.agency.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class AfterDetailDrugAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater = null;
	private List<AfterSaleDetailBean.CfDrugsBean> mDataList;

	/**
	 * A null list becomes an empty one, so getCount returns 0 instead of failing. A non-null list
	 * is kept by reference, so later changes to it appear after a refresh.
	 */
	public AfterDetailDrugAdapter(Context context, List<AfterSaleDetailBean.CfDrugsBean> dataList) {

		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		if (dataList == null) {
			mDataList = new ArrayList<>();
		} else {
			mDataList = dataList;
		}
	}

	public int getCount() {
		return mDataList.size();
	}

	/**
	 * Returns the position itself, not the bean, so callers must look up entries in their own
	 * list.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		AfterSaleDetailBean.CfDrugsBean bean = mDataList.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_afterdetail_drug, null);
			holder.tv1 = (TextView) convertView.findViewById(R.id.tv1);
			holder.tv2 = (TextView) convertView.findViewById(R.id.tv2);
			holder.tv3 = (TextView) convertView.findViewById(R.id.tv3);
			holder.tv4 = (TextView) convertView.findViewById(R.id.tv4);
			holder.tv5 = (TextView) convertView.findViewById(R.id.tv5);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The common name, when present, is appended in parentheses: name "A" with common name "B"
		// shows "A(B)".
		String drugName = bean.getDrugName();
		if (!StringUtil.isEmpty(bean.getCommonName())) {
			drugName = drugName +"("+ bean.getCommonName()+")";
		}
		holder.tv1.setText(drugName);
		holder.tv2.setText("¥"+bean.getPrice());
		// Without a quantity only the spec is shown; otherwise spec "10mg" with quantity "2" gives
		// "10mg    x 2".
		if (StringUtil.isEmpty(bean.getQty())) {
			holder.tv3.setText(bean.getStandard());
		} else {
			holder.tv3.setText(bean.getStandard() + "    x "+bean.getQty());
		}
		holder.tv4.setText(bean.getUseTypeNum());
		// Visibility is set in both branches so a recycled row never keeps a remark from an
		// earlier entry.
		if (!StringUtil.isEmpty(bean.getBuyRemark())) {
			holder.tv5.setText(bean.getBuyRemark());
			holder.tv5.setVisibility(View.VISIBLE);
		} else {
			holder.tv5.setVisibility(View.GONE);
		}
		return convertView;
	}

	private static class ViewHolder {

		private TextView tv1, tv2, tv3, tv4, tv5;
	}
}
