/*
 * Paged after-sale order list built on PagedListActivity. onCreate reads notice_id, binds an
 * AfterSaleNewAdapter to the base class's mData4Show list and passes it to initList. fetch then
 * runs once per page, setting rows and hasNext for the base class.
 */
package com.dordafen.agency.act.aftersale;

import android.os.Bundle;

import com.dordafen.agency.act.aftersale.adapter.AfterSaleNewAdapter;
import com.dordafen.agency.act.aftersale.bean.AfterSaleNewBean;
import com.dordafen.agency.act.index.PagedListActivity;
import com.dordafen.agency.presenter.api.RecipeApi;

/**
 * 售后订单: the orders of the agent's doctors, newest first; 详情 opens AfterSaleDetailAty. Opened from
 * an after-sale notice, "notice_id" (int) names it.
 */
public class AfterSaleAty extends PagedListActivity<AfterSaleNewBean> {

    private int noticeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to 0 when the screen was not opened from a notice; the value is passed as is to
        // afterSalesGet.
        noticeId = getIntent().getIntExtra("notice_id", 0);
        AfterSaleNewAdapter adapter = new AfterSaleNewAdapter(this);
        // The adapter holds the base class's own list, so rows added to mData4Show appear once the
        // base class notifies.
        adapter.setData(mData4Show);
        initList("售后订单", null, adapter);
    }

    @Override
    protected String fetch(int page) {
        RecipeApi restApi = new RecipeApi();
        String result = restApi.afterSalesGet(noticeId, page);
        rows = restApi.getAfterSaleList();
        hasNext = restApi.hasNextPage();
        return result;
    }
}
