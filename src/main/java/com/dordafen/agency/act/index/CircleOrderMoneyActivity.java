package com.dordafen.agency.act.index;

import android.os.Bundle;
import android.view.View;

import com.dordafen.agency.http.model.DprBean;

/**
 * The order amounts of the agent's circle ("numStr" = their sum from RoomCircleActivity), per doctor.
 */
public class CircleOrderMoneyActivity extends DrStatisticsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initList("订单金额", "orderAmount");
        showTotal("合计" + getIntent().getStringExtra("numStr") + "元");
    }

    @Override
    protected void bind(View row, DprBean d) {
        PagedListActivity.record(row, d.getDrName(), "¥" + d.getOrderAmount(), d.getCfNum() + "张订单");
    }
}
