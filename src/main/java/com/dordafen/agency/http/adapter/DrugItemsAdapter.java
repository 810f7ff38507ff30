/*
 * Fills the shared two-line row for each drug of a doctor's performance through HomeListAty.texts:
 * the drugName of brand and common name, the amount after ¥, the standard after 规格 and the
 * quantity after 数量.
 */
package com.dordafen.agency.http.adapter;

import android.content.Context;
import android.view.View;

import com.dordafen.agency.BaseListAdapter;
import com.dordafen.agency.R;
import com.dordafen.agency.http.model.DoctorPerformanceBean;

import static com.dordafen.agency.act.index.HomeListAty.drugName;
import static com.dordafen.agency.act.index.HomeListAty.texts;

/**
 * Drug rows of a doctor's performance (act.DoctorPerformanceActivity, tile 01).
 */
public class DrugItemsAdapter extends BaseListAdapter<DoctorPerformanceBean.DrugItemsBean> {

	public DrugItemsAdapter(Context context) {
		super(context, R.layout.item_ha_two_lines, null);
	}

	@Override
	protected void bind(View row, DoctorPerformanceBean.DrugItemsBean bean, int position) {
		// Values are joined as they come, so an amount of "12.50" reads ¥12.50 and a null one
		// ¥null.
		texts(row, drugName(bean.getDrugName(), bean.getCommonName()), "¥" + bean.getAmount(), "规格：" + bean.getStandard(), "数量：" + bean.getQty());
	}
}
