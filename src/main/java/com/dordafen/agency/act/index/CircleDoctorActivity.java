/*
 * Lists the circle's doctors page by page through PagedListActivity. fetch runs the DoctorApi call
 * off the main thread and sets rows and hasNext, and the base class appends those rows to
 * mData4Show, which DoctorAdapter draws.
 */
package com.dordafen.agency.act.index;

import android.content.Intent;
import android.os.Bundle;

import com.dordafen.agency.act.index.adapter.DoctorAdapter;
import com.dordafen.agency.http.DocotorDetailActivity;
import com.dordafen.agency.presenter.api.DoctorApi;
import com.dordafen.agency.presenter.data.DoctorData;

/**
 * The doctors of the agent's circle ("numStr" = their count from RoomCircleActivity); a doctor opens
 * its details.
 */
public class CircleDoctorActivity extends PagedListActivity<DoctorData> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initList("医生", "共" + getIntent().getStringExtra("numStr") + "人", new DoctorAdapter(this, mData4Show));
        // The list has a header row at position 0.
        dataLv.setOnItemClickListener((parent, view, position, id) -> {
            DoctorData d = mData4Show.get(position - 1);
            // The doctor's id and name both travel as extras to the details screen.
            startActivity(new Intent(this, DocotorDetailActivity.class).putExtra("doctorId", d.getdId()).putExtra("name", d.getName()));
        });
    }

    @Override
    protected String fetch(int page) {
        DoctorApi restApi = new DoctorApi();
        // The first argument is 1 for every page; only the page number changes between calls.
        String result = restApi.doctorListGet(1, page);
        rows = restApi.getDoctorList();
        hasNext = restApi.hasNextPage();
        return result;
    }
}
