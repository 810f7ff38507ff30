/*
 * Pages through the circle's orders. fetch calls DoctorApi.circleOrdersGet off the main thread,
 * and PagedListActivity adds each page to mData4Show, the list AfterSaleAdapter was given.
 */
package com.dordafen.agency.act.index;

import android.os.Bundle;

import com.dordafen.agency.act.aftersale.adapter.AfterSaleAdapter;
import com.dordafen.agency.act.aftersale.bean.AfterSaleBean;
import com.dordafen.agency.presenter.api.DoctorApi;

/**
 * The orders of the agent's circle ("numStr" = their count from RoomCircleActivity), each with its
 * drugs.
 */
public class CircleOrderListActivity extends PagedListActivity<AfterSaleBean> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AfterSaleAdapter adapter = new AfterSaleAdapter(this);
        // The adapter gets mData4Show before initList starts loading page 1, so it draws the rows
        // the loader fills in.
        adapter.setData(mData4Show);
        initList("订单", "共" + getIntent().getStringExtra("numStr") + "张", adapter);
    }

    @Override
    protected String fetch(int page) {
        DoctorApi restApi = new DoctorApi();
        String result = restApi.circleOrdersGet(page);
        rows = restApi.getCircleOrderList();
        hasNext = restApi.hasNextPage();
        return result;
    }
}
