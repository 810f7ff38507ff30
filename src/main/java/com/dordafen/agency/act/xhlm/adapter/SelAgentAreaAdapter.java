/*
 * Renders the provinces being picked as agent areas. Each row shows the province name and, below
 * it, only the cities whose select flag is set, joined with 、. getmList hands out the adapter's
 * own list, so changes to the models' select flags appear once the adapter is notified.
 */
package com.dordafen.agency.act.xhlm.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.lib.common.wheel.model.CityModel;
import cn.lib.common.wheel.model.ProvinceModel;

import com.dordafen.agency.BaseListAdapter;
import com.dordafen.agency.R;

import java.util.List;

/**
 * Chosen agent areas: each province with its selected cities.
 */
public class SelAgentAreaAdapter extends BaseListAdapter<ProvinceModel> {

    public SelAgentAreaAdapter(Context context, List<ProvinceModel> list) {
        super(context, R.layout.item_ad_area, list);
    }

    /** The live list shown (SelAgentAreaAty reads the current choice from it). */
    public List<ProvinceModel> getmList() {
        return mList;
    }

    @Override
    protected void bind(View row, ProvinceModel model, int position) {
        StringBuilder sb = new StringBuilder();
        // A province with a null city list is treated like one with no selected cities, so its
        // sub-line is hidden.
        if (model.getCityList() != null) {
            for (CityModel city : model.getCityList()) {
                if (city.isSelect()) {
                    // With cities A (selected), B (not selected) and C (selected), the line reads
                    // "A、C".
                    sb.append(sb.length() > 0 ? "、" : "").append(city.getName());
                }
            }
        }
        ((TextView) row.findViewById(R.id.tv_name)).setText(model.getName());
        TextView tvSub = row.findViewById(R.id.tv_sub);
        tvSub.setText(sb);
        tvSub.setVisibility(sb.length() > 0 ? View.VISIBLE : View.GONE);
    }
}
