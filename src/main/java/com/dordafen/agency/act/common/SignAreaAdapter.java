/*
 * Lists cities as plain text rows from item_ad_text, colouring each by its isSelect flag. The
 * highlight changes only when the caller updates the flags and refreshes the adapter.
 */
package com.dordafen.agency.act.common;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.lib.common.wheel.model.CityModel;

import com.dordafen.agency.BaseListAdapter;
import com.dordafen.agency.R;

import java.util.List;

/**
 * City column of the sign-up city popup; the selected city is highlighted.
 */
public class SignAreaAdapter extends BaseListAdapter<CityModel> {

    public SignAreaAdapter(Context context, List<CityModel> dataList) {
        super(context, R.layout.item_ad_text, dataList);
    }

    @Override
    protected void bind(View row, CityModel item, int position) {
        // The row is cast directly, so item_ad_text's root view must be a TextView or this throws
        // ClassCastException.
        TextView tv = (TextView) row;
        // Concatenating with "" turns a null name into "null" instead of throwing.
        tv.setText("" + item.getName());
        tv.setTextColor(mContext.getResources().getColor(item.isSelect() ? R.color.color_main : R.color.text_666));
    }
}
