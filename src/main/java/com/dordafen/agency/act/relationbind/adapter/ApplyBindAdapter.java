/*
 * Adapter for the binding-application rows. Each row shows the doctor and hospital on one line,
 * and the apply time with a state label on the other.
 */
package com.dordafen.agency.act.relationbind.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dordafen.agency.BaseListAdapter;
import com.dordafen.agency.R;
import com.dordafen.agency.act.relationbind.bean.ApplyBindBean;


/**
 * My doctor-binding applications: doctor and hospital on the left, apply time and state on the right.
 */
public class ApplyBindAdapter extends BaseListAdapter<ApplyBindBean> {

    /**
     * Indexed by check_status.
     */
    private static final String[] STATES = {"审核中", "审核通过", "审核不通过"};

    public ApplyBindAdapter(Context context) {
        // No list is given here; the caller supplies one through setData.
        super(context, R.layout.item_ad_pair, null);
    }

    @Override
    protected void bind(View row, ApplyBindBean bean, int position) {
        // A state outside 0–2 shows only the time. For example, state 1 shows "<time>  审核通过", and
        // state 5 shows "<time>  ".
        int state = bean.getCheck_status();
        ((TextView) row.findViewById(R.id.tv_name)).setText(bean.getDoctorName() + "  " + bean.getHospitalName());
        ((TextView) row.findViewById(R.id.tv_value)).setText(bean.getAppTime() + "  " + (state >= 0 && state < 3 ? STATES[state] : ""));
    }
}
