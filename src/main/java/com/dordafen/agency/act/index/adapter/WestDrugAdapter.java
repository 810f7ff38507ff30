/*
 * Fills the drug rows of one delivery's inner list. It hands each drug's name, common name, price,
 * standard and quantity to PointItemDetailAdapter.showDrug, so these rows look the same as the
 * drug rows on the points screens.
 */
package com.dordafen.agency.act.index.adapter;

import android.content.Context;
import android.view.View;

import com.dordafen.agency.BaseListAdapter;
import com.dordafen.agency.R;
import com.dordafen.agency.act.person.adapter.PointItemDetailAdapter;
import com.dordafen.agency.act.index.moudle.MedicatinDetailBean;


/**
 * Drugs of one delivery (inner list of MoreLogisticsAdapter): name, price, standard x quantity.
 */
public class WestDrugAdapter extends BaseListAdapter<MedicatinDetailBean.DeliveryListBean.DrugItemsBean> {

    public WestDrugAdapter(Context context) {
        // The list is passed as null here; the rows come from whatever list the base adapter keeps
        // for itself.
        super(context, R.layout.item_ad_drug, null);
    }

    @Override
    protected void bind(View row, MedicatinDetailBean.DeliveryListBean.DrugItemsBean bean, int position) {
        // The values go through as strings; showDrug adds the "¥" and the " x " around them.
        PointItemDetailAdapter.showDrug(row, bean.getDrugName(), bean.getCommonName(), bean.getPrice(), bean.getStandard(), bean.getQty());
    }
}
