/*
 * Fills the fixed name column of the patient statistics table with each doctor's name, one
 * item_form_name row per DrItemsBean.
 */
package com.dordafen.agency.act.form.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dordafen.agency.R;
import com.dordafen.agency.act.form.bean.DrMembersBean;

/**
 * Patient statistics, fixed column: the doctor name.
 */
public class PatientFormAdapter1 extends BaseQuickAdapter<DrMembersBean.DrItemsBean, BaseViewHolder> {

    public PatientFormAdapter1(Context context) {
        super(R.layout.item_form_name);
        // The super constructor gets only the layout, so the context is assigned to the inherited
        // mContext directly.
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, DrMembersBean.DrItemsBean item) {
        helper.setText(R.id.tv_name, item.getDrName());
    }
}
