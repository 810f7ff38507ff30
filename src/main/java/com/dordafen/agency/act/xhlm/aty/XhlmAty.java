/*
 * Lists the agents brought in by the signed-in agent, paged through HomeListAty. call fetches one
 * page of getXhlmList, makeAdapter draws the rows with MyTeamAdapter with gender shown, and onRow
 * opens AgentinfoAty for the tapped agent.
 */
package com.dordafen.agency.act.xhlm.aty;

import android.content.Intent;
import android.os.Bundle;
import android.widget.BaseAdapter;

import com.dordafen.agency.R;
import com.dordafen.agency.act.index.HomeListAty;
import com.dordafen.agency.act.xhlm.adapter.MyTeamAdapter;
import com.dordafen.agency.act.xhlm.bean.MyTeamBean;
import com.dordafen.agency.http.HttpManager;
import com.dordafen.agency.http.RxUtil;

import java.util.List;

import io.reactivex.Flowable;

/** 代理联盟: the agents the signed-in agent brought in; one opens that agent's info. */
public class XhlmAty extends HomeListAty<MyTeamBean> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initList(R.layout.act_home_list, "代理联盟");
    }

    @Override
    protected BaseAdapter makeAdapter() {
        MyTeamAdapter a = new MyTeamAdapter(this, true);
        // The adapter is handed HomeListAty's data list as its rows.
        a.setData(data);
        return a;
    }

    @Override
    protected Flowable<List<MyTeamBean>> call(HttpManager.PinHuoApi api, int page) {
        return api.getXhlmList(page, PAGE_SIZE).compose(RxUtil.handleResult());
    }

    @Override
    protected void onRow(MyTeamBean b) {
        // showYj is passed as the string "true", not as a boolean; the agent's id and name go
        // along as extras.
        startActivity(new Intent(this, AgentinfoAty.class).putExtra("showYj", "true").putExtra("id", b.getAgentId()).putExtra("name", b.getName()));
    }
}
