package com.dordafen.agency.http.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordafen.agency.R;
import com.dordafen.agency.http.ListUtils;
import com.dordafen.agency.http.model.RankingBean;

import java.util.List;

/**
 * Doctor ranking of the home page: place and name. setData(null) empties it.
 */
public class RankingAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<RankingBean> mDataList;

	public RankingAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	public void setData(List<RankingBean> dataList) {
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
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_ha_ranking, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_rank)).setText(String.valueOf(position + 1));
		((TextView) convertView.findViewById(R.id.tv_name)).setText("" + mDataList.get(position).getName());
		return convertView;
	}
}
