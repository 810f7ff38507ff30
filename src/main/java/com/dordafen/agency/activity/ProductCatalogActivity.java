/*
 * Lists the drug catalogue through the HomeListAty base: call supplies each page and bind writes
 * name, price and spec/producer into the row.
 */
package com.dordafen.agency.activity;

import android.os.Bundle;
import android.view.View;

import com.dordafen.agency.R;
import com.dordafen.agency.act.index.DrugSortActivity;
import com.dordafen.agency.act.index.HomeListAty;
import com.dordafen.agency.http.HttpManager;
import com.dordafen.agency.presenter.data.DrugData;

import java.util.List;

import io.reactivex.Flowable;

/** 产品目录: the platform's drug catalogue. */
public class ProductCatalogActivity extends HomeListAty<DrugData> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initList(R.layout.act_home_list, "产品目录");
    }

    @Override
    protected Flowable<List<DrugData>> call(HttpManager.PinHuoApi api, int page) {
        // The Retrofit api passed in is not used. Pages come from DrugSortActivity.catalog with an
        // empty first argument and the page number.
        return DrugSortActivity.catalog("", page);
    }

    @Override
    protected void bind(View row, DrugData b, int pos) {
        // The price is prefixed with the fullwidth ￥ sign.
        texts(row, drugName(b.getDrugName(), b.getCommonName()),
                "\uffe5" + b.getPrice(), "规格：" + b.getStandard() + "  厂商：" + b.getProducer());
    }
}
