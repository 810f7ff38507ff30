package com.dordafen.agency.http.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordafen.agency.R;
import com.dordafen.agency.http.ListUtils;
import com.dordafen.agency.http.model.ProductAgentBean;
import com.dordafen.agency.utils.StringUtil;

import java.util.List;

/**
 * Drugs an agent extends (AgentProductAty): name, standard, producer and application time.
 */
public class AgentProductAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<ProductAgentBean.ItemsBean> mDataList;

	public AgentProductAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	public void setData(List<ProductAgentBean.ItemsBean> dataList) {
		this.mDataList = dataList;
	}

	public int getCount() {
		return ListUtils.isEmpty(mDataList) ? 0 : mDataList.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_ha_two_lines, parent, false);
			holder.tv1 = (TextView) convertView.findViewById(R.id.tv1);
			holder.tv2 = (TextView) convertView.findViewById(R.id.tv2);
			holder.tv3 = (TextView) convertView.findViewById(R.id.tv3);
			holder.tv4 = (TextView) convertView.findViewById(R.id.tv4);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ProductAgentBean.ItemsBean bean = mDataList.get(position);
		holder.tv1.setText(StringUtil.isEmpty(bean.getCommonName()) ? bean.getDrugName() : bean.getDrugName() + "(" + bean.getCommonName() + ")");
		holder.tv3.setText("规格：" + bean.getStandard() + "  厂商：" + bean.getProducer());
		holder.tv4.setText(bean.getAppTime());
		return convertView;
	}

	static class ViewHolder {
		TextView tv1, tv2, tv3, tv4;
	}
}
