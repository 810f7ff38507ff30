/*
 * Lists provinces as plain text rows from item_ad_text, coloured by each model's isSelect flag.
 * Moving the highlight takes a change to the flags followed by a refresh of the adapter.
 */
package com.dordafen.agency.act.common;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.lib.common.wheel.model.ProvinceModel;

import com.dordafen.agency.BaseListAdapter;
import com.dordafen.agency.R;

import java.util.List;

/**
 * Province column of the sign-up city popup; the selected province is highlighted.
 */
public class SignChooseCityAdapter extends BaseListAdapter<ProvinceModel> {

    public SignChooseCityAdapter(Context context, List<ProvinceModel> dataList) {
        super(context, R.layout.item_ad_text, dataList);
    }

    @Override
    protected void bind(View row, ProvinceModel item, int position) {
        // The inflated root is cast straight to TextView, so the row layout must be a bare
        // TextView or the cast fails.
        TextView tv = (TextView) row;
        // The "" prefix lets a null name print as "null" rather than throwing.
        tv.setText("" + item.getName());
        tv.setTextColor(mContext.getResources().getColor(item.isSelect() ? R.color.color_main : R.color.text_666));
    }
}
