/*
 * Sizes a ListView to fit every row by measuring each adapter view with no size limit and adding
 * the divider heights.
 */
package com.dordafen.agency.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ListviewUtls {
    /** Sets the ListView's height to the sum of its rows and dividers (for lists inside scrolling parents). */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) return;
        int total = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // No convertView is passed, so each call builds every row anew.
            View item = adapter.getView(i, null, listView);
            item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            total += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        if (params == null) return;
        // Three 40 px rows with 1 px dividers give 120 + 1 × 2 = 122; the max keeps an empty
        // adapter at 0 instead of −1 divider.
        params.height = total + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }
}
