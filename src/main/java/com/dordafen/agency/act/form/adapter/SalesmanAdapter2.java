/*
 * Fills the scrolled value columns of the salesman performance table with six values per
 * AgentArryBean, placed in tv1 to tv6 of item_form_values6.
 */
package com.dordafen.agency.act.form.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dordafen.agency.R;
import com.dordafen.agency.act.form.bean.AgentStatisticsBean;

/**
 * Salesman performance, scrolled columns in header order: doctors, order, recommend, follow,
 * refund and performance amounts.
 */
public class SalesmanAdapter2 extends BaseQuickAdapter<AgentStatisticsBean.AgentArryBean, BaseViewHolder> {

    public SalesmanAdapter2(Context context) {
        super(R.layout.item_form_values6);
        // The context is stored in the inherited mContext, because the super constructor receives
        // only the layout.
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, AgentStatisticsBean.AgentArryBean item) {
        // The getter order matches the six header values SalesmanInfoAty shows, from the doctor
        // count through the performance amount, so each column lines up with its header.
        helper.setText(R.id.tv1, item.getDrNum())
                .setText(R.id.tv2, item.getOrderAmount())
                .setText(R.id.tv3, item.getRecommendAmount())
                .setText(R.id.tv4, item.getFollowAmount())
                .setText(R.id.tv5, item.getRefundAmount())
                .setText(R.id.tv6, item.getPerformanceAmount());
    }
}
