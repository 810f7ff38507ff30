package com.dordafen.agency.act.person.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordafen.agency.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of item_ha_two_lines, each given as its four texts {tv1, tv2, tv3, tv4} (bank cards, point
 * records, withdrawals).
 */
public class LinesAdapter extends BaseAdapter {
    private static final int[] IDS = {R.id.tv1, R.id.tv2, R.id.tv3, R.id.tv4};
    private final LayoutInflater mInflater;
    private final List<String[]> mRows = new ArrayList<>();

    public LinesAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    /** The rows shown; callers fill it, then call notifyDataSetChanged. */
    public List<String[]> getRows() {
        return mRows;
    }

    public int getCount() {
        return mRows.size();
    }

    public Object getItem(int position) {
        return mRows.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_ha_two_lines, parent, false);
        }
        for (int i = 0; i < IDS.length; i++) {
            ((TextView) convertView.findViewById(IDS[i])).setText(mRows.get(position)[i]);
        }
        return convertView;
    }
}
