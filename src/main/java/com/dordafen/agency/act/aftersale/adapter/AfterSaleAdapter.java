/*
 * Fills after-sale order rows from a list of AfterSaleBean set through setData, each row showing
 * the prescription number, order, payment and refund status labels, patient, doctor, amount and
 * time. Each row hosts a nested ListView backed by a fresh DrugSaleAdapter that holds the order's
 * drugs. When an order has more than two drugs, a footer toggles the bean's isExpand flag and
 * refreshes the adapter, so the nested list shows either the first two drugs or all of them.
 */
package com.dordafen.agency.act.aftersale.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dordafen.agency.R;
import com.dordafen.agency.act.aftersale.bean.AfterSaleBean;
import com.dordafen.agency.http.ListUtils;

import java.util.List;

public class AfterSaleAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater = null;
	private List<AfterSaleBean> mDataList;

	public AfterSaleAdapter(Context context) {

		this.mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * A null list is allowed, and getCount then returns 0. No refresh is triggered here.
	 */
	public void setData(List<AfterSaleBean> dataList) {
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
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_aftersale, null);
			holder.tv1 = (TextView) convertView.findViewById(R.id.tv1);
			holder.tv2 = (TextView) convertView.findViewById(R.id.tv2);
			holder.tv3 = (TextView) convertView.findViewById(R.id.tv3);
			holder.tv4 = (TextView) convertView.findViewById(R.id.tv4);
			holder.tv44 = (TextView) convertView.findViewById(R.id.tv44);
			holder.tv5 = (TextView) convertView.findViewById(R.id.tv5);
			holder.tv6 = (TextView) convertView.findViewById(R.id.tv6);
			holder.tv7 = (TextView) convertView.findViewById(R.id.tv7);
			holder.iv = (ImageView) convertView.findViewById(R.id.iv);
			holder.tv = (TextView) convertView.findViewById(R.id.tv);
			holder.foot = convertView.findViewById(R.id.view_foot);
			holder.lv = (ListView) convertView.findViewById(R.id.lv);
			holder.tv_remark = (TextView) convertView.findViewById(R.id.tv_remark);
			holder.tv_s=(TextView)convertView.findViewById(R.id.tv_s);
			holder.tv_s_b=(TextView)convertView.findViewById(R.id.tv_s_b);
			holder.tv_t=(TextView)convertView.findViewById(R.id.tv_t);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Views are reset on each bind below because convertView may still carry another order's
		// values.
		AfterSaleBean bean = mDataList.get(position);
		if (bean != null) {
			// The remark text is set even when hidden, so only its visibility depends on whether
			// the remark is empty.
			if (TextUtils.isEmpty(bean.getOrder_remark())) {
				holder.tv_remark.setVisibility(View.GONE);
			} else {
				holder.tv_remark.setVisibility(View.VISIBLE);
			}
			holder.tv_remark.setText("备注："+bean.getOrder_remark());
			holder.tv1.setText("RP："+bean.getRecipeNo());
			// tv44 and tv_s are made visible first, and the status switches below hide them again
			// for specific codes; this undoes any hiding left over from a recycled row.
			holder.tv44.setVisibility(View.VISIBLE);
			holder.tv_s.setVisibility(View.VISIBLE);
			String curStatus = bean.getCurStatusId();
			// A null status is mapped to "" so the String switch does not throw; unknown codes
			// clear the label and hide tv_s.
			switch (curStatus == null ? "" : curStatus){
				case "-0001":
					holder.tv2.setText("未购买");
					break;
				case "0000":
					holder.tv2.setText("等待付款");
					break;
				case "0001":
					holder.tv2.setText("等待配货");
					break;
				case "0003":
					holder.tv2.setText("等待发货");
					break;
				case "0005":
					holder.tv2.setText("已发货");
					break;
				case "0007":
					holder.tv2.setText("已签收");
					break;
				case "0010":
					holder.tv2.setText("已取消");
					break;
				default:
					holder.tv_s.setVisibility(View.GONE);
					holder.tv2.setText("");
					break;
			}
			String payStatus = bean.getPayStatus();
			switch (payStatus == null ? "" : payStatus) {
				case "0000":
					holder.tv3.setText("未支付");
					break;
				// Pay code "0001" also hides tv44, which holds the mobile text set further down.
				case "0001":
					holder.tv3.setText("支付成功");
					holder.tv44.setVisibility(View.GONE);
					break;
				default:
					holder.tv_s.setVisibility(View.GONE);
					holder.tv3.setText("");
					break;
			}
			String refundStatus=bean.getRefundStatus();
			// A null or unlisted refund status shows no refund label, as "0" does.
			switch(refundStatus == null ? "" : refundStatus){
				case  "0":
				default:
					holder.tv_t.setVisibility(View.GONE);
					holder.tv_s_b.setVisibility(View.GONE);
					break;
				case  "1":
					holder.tv_t.setVisibility(View.VISIBLE);
					holder.tv_s_b.setVisibility(View.VISIBLE);
					holder.tv_t.setText("部分退货");
					break;
				case  "2":
					holder.tv_t.setVisibility(View.VISIBLE);
					holder.tv_s_b.setVisibility(View.VISIBLE);
					holder.tv_t.setText("已退货");
					break;
			}
			holder.tv4.setText("患者姓名:" + bean.getPatientName());
			holder.tv44.setText("" + bean.getMb_mobile());
			holder.tv5.setText("¥ " + bean.getAmount());
			holder.tv6.setText("开方医生:" + bean.getDoctorName());
			holder.tv7.setText(bean.getRecipeTime());
			// A missing drug list counts as zero drugs, which hides the footer.
			int size = ListUtils.isEmpty(bean.getDrugs()) ? 0 : bean.getDrugs().size();
			final DrugSaleAdapter adapter = new DrugSaleAdapter(mContext);
			if (size > 2) {
				holder.foot.setVisibility(View.VISIBLE);
				// The listener reads the bean through the captured position rather than the local
				// bean, flips isExpand on that list entry and redraws all rows. For example, an
				// order with 5 drugs starts collapsed, showing 2 under the down icon; a tap sets
				// isExpand to true, and the next bind shows all 5 under the up icon.
				holder.foot.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						mDataList.get(position).isExpand = !mDataList.get(position).isExpand;
						notifyDataSetChanged();
					}
				});
				if (bean.isExpand) {
					holder.iv.setImageResource(R.drawable.iv_up);
					holder.tv.setText("收起全部");
					adapter.setData(bean.getDrugs());
				} else {
					holder.iv.setImageResource(R.drawable.iv_down);
					holder.tv.setText("查看剩余");
					// subList returns a view over the first two drugs, backed by the bean's own
					// list.
					adapter.setData(bean.getDrugs().subList(0, 2));
				}
			} else {
				holder.foot.setVisibility(View.GONE);
				adapter.setData(bean.getDrugs());
			}
			holder.lv.setAdapter(adapter);
		}
		return convertView;
	}

	/**
	 * Holds the views looked up once per inflated row and is stored as that row's tag.
	 */
	public class ViewHolder {

		public TextView tv1, tv2, tv3, tv4, tv5, tv6, tv7, tv, tv44, tv_remark,tv_s,tv_s_b,tv_t;

		public View foot;
		public View line;
		public ImageView iv;
		public ListView lv;
	}

	public class ViewHolder2 {

		public View foot;
	}
}
