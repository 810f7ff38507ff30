/*
 * Lists another agent's hospitals, one hospital name per row, from the xhlm userBean.
 */
package com.dordafen.agency.act.xhlm.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dordafen.agency.BaseListAdapter;
import com.dordafen.agency.R;
import com.dordafen.agency.act.xhlm.bean.userBean;

import java.util.List;

/**
 * Hospital names of another agent (AgentHospinfoAty).
 */
public class HospitalAdapter extends BaseListAdapter<userBean.HospitalItemsBean> {

    public HospitalAdapter(Context context, List<userBean.HospitalItemsBean> list) {
        super(context, R.layout.item_ad_text, list);
    }

    /**
     * The row view itself is cast to TextView, so item_ad_text must have a TextView as its root;
     * any other root throws ClassCastException.
     */
    @Override
    protected void bind(View row, userBean.HospitalItemsBean item, int position) {
        ((TextView) row).setText(item.getHospitalName());
    }
}
