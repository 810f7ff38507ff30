/*
 * Adapter for the drugs of one after-sale order. It inflates item_ad_drug rows and fills them
 * through PointItemDetailAdapter.showDrug with the drug's names, price, standard and quantity.
 */
package com.dordafen.agency.act.aftersale.adapter;

import android.content.Context;
import android.view.View;

import com.dordafen.agency.BaseListAdapter;
import com.dordafen.agency.R;
import com.dordafen.agency.act.person.adapter.PointItemDetailAdapter;
import com.dordafen.agency.act.aftersale.bean.AfterSaleBean;


/**
 * Drugs of an after-sale order (inner list of AfterSaleAdapter): name, price, standard x quantity.
 */
public class DrugSaleAdapter extends BaseListAdapter<AfterSaleBean.DrugsBean> {

    public DrugSaleAdapter(Context context) {
        // Starts with a null list, which BaseListAdapter replaces with an empty one, so rows
        // appear only after setData.
        super(context, R.layout.item_ad_drug, null);
    }

    @Override
    protected void bind(View row, AfterSaleBean.DrugsBean bean, int position) {
        PointItemDetailAdapter.showDrug(row, bean.getDrugName(), bean.getCommonName(), bean.getPrice(), bean.getStandard(), bean.getQty());
    }
}
