/*
 * Fills the shared two-line row for each recipe of a doctor's performance: the recipe number after
 * RP:, the amount after ¥, the patient name after 患者姓名：, and the recipe time as given.
 */
package com.dordafen.agency.http.adapter;

import android.content.Context;
import android.view.View;

import com.dordafen.agency.BaseListAdapter;
import com.dordafen.agency.R;
import com.dordafen.agency.http.model.DoctorPerformanceBean;

import static com.dordafen.agency.act.index.HomeListAty.texts;

/**
 * Recipe rows of a doctor's performance (act.DoctorPerformanceActivity, tile 02).
 */
public class RecipeItemsAdapter extends BaseListAdapter<DoctorPerformanceBean.RecipeItemsBean> {

	public RecipeItemsAdapter(Context context) {
		super(context, R.layout.item_ha_two_lines, null);
	}

	@Override
	protected void bind(View row, DoctorPerformanceBean.RecipeItemsBean bean, int position) {
		// For recipe 1001 costing 30, the first line reads RP:1001 and ¥30; no drugName lookup is
		// used here.
		texts(row, "RP:" + bean.getRecipeNo(), "¥" + bean.getAmount(), "患者姓名：" + bean.getPatientName(), bean.getRecipeTime());
	}
}
