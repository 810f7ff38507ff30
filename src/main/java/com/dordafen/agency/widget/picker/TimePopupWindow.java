/*
 * Builds in code a full-width popup: a 取消/确定 bar above a spinner DatePicker, plus a 24-hour
 * TimePicker for type ALL when hours are not hidden. setTime, or the five-argument showAtLocation,
 * loads a Date into the pickers. 确定 reads the pickers back into a Date for the listener, and 取消
 * calls onCancel. Neither button closes the popup; that is left to whoever owns the listener.
 */
package com.dordafen.agency.widget.picker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.view.ContextThemeWrapper;

import java.util.Calendar;
import java.util.Date;

/**
 * Bottom popup to pick a date (and a time unless hideHourMin), with 取消 / 确定.
 */
public class TimePopupWindow extends PopupWindow {
    public enum Type {ALL, YEAR_MONTH_DAY}

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);

        void onCancel();
    }

    private final DatePicker datePicker;
    /**
     * Null when no time picker was added; setTime and getTime check for that.
     */
    private TimePicker timePicker;
    private OnTimeSelectListener listener;

    public TimePopupWindow(Context context, Type type, boolean hideHourMin) {
        super(context);
        // Holo theme gives the compact spinner pickers.
        Context themed = new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light);
        float dp = context.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(Color.parseColor("#F2F2F2"));
        TextView cancel = button(context, "取消", dp);
        TextView ok = button(context, "确定", dp);
        View gap = new View(context);
        bar.addView(cancel);
        // A zero-width view with weight 1 takes the spare width, which pushes 确定 to the right
        // edge.
        bar.addView(gap, new LinearLayout.LayoutParams(0, 1, 1f));
        bar.addView(ok);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout pickers = new LinearLayout(context);
        pickers.setGravity(Gravity.CENTER);
        datePicker = new DatePicker(themed);
        datePicker.setCalendarViewShown(false);
        pickers.addView(datePicker);
        // YEAR_MONTH_DAY alone is enough to leave out the time picker; hideHourMin leaves it out
        // even for ALL.
        if (type == Type.ALL && !hideHourMin) {
            timePicker = new TimePicker(themed);
            timePicker.setIs24HourView(true);
            pickers.addView(timePicker);
        }
        root.addView(pickers, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        cancel.setOnClickListener(v -> {
            if (listener != null) listener.onCancel();
        });
        ok.setOnClickListener(v -> {
            // With no listener set, both buttons do nothing.
            if (listener != null) listener.onTimeSelect(getTime());
        });
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    private static TextView button(Context context, String text, float dp) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextSize(16);
        tv.setTextColor(Color.parseColor("#3F7FE0"));
        // Padding in dp: at density 2 that is 32 px on each side and 24 px top and bottom.
        tv.setPadding((int) (16 * dp), (int) (12 * dp), (int) (16 * dp), (int) (12 * dp));
        return tv;
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }

    public void setTime(Date date) {
        Calendar c = Calendar.getInstance();
        if (date != null) c.setTime(date);
        // Calendar months run 0–11, like DatePicker's, so no shift is needed; a null date shows
        // the current moment.
        datePicker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        if (timePicker != null) {
            timePicker.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(c.get(Calendar.MINUTE));
        }
    }

    private Date getTime() {
        Calendar c = Calendar.getInstance();
        // Without a time picker the time is 00:00, and seconds and milliseconds are always zeroed,
        // so with YEAR_MONTH_DAY every result is midnight.
        c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                timePicker == null ? 0 : timePicker.getCurrentHour(), timePicker == null ? 0 : timePicker.getCurrentMinute(), 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /** Sets the shown date, then shows the popup. */
    public void showAtLocation(View parent, int gravity, int x, int y, Date date) {
        // The pickers are set before showing, so the popup does not appear with the previous
        // values.
        setTime(date);
        showAtLocation(parent, gravity, x, y);
    }
}
