/*
 * Shows the agent's withdrawal history in an XListView. getData requests it under goAuthorization,
 * rebuilds the LinesAdapter rows from the response, and toggles an empty-state tip. getData runs
 * once from onCreate and again on every pull-to-refresh; loading more does nothing. Each record
 * becomes four text lines: points exchanged, amount received, team or personal with the bank info,
 * and the creation time.
 */
package com.dordafen.agency.act.xhlm.aty;

import android.os.Bundle;
import android.view.View;

import cn.lib.common.xlistview.XListView;

import com.dordafen.agency.BaseActivity;
import com.dordafen.agency.R;
import com.dordafen.agency.act.person.adapter.LinesAdapter;
import com.dordafen.agency.http.BaseHttpUtils;
import com.dordafen.agency.http.CommonSubscriber;
import com.dordafen.agency.http.HttpManager;
import com.dordafen.agency.http.RxUtil;
import com.dordafen.agency.http.model.ApplyHistoryBean;

import java.util.List;

/** 提现历史: the agent's past withdrawals, newest first; pull to reload. */
public class ApplyHistoryAty extends BaseActivity {
    private XListView dataLv;
    /**
     * The tip is visible only when the latest successful response held no records.
     */
    private View rl_empty_tip;
    private LinesAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_agentproduct);
        initTitleBar("提现历史");
        rl_empty_tip = findViewById(R.id.rl_empty_tip);
        dataLv = findViewById(R.id.data_xlv);
        adapter = new LinesAdapter(this);
        dataLv.setAdapter(adapter);
        dataLv.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                getData();
            }

            @Override
            public void onLoadMore() {
            }
        });
        getData();
    }

    private void getData() {
        BaseHttpUtils.goAuthorization(() -> {
            addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).getApplyHistory()
                    .compose(RxUtil.rxSchedulerHelper())
                    .compose(RxUtil.handleResult())
                    .subscribeWith(new CommonSubscriber<List<ApplyHistoryBean>>(XHThis, true, "获取信息中....") {
                        @Override
                        public void onNext(List<ApplyHistoryBean> list) {
                            super.onNext(list);
                            // The refresh header is stopped here on success and in onError on
                            // failure, so a pull never leaves the spinner running.
                            dataLv.stopRefresh();
                            // The old rows are cleared first, so a refresh replaces the list
                            // instead of appending duplicates.
                            adapter.getRows().clear();
                            for (ApplyHistoryBean b : list) {
                                // A type of 1 is labelled 团队 and any other value 个人; for example,
                                // a type 1 record's third line reads "团队 " followed by its bank
                                // info.
                                adapter.getRows().add(new String[]{"兑换积分 " + b.getPoint_num(), "到账 " + b.getAftertaxmoney() + "元",
                                        (b.getType() == 1 ? "团队 " : "个人 ") + b.getBankInfo(), b.getCreateTime()});
                            }
                            adapter.notifyDataSetChanged();
                            // The empty tip follows the size of this response, not the rows that
                            // were there before.
                            rl_empty_tip.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            // On failure only the spinner stops; the earlier rows and the tip stay
                            // as they were.
                            dataLv.stopRefresh();
                        }
                    }));
            return null;
        }, XHThis);
    }
}
