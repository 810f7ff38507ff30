/*
 * Binds each agent-area row: the province name goes on tv_name, and its city names, joined with 、,
 * go on tv_sub.
 */
package com.dordafen.agency.act.xhlm.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dordafen.agency.BaseListAdapter;
import com.dordafen.agency.R;
import com.dordafen.agency.act.xhlm.bean.userBean;

import java.util.List;

/**
 * Agent areas: each row is a province with its cities.
 */
public class AgentAreaAdapter extends BaseListAdapter<userBean.AreasBean> {

    public AgentAreaAdapter(Context context, List<userBean.AreasBean> list) {
        super(context, R.layout.item_ad_area, list);
    }

    @Override
    protected void bind(View row, userBean.AreasBean bean, int position) {
        StringBuilder sb = new StringBuilder();
        for (userBean.AreasBean.CitysBean city : bean.getCitys()) {
            // The separator comes only before the second and later names, so cities A, B and C
            // give "A、B、C" with no leading 、.
            sb.append(sb.length() > 0 ? "、" : "").append(city.getName());
        }
        ((TextView) row.findViewById(R.id.tv_name)).setText(bean.getName());
        TextView tvSub = row.findViewById(R.id.tv_sub);
        tvSub.setText(sb);
        // A province with no cities hides tv_sub entirely instead of leaving an empty line.
        tvSub.setVisibility(sb.length() > 0 ? View.VISIBLE : View.GONE);
    }
}
