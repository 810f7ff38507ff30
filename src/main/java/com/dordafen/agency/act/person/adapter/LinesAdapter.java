package com.dordafen.agency.act.person.adapter;

import android.content.Context;
import android.view.View;

import com.dordafen.agency.BaseListAdapter;
import com.dordafen.agency.R;
import com.dordafen.agency.act.index.HomeListAty;

import java.util.List;

/**
 * Rows of item_ha_two_lines, each given as its four texts {tv1, tv2, tv3, tv4} (bank cards, point
 * records, withdrawals).
 */
public class LinesAdapter extends BaseListAdapter<String[]> {

    public LinesAdapter(Context context) {
        super(context, R.layout.item_ha_two_lines, null);
    }

    /** The rows shown; callers fill it, then call notifyDataSetChanged. */
    public List<String[]> getRows() {
        return mList;
    }

    @Override
    protected void bind(View row, String[] texts, int position) {
        HomeListAty.texts(row, texts);
    }
}
