/*
 * Pages through the drugs the signed-in agent agents. call requests getAgDrugLst for the current
 * user with type 0 and keeps only each page's items, and AgentProductAdapter draws them from
 * HomeListAty's data list.
 */
package com.dordafen.agency.activity;

import android.os.Bundle;
import android.widget.BaseAdapter;

import com.dordafen.agency.BWApplication;
import com.dordafen.agency.R;
import com.dordafen.agency.act.index.HomeListAty;
import com.dordafen.agency.http.HttpManager;
import com.dordafen.agency.http.RxUtil;
import com.dordafen.agency.http.adapter.AgentProductAdapter;
import com.dordafen.agency.http.model.ProductAgentBean;

import java.util.List;

import io.reactivex.Flowable;

/** 代理品种: the drugs the signed-in agent agents (agDrugList type 0). */
public class AgDrugDetailsActivity extends HomeListAty<ProductAgentBean.ItemsBean> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initList(R.layout.act_home_list, "代理品种");
    }

    @Override
    protected BaseAdapter makeAdapter() {
        AgentProductAdapter a = new AgentProductAdapter(this);
        a.setData(data);
        return a;
    }

    @Override
    protected Flowable<List<ProductAgentBean.ItemsBean>> call(HttpManager.PinHuoApi api, int page) {
        // map(ProductAgentBean::getItems) reduces each response to its item list, the List that
        // call must return; 0 is the type argument passed to getAgDrugLst.
        return api.getAgDrugLst(BWApplication.getCurrentUserId(), 0, page, PAGE_SIZE).compose(RxUtil.handleResult()).map(ProductAgentBean::getItems);
    }
}
