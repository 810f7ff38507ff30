/*
 * Fills recipe rows from a list of AfterSaleNewBean set through setData, and each row's tv11 opens
 * AfterSaleDetailAty for that recipe. The flag field, set by the caller before binding, replaces
 * both status labels with one fixed label and hides the separator shu. Up to two drugs are
 * previewed by name, each with a package marker, and tvmore appears when there are more. A type of
 * "1" swaps the two drug lines for a single line showing the form type and pharmacy name.
 */
package com.dordafen.agency.act.aftersale.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordafen.agency.R;
import com.dordafen.agency.act.aftersale.AfterSaleDetailAty;
import com.dordafen.agency.act.aftersale.bean.AfterSaleNewBean;
import com.dordafen.agency.http.ListUtils;
import com.dordafen.agency.utils.StringUtil;

import java.util.List;

public class AfterSaleNewAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater = null;
	private List<AfterSaleNewBean> mDataList;
	/**
	 * Read on every getView, so a change reaches rows only when they are next bound.
	 */
	private boolean flag;

	public AfterSaleNewAdapter(Context context) {

		this.mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Kept by reference; a null list makes getCount return 0.
	 */
	public void setData(List<AfterSaleNewBean> dataList) {
		this.mDataList = dataList;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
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
			convertView = mInflater.inflate(R.layout.item_aftersalenew, null);
			holder.tv1 = (TextView) convertView.findViewById(R.id.tv1);
			holder.tv2 = (TextView) convertView.findViewById(R.id.tv2);
			holder.tv3 = (TextView) convertView.findViewById(R.id.tv3);
			holder.tv4 = (TextView) convertView.findViewById(R.id.tv4);
			holder.tv5 = (TextView) convertView.findViewById(R.id.tv5);
			holder.tv6 = (TextView) convertView.findViewById(R.id.tv6);
			holder.tv7 = (TextView) convertView.findViewById(R.id.tv7);
			holder.tv8 = (TextView) convertView.findViewById(R.id.tv8);
			holder.tv9 = (TextView) convertView.findViewById(R.id.tv9);
			holder.tv10 = (TextView) convertView.findViewById(R.id.tv10);
			holder.tv11 = (TextView) convertView.findViewById(R.id.tv11);
			holder.view1=(TextView) convertView.findViewById(R.id.view1);
			holder.view2=(TextView) convertView.findViewById(R.id.view2);
			holder.tv99=(TextView) convertView.findViewById(R.id.tv99);
			holder.tvmore=(TextView) convertView.findViewById(R.id.tvmore);
			holder.shu=(TextView) convertView.findViewById(R.id.shu);
			holder.china=(TextView) convertView.findViewById(R.id.china);
			holder.linechina=(LinearLayout)convertView.findViewById(R.id.linechina);
			holder.line1=(LinearLayout)convertView.findViewById(R.id.line1);
			holder.line2=(LinearLayout)convertView.findViewById(R.id.line2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each branch below gives every view it controls a text or visibility, so a recycled row
		// never keeps values from another recipe.
		final AfterSaleNewBean bean = mDataList.get(position);
		if (bean != null) {
			holder.tv1.setText("RP:" + bean.getRecipeNo());
			// With flag set, the status code and pay status are ignored entirely.
			if(flag){
				holder.tv2.setText("未下单");
				holder.tv3.setText("");
				holder.shu.setVisibility(View.GONE);
			}else{
				holder.shu.setVisibility(View.VISIBLE);
				// Codes that StringUtil.isEmpty reports empty clear the label before the switch;
				// unlisted codes clear it in the default case.
				if(StringUtil.isEmpty(bean.getCurStatusId())){
					holder.tv2.setText("");
				}else{
					switch (bean.getCurStatusId()) {
						case "0000":
							holder.tv2.setText("等待支付");
							break;
						case "0010":
							holder.tv2.setText("已取消");
							break;
						case "0012":
							holder.tv2.setText("未完成");
							break;
						case "0013":
							holder.tv2.setText("已完成");
							break;
						default:
							holder.tv2.setText("");
							break;
					}
				}
				if(StringUtil.isEmpty(bean.getPayStatus())){
					holder.tv3.setText("");
				}else{
					switch (bean.getPayStatus()) {
						case "0000":
							holder.tv3.setText("未支付");
							break;
						case "0001":
							holder.tv3.setText("支付成功");
							break;
						case "0002":
							holder.tv3.setText("支付失败");
							break;
						case "0003":
							holder.tv3.setText("支付中");
							break;
						case "0004":
							holder.tv3.setText("取消支付");
							break;
						case "0005":
							holder.tv3.setText("部分支付");
							break;
						default:
							holder.tv3.setText("");
							break;
					}
				}
			}

			// An empty patient name still shows the label prefix on its own.
			if(!StringUtil.isEmpty(bean.getPatientName())){
				holder.tv4.setText("患者姓名:"+bean.getPatientName());
			}else{
				holder.tv4.setText("患者姓名:");
			}
			holder.tv5.setText(bean.getMbMobile());
			holder.tv6.setText("¥" + bean.getAmount());
			holder.tv7.setText("医生名称:" + bean.getDoctorName());
			holder.tv8.setText("开方时间:" + bean.getRecipeTime());
			if(!ListUtils.isEmpty(bean.getRecipeDrugs())){
				// With two or more drugs, the first two fill tv9 and tv99, each followed by its
				// common name in parentheses when one exists. view1 and view2 show only for
				// entries flagged as a package.
				if(bean.getRecipeDrugs().size()>=2){
					if(bean.getRecipeDrugs().get(0).isIs_package()){
						holder.view1.setVisibility(View.VISIBLE);
					}else{
						holder.view1.setVisibility(View.GONE);
					}
					String drugName = bean.getRecipeDrugs().get(0).getDrugName();
					if (!StringUtil.isEmpty(bean.getRecipeDrugs().get(0).getCommonName())) {
						drugName = drugName +"("+ bean.getRecipeDrugs().get(0).getCommonName()+")";
					}
					holder.tv9.setText(drugName);
					if(bean.getRecipeDrugs().get(1).isIs_package()){
						holder.view2.setVisibility(View.VISIBLE);
					}else{
						holder.view2.setVisibility(View.GONE);
					}
					String drugName1 = bean.getRecipeDrugs().get(1).getDrugName();
					if (!StringUtil.isEmpty(bean.getRecipeDrugs().get(1).getCommonName())) {
						drugName1 = drugName1 +"("+ bean.getRecipeDrugs().get(1).getCommonName()+")";
					}
					holder.tv99.setText(drugName1);
				}else{
					// A single drug fills tv9 only; tv99 is cleared and view2 hidden so a recycled
					// row drops its second drug.
					if(bean.getRecipeDrugs().get(0).isIs_package()){
						holder.view1.setVisibility(View.VISIBLE);
					}else{
						holder.view1.setVisibility(View.GONE);
					}
					String drugName = bean.getRecipeDrugs().get(0).getDrugName();
					if (!StringUtil.isEmpty(bean.getRecipeDrugs().get(0).getCommonName())) {
						drugName = drugName +"("+ bean.getRecipeDrugs().get(0).getCommonName()+")";
					}
					holder.tv9.setText(drugName);
					holder.tv99.setText("");
					holder.view2.setVisibility(View.GONE);
				}
				// The more marker appears only past two drugs, because only two are previewed: 3
				// drugs show it, 2 do not.
				if(bean.getRecipeDrugs().size()>2){
					holder.tvmore.setVisibility(View.VISIBLE);
				}else{
					holder.tvmore.setVisibility(View.GONE);
				}
			}else{
				holder.view1.setVisibility(View.GONE);
				holder.view2.setVisibility(View.GONE);
				holder.tv9.setText("");
				holder.tv99.setText("");
				holder.tvmore.setVisibility(View.GONE);
			}
			if(!StringUtil.isEmpty(bean.getRemark())){
				holder.tv10.setText("备注:"+bean.getRemark());
			}else{
				holder.tv10.setText("");
			}

			// Only a type of exactly "1" takes this branch; null, empty or any other value shows
			// the two drug lines.
			if(!StringUtil.isEmpty(bean.getType())&&bean.getType().equals("1")){
				holder.linechina.setVisibility(View.VISIBLE);
				holder.line1.setVisibility(View.GONE);
				holder.line2.setVisibility(View.GONE);
				String typee="";
				// Form type matches ignore case, so "granule" and "GRANULE" give the same label.
				// An unmatched or null form type leaves only the five spaces and the pharmacy
				// name.
				if("GRANULE".equalsIgnoreCase(bean.getForm_type())){
					typee=typee+"中药颗粒";
				}else if("PIECE".equalsIgnoreCase(bean.getForm_type())){
					typee=typee+"中药饮片";
				}else if("PASTE".equalsIgnoreCase(bean.getForm_type())){
					typee=typee+"中药膏方";
				}
				typee=typee+"     "+bean.getPharmacy_name();
				holder.china.setText(typee);
			}else{
				holder.linechina.setVisibility(View.GONE);
				holder.line1.setVisibility(View.VISIBLE);
				holder.line2.setVisibility(View.VISIBLE);
			}

			// A new listener is attached on every bind and captures the final bean, so a recycled
			// row opens the recipe it currently shows, passed as the "recipe_id" extra.
			holder.tv11.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mContext.startActivity(new Intent(mContext,
							AfterSaleDetailAty.class).putExtra("recipe_id",bean.getRecipeId()));
				}
			});
		}
		return convertView;
	}

	/**
	 * Built once per inflated row and kept as its tag. view1 and view2 are looked up as TextViews,
	 * and only their visibility is changed.
	 */
	public class ViewHolder {
		public TextView tv1, tv2, tv3, tv4, tv5, tv6, tv7,tv8,tv9,tv10,tv11;
		private TextView view1, view2,tv99,tvmore,shu,china;
		private LinearLayout linechina,line1,line2;
	}
}
