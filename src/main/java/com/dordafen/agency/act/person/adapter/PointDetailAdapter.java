/*
 * Binds point records into rows that serve as either a month header or a record line, switched by
 * dateType. A header shows only yearMonth. A record shows its description, creation time and
 * points.
 */
package com.dordafen.agency.act.person.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dordafen.agency.BaseListAdapter;
import com.dordafen.agency.R;
import com.dordafen.agency.presenter.data.PointItem;

import java.util.List;

/**
 * Point records: dateType 0 rows are month headers (yearMonth), the others show the description,
 * time and points. Keeps the passed list.
 */
public class PointDetailAdapter extends BaseListAdapter<PointItem> {

    public PointDetailAdapter(Context context, List<PointItem> list) {
        super(context, R.layout.item_ad_point, list);
    }

    @Override
    protected void bind(View row, PointItem item, int position) {
        // Only dateType 0 counts as a header. Any other value is a record.
        boolean header = item.getDateType() == 0;
        TextView tvMonth = row.findViewById(R.id.tv_month);
        // Both parts get their visibility set on every bind, because reused rows may last have
        // shown the other kind.
        tvMonth.setVisibility(header ? View.VISIBLE : View.GONE);
        row.findViewById(R.id.ll_record).setVisibility(header ? View.GONE : View.VISIBLE);
        if (header) {
            // On a header row, only the month text is written. The record views keep their old
            // text but are hidden.
            tvMonth.setText(item.getYearMonth());
        } else {
            ((TextView) row.findViewById(R.id.tv_desc)).setText(item.getDetail_description());
            ((TextView) row.findViewById(R.id.tv_time)).setText(item.getCreate_time());
            ((TextView) row.findViewById(R.id.tv_points)).setText(item.getPoints());
        }
    }
}
