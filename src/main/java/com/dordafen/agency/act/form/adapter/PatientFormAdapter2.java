/*
 * Fills the scrolled value columns of the patient statistics table for the same DrItemsBean items:
 * added, consumed and not-consumed patient counts in tv1 to tv3 of item_form_values3.
 */
package com.dordafen.agency.act.form.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dordafen.agency.R;
import com.dordafen.agency.act.form.bean.DrMembersBean;

/**
 * Patient statistics, scrolled columns: new, consumed and not consumed patients.
 */
public class PatientFormAdapter2 extends BaseQuickAdapter<DrMembersBean.DrItemsBean, BaseViewHolder> {

    public PatientFormAdapter2(Context context) {
        super(R.layout.item_form_values3);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, DrMembersBean.DrItemsBean item) {
        // The getter order matches the tv1 to tv3 header values in PatientFormInfoAty, so the
        // table and the detail screen read alike.
        helper.setText(R.id.tv1, item.getAddMemberNum())
                .setText(R.id.tv2, item.getHaveMemberNum())
                .setText(R.id.tv3, item.getHaveNotMemberNum());
    }
}
