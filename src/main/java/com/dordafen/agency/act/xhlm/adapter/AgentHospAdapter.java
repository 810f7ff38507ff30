/*
 * Lists the signed-in agent's hospitals, one hospital name per row, from the http model's
 * UserBean.
 */
package com.dordafen.agency.act.xhlm.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dordafen.agency.BaseListAdapter;
import com.dordafen.agency.R;
import com.dordafen.agency.http.model.UserBean;

import java.util.List;

/**
 * Hospital names of the signed-in agent.
 */
public class AgentHospAdapter extends BaseListAdapter<UserBean.HospitalItemsBean> {

    public AgentHospAdapter(Context context, List<UserBean.HospitalItemsBean> list) {
        super(context, R.layout.item_ad_text, list);
    }

    /**
     * The row view itself is cast to TextView, so item_ad_text must have a TextView as its root;
     * any other root throws ClassCastException.
     */
    @Override
    protected void bind(View row, UserBean.HospitalItemsBean item, int position) {
        ((TextView) row).setText(item.getHospitalName());
    }
}
