package com.dordafen.agency.http.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordafen.agency.R;
import com.dordafen.agency.http.ListUtils;
import com.dordafen.agency.http.model.DoctorPerformanceBean;

import java.util.List;

/**
 * Recipe rows of a doctor's performance (act.DoctorPerformanceActivity, tile 02).
 */
public class RecipeItemsAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<DoctorPerformanceBean.RecipeItemsBean> mDataList;

	public RecipeItemsAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	public void setData(List<DoctorPerformanceBean.RecipeItemsBean> dataList) {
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
		DoctorPerformanceBean.RecipeItemsBean bean = mDataList.get(position);
		holder.tv1.setText("RP:" + bean.getRecipeNo());
		holder.tv2.setText("¥" + bean.getAmount());
		holder.tv3.setText("患者姓名：" + bean.getPatientName());
		holder.tv4.setText(bean.getRecipeTime());
		return convertView;
	}

	static class ViewHolder {
		TextView tv1, tv2, tv3, tv4;
	}
}
