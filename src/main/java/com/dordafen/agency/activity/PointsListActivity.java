package com.dordafen.agency.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.lib.common.xlistview.XListView;

import com.dordafen.agency.BaseActivity;
import com.dordafen.agency.R;
import com.dordafen.agency.act.person.adapter.LinesAdapter;
import com.dordafen.agency.act.xhlm.aty.RecommendAgentInfoAty;
import com.dordafen.agency.act.xhlm.aty.RecommendDoctorInfoAty;
import com.dordafen.agency.http.BaseHttpUtils;
import com.dordafen.agency.http.CommonSubscriber;
import com.dordafen.agency.http.HttpManager;
import com.dordafen.agency.http.RxUtil;
import com.dordafen.agency.http.model.PointInfoBean;
import com.dordafen.agency.http.model.PointRecordBean;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The agent's point records of one kind ("jf_type" 0 all, 1 在途, 2 可用), personal or, with "type" 1,
 * the team's; pages of 20. A record opens its detail (a doctor's record on RecommendDoctorInfoAty).
 */
public class PointsListActivity extends BaseActivity {
    private static final String[] KINDS = {"总积分", "在途积分", "可用积分"};
    private static final int SIZE = 20;

    private int jfType, type, page = 1;
    private XListView dataLv;
    private View rl_empty_tip;
    private LinesAdapter adapter;
    private final List<PointRecordBean> data = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_agentproduct);
        jfType = getIntent().getIntExtra("jf_type", 0);
        type = getIntent().getIntExtra("type", 0);
        ((TextView) findViewById(R.id.title_tv)).setText((type == 1 ? "团队" : "个人") + KINDS[jfType]);
        initTitleBar(null);
        rl_empty_tip = findViewById(R.id.rl_empty_tip);
        dataLv = findViewById(R.id.data_xlv);
        adapter = new LinesAdapter(this);
        dataLv.setAdapter(adapter);
        dataLv.setPullLoadEnable(false);
        dataLv.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                page = 1;
                getData();
            }

            @Override
            public void onLoadMore() {
                page++;
                getData();
            }
        });
        dataLv.setOnItemClickListener((parent, view, position, id) -> {
            int i = position - dataLv.getHeaderViewsCount();
            if (i >= 0 && i < data.size()) {
                openRecord(data.get(i));
            }
        });
        getData();
    }

    /** "type" is the detail's label, "type1" 0 personal / 1 team. */
    protected void openRecord(PointRecordBean bean) {
        startActivity(new Intent(XHThis, bean.isDoctor() ? RecommendDoctorInfoAty.class : RecommendAgentInfoAty.class)
                .putExtra("type", bean.getTitle()).putExtra("pkid", bean.getPkid()).putExtra("type1", type));
    }

    /** The body MineScoreActivity sends to getPointInfo, with "type" and the page; the records come in its items. */
    private void getData() {
        BaseHttpUtils.goAuthorization(() -> {
            JSONObject obj = new JSONObject();
            try {
                obj.put("jf_type", jfType);
                obj.put("type", type);
                obj.put("point_date", "");
                obj.put("record_type", 0);
                obj.put("pageindex", page);
                obj.put("pagesize", SIZE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), obj.toString());
            addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).getPointInfo(body)
                    .compose(RxUtil.rxSchedulerHelper())
                    .compose(RxUtil.handleResult())
                    .subscribeWith(new CommonSubscriber<PointInfoBean>(XHThis, true, "获取信息中....") {
                        @Override
                        public void onNext(PointInfoBean info) {
                            super.onNext(info);
                            List<PointRecordBean> list = info.getItems();
                            dataLv.stopRefresh();
                            dataLv.stopLoadMore();
                            if (page == 1) {
                                data.clear();
                            }
                            data.addAll(list);
                            dataLv.setPullLoadEnable(list.size() == SIZE);
                            adapter.getRows().clear();
                            for (PointRecordBean b : data) {
                                adapter.getRows().add(new String[]{b.getTitle(), b.getPoints(), b.getState(), b.getCreateTime()});
                            }
                            adapter.notifyDataSetChanged();
                            rl_empty_tip.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            dataLv.stopRefresh();
                            dataLv.stopLoadMore();
                        }
                    }));
            return null;
        }, XHThis);
    }
}
