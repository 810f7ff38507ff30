package com.dordafen.agency.act.person.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dordafen.agency.BaseListAdapter;
import com.dordafen.agency.R;
import com.dordafen.agency.act.index.HomeListAty;
import com.dordafen.agency.presenter.data.DrugData;

import java.util.List;

/**
 * Drugs of a prescription that earned points: name, price, standard x quantity. Keeps the passed
 * list.
 */
public class PointItemDetailAdapter extends BaseListAdapter<DrugData> {

    public PointItemDetailAdapter(Context context, List<DrugData> list) {
        super(context, R.layout.item_ad_drug, list);
    }

    @Override
    protected void bind(View row, DrugData bean, int position) {
        showDrug(row, bean.getDrugName(), bean.getCommonName(), bean.getPrice(), bean.getStandard(), bean.getQty());
    }

    /** Fills an item_ad_drug row (also the drug rows of after-sale orders and deliveries). */
    public static void showDrug(View row, String drugName, String commonName, String price, String standard, String qty) {
        ((TextView) row.findViewById(R.id.tv_name)).setText(HomeListAty.drugName(drugName, commonName));
        ((TextView) row.findViewById(R.id.tv_price)).setText("¥" + price);
        ((TextView) row.findViewById(R.id.tv_guige)).setText(standard + "  x " + qty);
    }
}
