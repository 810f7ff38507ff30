/*
 * Binds team-member rows from MyTeamBean: the name goes on tv_name, and the gender goes on
 * tv_value, which shows only when showSex is set.
 */
package com.dordafen.agency.act.xhlm.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dordafen.agency.BaseListAdapter;
import com.dordafen.agency.R;
import com.dordafen.agency.act.xhlm.bean.MyTeamBean;


/**
 * Team members: the name, and the gender when showSex is on.
 */
public class MyTeamAdapter extends BaseListAdapter<MyTeamBean> {

    private boolean showSex;

    public MyTeamAdapter(Context context, boolean showSex) {
        // No list is given here; callers supply the rows afterwards, as XhlmAty does with setData.
        super(context, R.layout.item_ad_pair, null);
        this.showSex = showSex;
    }

    @Override
    protected void bind(View row, MyTeamBean bean, int position) {
        ((TextView) row.findViewById(R.id.tv_name)).setText(bean.getName());
        TextView tvSex = row.findViewById(R.id.tv_value);
        tvSex.setVisibility(showSex ? View.VISIBLE : View.GONE);
        // A null gender becomes an empty string, so a visible column never shows the text "null".
        tvSex.setText(bean.getGender() == null ? "" : bean.getGender());
    }
}
