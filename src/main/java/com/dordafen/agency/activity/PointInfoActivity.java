package com.dordafen.agency.activity;

import com.dordafen.agency.http.model.PointRecordBean;

/** MineScoreActivity's tiles: the agent's personal point records of one kind ("jf_type"), nothing to open. */
public class PointInfoActivity extends PointsListActivity {

    @Override
    protected void onRow(PointRecordBean bean) {
    }
}
