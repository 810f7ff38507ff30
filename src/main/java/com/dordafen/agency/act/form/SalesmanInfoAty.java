/*
 * Shows one salesman's performance for a date range. onCreate reads startTime, endTime and agentId
 * from the Intent and calls getData. getData fetches the detail inside goAuthorization. The
 * returned row fills six header values, and each recipe is inflated into a two-line view appended
 * to ll_list. An empty tip shows when the recipe list is empty.
 */
package com.dordafen.agency.act.form;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordafen.agency.BaseActivity;
import com.dordafen.agency.R;
import com.dordafen.agency.act.form.bean.AgentStatisticsBean;
import com.dordafen.agency.act.form.bean.FormDetailBean;
import com.dordafen.agency.http.BaseHttpUtils;
import com.dordafen.agency.http.CommonSubscriber;
import com.dordafen.agency.http.HttpManager;
import com.dordafen.agency.http.RxUtil;

/**
 * 业务员业绩详情: one salesman's row of the salesman report for the range it was loaded with
 * ("startTime", "endTime", "agentId"), and the recipes of his own and of his followed doctors.
 */
public class SalesmanInfoAty extends BaseActivity {
    /**
     * Each value is read once in onCreate; agentId only keys the request, while the two times also
     * appear in the header.
     */
    private String startTime, endTime, agentId;
    private LinearLayout ll_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_salesman_info);
        startTime = getIntent().getStringExtra("startTime");
        endTime = getIntent().getStringExtra("endTime");
        agentId = getIntent().getStringExtra("agentId");
        findViewById(R.id.left_iv).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.title_tv)).setText("业务员业绩详情");
        ll_list = findViewById(R.id.ll_list);
        // getData runs after ll_list is looked up, because the response handler appends into it.
        getData();
    }

    private void getData() {
        // Nothing is requested until goAuthorization runs this lambda; the lambda returns null as
        // its required result.
        BaseHttpUtils.goAuthorization(() -> {
            addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).getAgentStatisticsDetail(agentId, startTime, endTime)
                    .compose(RxUtil.rxSchedulerHelper()).compose(RxUtil.handleResult())
                    .subscribeWith(new CommonSubscriber<FormDetailBean<AgentStatisticsBean.AgentArryBean>>(XHThis, true, "加载数据...") {
                        @Override
                        public void onNext(FormDetailBean<AgentStatisticsBean.AgentArryBean> bean) {
                            super.onNext(bean);
                            // The header reads from row without a check, so the response must
                            // carry one.
                            AgentStatisticsBean.AgentArryBean row = bean.getRow();
                            ((TextView) findViewById(R.id.tv_name)).setText(row.getAgentName() + "  " + startTime + " 至 " + endTime);
                            ((TextView) findViewById(R.id.tv1)).setText(row.getDrNum());
                            ((TextView) findViewById(R.id.tv2)).setText(row.getOrderAmount());
                            ((TextView) findViewById(R.id.tv3)).setText(row.getRecommendAmount());
                            ((TextView) findViewById(R.id.tv4)).setText(row.getFollowAmount());
                            ((TextView) findViewById(R.id.tv5)).setText(row.getRefundAmount());
                            ((TextView) findViewById(R.id.tv6)).setText(row.getPerformanceAmount());
                            // Each recipe becomes one appended view; with a single load per
                            // activity, ll_list needs no clearing first.
                            for (FormDetailBean.RecipesBean r : bean.getRecipes()) {
                                // attachToRoot false applies ll_list's layout params without
                                // attaching, leaving the single attach to addView.
                                View v = LayoutInflater.from(mContext).inflate(R.layout.item_ha_two_lines, ll_list, false);
                                ((TextView) v.findViewById(R.id.tv1)).setText(r.getDrName() + (r.isFollow() ? "（跟进）" : ""));
                                ((TextView) v.findViewById(R.id.tv2)).setText(r.getAmount());
                                ((TextView) v.findViewById(R.id.tv3)).setText(r.getRecipeNo() + "  退款 " + r.getRefundAmount());
                                ((TextView) v.findViewById(R.id.tv4)).setText(r.getRecipeTime());
                                ll_list.addView(v);
                            }
                            // An empty recipe list shows tv_empty_tip; one or more recipes hide
                            // it.
                            findViewById(R.id.tv_empty_tip).setVisibility(bean.getRecipes().isEmpty() ? View.VISIBLE : View.GONE);
                        }
                    }));
            return null;
        }, XHThis);
    }
}
