package com.dordafen.agency.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.lib.common.xlistview.XListView;

import com.dordafen.agency.BWApplication;
import com.dordafen.agency.BaseActivity;
import com.dordafen.agency.R;
import com.dordafen.agency.http.BaseHttpUtils;
import com.dordafen.agency.http.CommonSubscriber;
import com.dordafen.agency.http.HttpManager;
import com.dordafen.agency.http.RxUtil;
import com.dordafen.agency.http.model.DprBean;
import com.dordafen.agency.http.model.DrPerfomanceBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 处方统计: the agent's prescriptions (the 我 tab's count), their amounts and refunds, per doctor.
 */
public class DrRecipeStatisActivity extends BaseActivity {

    private List<Map<String, String>> rows = new ArrayList<>();
    private SimpleAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_record_list);
        ((ImageView) findViewById(R.id.left_iv)).setImageResource(R.drawable.topbar_back);
        findViewById(R.id.left_iv).setVisibility(View.VISIBLE);
        findViewById(R.id.left_iv).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.title_tv)).setText("处方统计");
        XListView dataLv = (XListView) findViewById(R.id.data_xlv);
        dataLv.setPullRefreshEnable(false);
        adapter = new SimpleAdapter(this, rows, R.layout.item_record, new String[]{"name", "right", "sub"},
                new int[]{R.id.tv_name, R.id.tv_right, R.id.tv_sub});
        dataLv.setAdapter(adapter);
        getData();
    }

    private void getData() {
        Map<String, Object> map = new HashMap<>();
        map.put("agentId", BWApplication.getCurrentUserId());
        map.put("pageIndex", 1);
        map.put("pageSize", 100);
        map.put("orderField", "cfNum");
        map.put("sort", "DESC");
        BaseHttpUtils.goAuthorization(() -> {
            addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).getDrStatisticsNew(map)
                    .compose(RxUtil.rxSchedulerHelper())
                    .compose(RxUtil.handleResult())
                    .subscribeWith(new CommonSubscriber<DrPerfomanceBean>(XHThis, true, "加载中...") {
                        @Override
                        public void onNext(DrPerfomanceBean bean) {
                            super.onNext(bean);
                            TextView tv_total = (TextView) findViewById(R.id.tv_total);
                            tv_total.setText("处方数: " + bean.getTotalCfNum() + "张    开单金额: " + bean.getTotalOrderAmount() + "元\n退货金额: " + bean.getTotalRefundAmount() + "元    医生数: " + bean.getTotalDrNum() + "人");
                            tv_total.setVisibility(View.VISIBLE);
                            rows.clear();
                            for (DprBean d : bean.getItems()) {
                                Map<String, String> row = new HashMap<>();
                                row.put("name", d.getDrName());
                                row.put("right", d.getCfNum() + "张");
                                row.put("sub", "开单金额: ¥" + d.getOrderAmount() + "    退货金额: ¥" + d.getRefundAmount());
                                rows.add(row);
                            }
                            adapter.notifyDataSetChanged();
                            findViewById(R.id.rl_empty_tip).setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
                        }
                    }));
            return null;
        }, XHThis);
    }
}
