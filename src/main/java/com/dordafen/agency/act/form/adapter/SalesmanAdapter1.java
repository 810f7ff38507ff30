/*
 * Fills the fixed name column of the salesman performance table with each salesman's name, one
 * item_form_name row per AgentArryBean.
 */
package com.dordafen.agency.act.form.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dordafen.agency.R;
import com.dordafen.agency.act.form.bean.AgentStatisticsBean;

/**
 * Salesman performance, fixed column: the salesman name.
 */
public class SalesmanAdapter1 extends BaseQuickAdapter<AgentStatisticsBean.AgentArryBean, BaseViewHolder> {

    public SalesmanAdapter1(Context context) {
        super(R.layout.item_form_name);
        // The super constructor receives only the layout, so the context is set on the inherited
        // mContext field here.
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, AgentStatisticsBean.AgentArryBean item) {
        helper.setText(R.id.tv_name, item.getAgentName());
    }
}
