/*
 * Shows the agent's visit and follow-up records in one list. fetch loads them through VisitApi and
 * hands them to the PagedListActivity base in rows, and the adapter built in onCreate draws each
 * record from mData4Show. Pull-to-refresh is off, and fetch ignores the page number and never sets
 * hasNext.
 */
package com.dordafen.agency.act.visitfollowup;

import android.os.Bundle;
import android.view.View;

import com.dordafen.agency.BaseListAdapter;
import com.dordafen.agency.R;
import com.dordafen.agency.act.index.PagedListActivity;
import com.dordafen.agency.presenter.api.VisitApi;
import com.dordafen.agency.presenter.data.VisitRecordData;

/**
 * 拜访与跟进: the agent's visit and follow-up records, newest first.
 */
public class VisitfollowUpAty extends PagedListActivity<VisitRecordData> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initList("拜访与跟进", null, new BaseListAdapter<VisitRecordData>(this, R.layout.item_record, mData4Show) {
            @Override
            protected void bind(View row, VisitRecordData v, int position) {
                // The title line joins visit type, doctor name and hospital, with the hospital in
                // full-width parentheses.
                record(row, v.getVisitType() + "  " + v.getDrname() + "（" + v.getHospitalName() + "）", v.getVisitTime(), v.getContent());
            }
        });
        dataLv.setPullRefreshEnable(false);
    }

    @Override
    protected String fetch(int page) {
        VisitApi restApi = new VisitApi();
        // visitRecordsGet must run before getVisitRecordList, which reads the records this call
        // loaded into the same VisitApi instance.
        String result = restApi.visitRecordsGet();
        rows = restApi.getVisitRecordList();
        return result;
    }
}
