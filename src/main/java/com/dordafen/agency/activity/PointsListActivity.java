package com.dordafen.agency.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dordafen.agency.R;
import com.dordafen.agency.act.index.HomeListAty;
import com.dordafen.agency.act.xhlm.aty.RecommendAgentInfoAty;
import com.dordafen.agency.act.xhlm.aty.RecommendDoctorInfoAty;
import com.dordafen.agency.http.HttpManager;
import com.dordafen.agency.http.RxUtil;
import com.dordafen.agency.http.model.PointInfoBean;
import com.dordafen.agency.http.model.PointRecordBean;

import java.util.List;

import io.reactivex.Flowable;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The agent's point records of one kind ("jf_type" 0 all, 1 在途, 2 可用), personal or, with "type" 1,
 * the team's; pages of 20. A record opens its detail (a doctor's record on RecommendDoctorInfoAty).
 */
public class PointsListActivity extends HomeListAty<PointRecordBean> {
    private static final String[] KINDS = {"总积分", "在途积分", "可用积分"};

    private int jfType, type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        jfType = getIntent().getIntExtra("jf_type", 0);
        type = getIntent().getIntExtra("type", 0);
        initList(R.layout.aty_agentproduct, (type == 1 ? "团队" : "个人") + KINDS[jfType]);
    }

    /** "type" is the detail's label, "type1" 0 personal / 1 team. */
    @Override
    protected void onRow(PointRecordBean bean) {
        startActivity(new Intent(XHThis, bean.isDoctor() ? RecommendDoctorInfoAty.class : RecommendAgentInfoAty.class)
                .putExtra("type", bean.getTitle()).putExtra("pkid", bean.getPkid()).putExtra("type1", type));
    }

    @Override
    protected void bind(View row, PointRecordBean b, int pos) {
        texts(row, b.getTitle(), b.getPoints(), b.getState(), b.getCreateTime());
    }

    @Override
    protected String loadingText() {
        return "获取信息中....";
    }

    /** The body MineScoreActivity sends to getPointInfo, with "type" and the page; the records come in its items. */
    @Override
    protected Flowable<List<PointRecordBean>> call(HttpManager.PinHuoApi api, int page) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("jf_type", jfType);
            obj.put("type", type);
            obj.put("point_date", "");
            obj.put("record_type", 0);
            obj.put("pageindex", page);
            obj.put("pagesize", PAGE_SIZE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), obj.toString());
        return api.getPointInfo(body).compose(RxUtil.handleResult()).map(PointInfoBean::getItems);
    }
}
