/*
 * Binds each DrugStatisticsBean to an item_form_name row that shows only the drug name.
 */
package com.dordafen.agency.act.form.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dordafen.agency.R;
import com.dordafen.agency.act.form.bean.DrugStatisticsBean;

/**
 * Variety statistics, fixed column: the drug name.
 */
public class VarietyAdapter1 extends BaseQuickAdapter<DrugStatisticsBean, BaseViewHolder> {

    public VarietyAdapter1(Context context) {
        super(R.layout.item_form_name);
        // mContext is a field of BaseQuickAdapter, set here from the caller's context.
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, DrugStatisticsBean item) {
        helper.setText(R.id.tv_name, item.getDrugName());
    }
}
