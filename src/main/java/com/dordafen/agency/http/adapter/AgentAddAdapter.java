package com.dordafen.agency.http.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordafen.agency.R;
import com.dordafen.agency.activity.ReSubmitActivity;
import com.dordafen.agency.http.ListUtils;
import com.dordafen.agency.http.model.AgentAddBean;
import com.dordafen.agency.utils.StringUtil;

import java.util.List;

/**
 * Drug search rows of AgentAddActivity. The row's button starts ReSubmitActivity for result 100 with
 * "bean" and "pos". A row with an application (any appId but 0: the server's, or 100 that the activity
 * sets after an application in this visit) is shown as "已申请".
 * A row tap itself is handled by the activity.
 */
public class AgentAddAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<AgentAddBean> mDataList;

	public AgentAddAdapter(Context context) {
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	public void setData(List<AgentAddBean> dataList) {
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

	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_ha_agent_add, parent, false);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_standard = (TextView) convertView.findViewById(R.id.tv_standard);
			holder.tv_producer = (TextView) convertView.findViewById(R.id.tv_producer);
			holder.tv_apply = (TextView) convertView.findViewById(R.id.tv_apply);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final AgentAddBean bean = mDataList.get(position);
		String name = bean.getDrugName();
		if (!StringUtil.isEmpty(bean.getCommonName())) {
			name = name + "(" + bean.getCommonName() + ")";
		}
		holder.tv_name.setText(name);
		holder.tv_standard.setText("规格：" + bean.getStandard());
		holder.tv_producer.setText("厂商：" + bean.getProducer());
		// an application exists (appId not 0); the button is then disabled.
		boolean applied = bean.getAppId() != 0;
		holder.tv_apply.setText(applied ? "已申请" : "申请代理");
		holder.tv_apply.setBackgroundColor(applied ? 0xFFCCCCCC : 0xFF00BBD3);
		holder.tv_apply.setEnabled(!applied);
		holder.tv_apply.setOnClickListener(v -> {
			Intent intent = new Intent(mContext, ReSubmitActivity.class);
			intent.putExtra("bean", bean);
			intent.putExtra("pos", position);
			((Activity) mContext).startActivityForResult(intent, 100);
		});
		return convertView;
	}

	static class ViewHolder {
		TextView tv_name, tv_standard, tv_producer, tv_apply;
	}
}
