/*
 * Fills one item_form_values3 row per DrugStatisticsBean, showing the bean's strings as received
 * without formatting or conversion.
 */
package com.dordafen.agency.act.form.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dordafen.agency.R;
import com.dordafen.agency.act.form.bean.DrugStatisticsBean;

/**
 * Variety statistics, scrolled columns: sales amount, quantity and unit price.
 */
public class VarietyAdapter2 extends BaseQuickAdapter<DrugStatisticsBean, BaseViewHolder> {

    public VarietyAdapter2(Context context) {
        super(R.layout.item_form_values3);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, DrugStatisticsBean item) {
        // tv1 to tv3 take the amount, count and price in that order, so reordering these calls
        // reorders the columns.
        helper.setText(R.id.tv1, item.getSellAmount())
                .setText(R.id.tv2, item.getSellNum())
                .setText(R.id.tv3, item.getSellUnitPrice());
    }
}
