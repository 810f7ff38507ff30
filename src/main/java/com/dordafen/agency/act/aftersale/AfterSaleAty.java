package com.dordafen.agency.act.aftersale;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.lib.common.xlistview.XListView;

import com.dordafen.agency.BWApplication;
import com.dordafen.agency.BaseActivity;
import com.dordafen.agency.R;
import com.dordafen.agency.act.aftersale.adapter.AfterSaleNewAdapter;
import com.dordafen.agency.act.aftersale.bean.AfterSaleNewBean;
import com.dordafen.agency.presenter.api.RecipeApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 售后订单: the orders of the agent's doctors, newest first; 详情 opens AfterSaleDetailAty. Opened from
 * an after-sale notice, "notice_id" (int) names it.
 */
public class AfterSaleAty extends BaseActivity implements XListView.IXListViewListener {

    private XListView dataLv;
    private View rl_empty_tip;
    private AfterSaleNewAdapter adapter;
    private List<AfterSaleNewBean> mData4Show = new ArrayList<>();
    private int pageNum = 1;
    private int noticeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_record_list);
        noticeId = getIntent().getIntExtra("notice_id", 0);
        ((ImageView) findViewById(R.id.left_iv)).setImageResource(R.drawable.topbar_back);
        findViewById(R.id.left_iv).setVisibility(View.VISIBLE);
        findViewById(R.id.left_iv).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.title_tv)).setText("售后订单");
        rl_empty_tip = findViewById(R.id.rl_empty_tip);
        dataLv = (XListView) findViewById(R.id.data_xlv);
        adapter = new AfterSaleNewAdapter(this);
        adapter.setData(mData4Show);
        dataLv.setAdapter(adapter);
        dataLv.setPullLoadEnable(false);
        dataLv.setXListViewListener(this);
        onRefresh();
    }

    @Override
    public void onRefresh() {
        load(1);
    }

    @Override
    public void onLoadMore() {
        load(pageNum + 1);
    }

    private void load(int page) {
        RecipeApi restApi = new RecipeApi();
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return restApi.afterSalesGet(noticeId, page);
            }

            @Override
            protected void onPostExecute(String result) {
                dataLv.stopRefresh();
                dataLv.stopLoadMore();
                if (!result.equals("Request Success")) {
                    Toast.makeText(BWApplication.getInstance(), result, Toast.LENGTH_SHORT).show();
                    return;
                }
                pageNum = page;
                if (page == 1) mData4Show.clear();
                mData4Show.addAll(restApi.getAfterSaleList());
                adapter.notifyDataSetChanged();
                dataLv.setPullLoadEnable(restApi.hasNextPage());
                rl_empty_tip.setVisibility(mData4Show.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }.executeOnExecutor(BWApplication.getInstance().getExecutorService());
    }
}
