/*
 * Shows the agent's potential doctors through PagedListActivity. fetch loads them off the main
 * thread into rows and returns the status text. The adapter binds from mData4Show, which it shares
 * with the base class. A tap passes that doctor's fields as extras to PodocterInfoAty.
 */
package com.dordafen.agency.act.potentialdocter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dordafen.agency.BaseListAdapter;
import com.dordafen.agency.R;
import com.dordafen.agency.act.index.PagedListActivity;
import com.dordafen.agency.presenter.api.DoctorApi;
import com.dordafen.agency.presenter.data.PotentialDoctorData;

/**
 * 潜在医生: the agent's potential doctors; one opens PodocterInfoAty.
 */
public class PotentialdocterListAty extends PagedListActivity<PotentialDoctorData> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is given mData4Show itself, so rows the base class adds to it show after a
        // notify.
        initList("潜在医生", null, new BaseListAdapter<PotentialDoctorData>(this, R.layout.item_record, mData4Show) {
            @Override
            protected void bind(View row, PotentialDoctorData d, int position) {
                record(row, d.getDrname(), d.getTitle(), d.getHosptical());
            }
        });
        // Pull-to-refresh is turned off. The list is filled only by the base class's own loading.
        dataLv.setPullRefreshEnable(false);
        // The list has a header row at position 0.
        dataLv.setOnItemClickListener((parent, view, position, id) -> {
            // Taps are shifted by one for the header. Tapping position 1 opens mData4Show.get(0).
            PotentialDoctorData d = mData4Show.get(position - 1);
            startActivity(new Intent(this, PodocterInfoAty.class).putExtra("drname", d.getDrname()).putExtra("gender", d.getGender())
                    .putExtra("mobile", d.getMobile()).putExtra("title", d.getTitle()).putExtra("cust", d.getCust())
                    .putExtra("hosptical", d.getHosptical()).putExtra("remark", d.getRemark()));
        });
    }

    @Override
    protected String fetch(int page) {
        // The page is ignored. Every call fetches the full list of potential doctors.
        DoctorApi restApi = new DoctorApi();
        String result = restApi.potentialDoctorsGet();
        // The doctors go into rows. The returned status string is what the base class checks.
        rows = restApi.getPotentialDoctorList();
        return result;
    }
}
