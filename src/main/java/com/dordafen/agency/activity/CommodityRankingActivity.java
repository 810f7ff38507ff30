/*
 * Pages through getCommodityRanking and binds each row with a rank number, the drug name, the
 * sales count, and a line with the spec and producer.
 */
package com.dordafen.agency.activity;

import android.os.Bundle;
import android.view.View;

import com.dordafen.agency.R;
import com.dordafen.agency.act.index.HomeListAty;
import com.dordafen.agency.http.HttpManager;
import com.dordafen.agency.http.RxUtil;
import com.dordafen.agency.http.model.CommodityBean;

import java.util.List;

import io.reactivex.Flowable;

/** 商品排行: drugs by quantity sold, best first. */
public class CommodityRankingActivity extends HomeListAty<CommodityBean> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initList(R.layout.act_home_list, "商品排行");
    }

    @Override
    protected Flowable<List<CommodityBean>> call(HttpManager.PinHuoApi api, int page) {
        return api.getCommodityRanking(page, PAGE_SIZE).compose(RxUtil.handleResult());
    }

    @Override
    protected void bind(View row, CommodityBean b, int pos) {
        // The rank is the row position plus one, so position 0 shows "1. " and position 20 shows
        // "21. ".
        texts(row, (pos + 1) + ". " + drugName(b.getDrugName(), b.getCommonName()),
                "销量 " + b.getSaleNum(), "规格：" + b.getStandard() + "  厂商：" + b.getProducer());
    }
}
