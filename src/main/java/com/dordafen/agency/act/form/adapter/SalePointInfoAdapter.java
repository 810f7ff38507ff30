/*
 * Renders a salesman's point records grouped by month. Each SellChildDetailBean becomes one
 * item_form_point_month block showing the month title, and its ll_items container holds one
 * inflated item_form_point_record view per record.
 */
package com.dordafen.agency.act.form.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordafen.agency.BaseListAdapter;
import com.dordafen.agency.R;
import com.dordafen.agency.act.form.bean.SellChildDetailBean;


/**
 * Point records of one salesman, one block per month: the month title, then its records.
 */
public class SalePointInfoAdapter extends BaseListAdapter<SellChildDetailBean> {

    public SalePointInfoAdapter(Context context) {
        // null is passed as the initial list, so the adapter starts with no months.
        super(context, R.layout.item_form_point_month, null);
    }

    @Override
    protected void bind(View row, SellChildDetailBean month, int position) {
        ((TextView) row.findViewById(R.id.tv_month)).setText(month.getYearMonth());
        LinearLayout llItems = row.findViewById(R.id.ll_items);
        // If a row handed to bind was bound before, it still holds that month's records; clearing
        // first keeps each block to exactly this month's records.
        llItems.removeAllViews();
        // When items is null, the month shows only its title above an empty record area.
        if (month.getItems() != null) {
            for (SellChildDetailBean.ItemsBean item : month.getItems()) {
                // attachToRoot false applies ll_items' layout params, and the addView below
                // attaches each record exactly once.
                View record = mInflater.inflate(R.layout.item_form_point_record, llItems, false);
                ((TextView) record.findViewById(R.id.tv_title)).setText(item.getTitle());
                ((TextView) record.findViewById(R.id.tv_type)).setText(item.getBusTypeName());
                ((TextView) record.findViewById(R.id.tv_time)).setText(item.getCreateTime());
                ((TextView) record.findViewById(R.id.tv_points)).setText(item.getPoints());
                ((TextView) record.findViewById(R.id.tv_state)).setText(item.getState());
                llItems.addView(record);
            }
        }
    }
}
