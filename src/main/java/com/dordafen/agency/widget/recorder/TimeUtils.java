/*
 * Date helpers: a DatePickerDialog that reports the picked day as a midnight Date together with
 * the caller's type code, and a formatter that writes a Date as year-month-day text.
 */
package com.dordafen.agency.widget.recorder;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
    public interface TimerLister {
        void onTimeSelect(int type, Date date, View v);
    }

    /** A date picker dialog starting at init; the picked day goes to lister with type. */
    public static Dialog getTimePicker(Context context, int type, Calendar init, TimerLister lister) {
        Calendar c = init == null ? Calendar.getInstance() : init;
        return new DatePickerDialog(context, (view, year, month, day) -> {
            Calendar picked = Calendar.getInstance();
            // clear zeroes every field, so the Date is midnight of the picked day; the dialog's
            // month is 0-based, matching Calendar; the View argument is always null.
            picked.clear();
            picked.set(year, month, day);
            lister.onTimeSelect(type, picked.getTime(), null);
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    public static String getTimes(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }
}
