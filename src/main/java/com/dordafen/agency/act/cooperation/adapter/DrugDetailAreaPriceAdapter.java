/*
 * Binds each area price of a drug into a two-text item_ad_pair row. tv_name gets the area name and
 * tv_value the price followed by "(元)".
 */
package com.dordafen.agency.act.cooperation.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dordafen.agency.BaseListAdapter;
import com.dordafen.agency.R;
import com.dordafen.agency.act.cooperation.bean.DrugDetailBean;

import java.util.List;

/**
 * Area prices of a drug: area name and its price.
 */
public class DrugDetailAreaPriceAdapter extends BaseListAdapter<DrugDetailBean.AreaPricesBean> {

    public DrugDetailAreaPriceAdapter(Context context, List<DrugDetailBean.AreaPricesBean> list) {
        super(context, R.layout.item_ad_pair, list);
    }

    /**
     * A null price still renders, as "null(元)", because string concatenation converts null; for
     * example, a price of 12.5 shows as "12.5(元)".
     */
    @Override
    protected void bind(View row, DrugDetailBean.AreaPricesBean bean, int position) {
        ((TextView) row.findViewById(R.id.tv_name)).setText(bean.getAreaName());
        ((TextView) row.findViewById(R.id.tv_value)).setText(bean.getPrice() + "(元)");
    }
}
