/*
 * Adapter for no-sale regions: each row shows a province name above its area names.
 */
package com.dordafen.agency.act.selfaccess.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dordafen.agency.BaseListAdapter;
import com.dordafen.agency.R;
import com.dordafen.agency.act.selfaccess.bean.NoSaleAreaBean;

import java.util.List;

/**
 * No-sale regions: the province and its (multi-line) city or hospital names. Keeps the passed list.
 */
public class NoSaleAreaAdapter extends BaseListAdapter<NoSaleAreaBean> {

    public NoSaleAreaAdapter(Context context, List<NoSaleAreaBean> list) {
        // The list is passed straight to the base adapter with the area row layout.
        super(context, R.layout.item_ad_area, list);
    }

    @Override
    protected void bind(View row, NoSaleAreaBean bean, int position) {
        ((TextView) row.findViewById(R.id.tv_name)).setText(bean.getProvinceName());
        ((TextView) row.findViewById(R.id.tv_sub)).setText(bean.getAreaNames());
    }
}
