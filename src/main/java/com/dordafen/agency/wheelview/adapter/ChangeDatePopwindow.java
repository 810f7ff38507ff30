/*
 * Builds a full-width popup holding a plain ListView of the given strings. Tapping a row passes
 * that row's string to the OnBirthListener, if one is set, and then closes the popup.
 */
package com.dordafen.agency.wheelview.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

/**
 * Popup list of choices; tapping one reports it and closes the popup.
 */
public class ChangeDatePopwindow extends PopupWindow {
    public interface OnBirthListener {
        void onClick(String value);
    }

    private OnBirthListener listener;

    public ChangeDatePopwindow(Context context, List<String> items) {
        super(context);
        ListView listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, items));
        // position indexes the same items list the adapter shows, so the reported string is the
        // tapped row's text; with no listener set, the tap only closes the popup.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (listener != null) listener.onClick(items.get(position));
            dismiss();
        });
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable, so the popup takes key events such as the back press.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    public void setBirthdayListener(OnBirthListener listener) {
        this.listener = listener;
    }
}
