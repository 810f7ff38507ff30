/*
 * Lists cooperation drugs page by page on top of HomeListAty. call supplies each page from
 * getCoopDrugList, with handleResult reducing the response to the plain drug list. bind writes
 * three texts per row. onRow opens DrugDetailAty for the tapped drug, passing the ids that
 * identify it.
 */
package com.dordafen.agency.act.cooperation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dordafen.agency.R;
import com.dordafen.agency.act.cooperation.bean.CoopDrugBean;
import com.dordafen.agency.act.index.HomeListAty;
import com.dordafen.agency.http.HttpManager;
import com.dordafen.agency.http.RxUtil;

import java.util.List;

import io.reactivex.Flowable;

/** 合作中心: the cooperation drugs; a drug opens its policy and prices in DrugDetailAty. */
public class CooperationAty extends HomeListAty<CoopDrugBean> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initList(R.layout.act_home_list, "合作中心");
    }

    @Override
    protected Flowable<List<CoopDrugBean>> call(HttpManager.PinHuoApi api, int page) {
        // page and PAGE_SIZE go to the api unchanged, so paging depends entirely on how the base
        // class advances page.
        return api.getCoopDrugList(page, PAGE_SIZE).compose(RxUtil.handleResult());
    }

    @Override
    protected void bind(View row, CoopDrugBean b, int pos) {
        texts(row, drugName(b.getDrugName(), b.getCommonName()),
                "\uffe5" + b.getRetailPrice(), "规格：" + b.getStandard() + "  厂商：" + b.getProducer());
    }

    /**
     * drugId, vendorType and vendorId travel as string extras under these exact keys, so the
     * detail screen has to read the same keys.
     */
    @Override
    protected void onRow(CoopDrugBean b) {
        // flag: from the cooperation centre the apply button may show
        startActivity(new Intent(this, DrugDetailAty.class).putExtra("flag", true).putExtra("drugId", b.getDrugId())
                .putExtra("vendorType", b.getVendorType()).putExtra("vendorId", b.getVendorId()));
    }
}
