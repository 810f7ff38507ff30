/*
 * Builds in code a dialog with no title: a spinner above a line of text, on a rounded, partly
 * see-through dark box. Callers show and close it. Back presses and outside taps do not cancel it,
 * so closeDlg is the only way it goes away.
 */
package com.dordafen.agency.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Small non-cancelable "please wait" dialog: a spinner and a text.
 */
public class WaitingDialog {
    private final Activity activity;
    private final Dialog dialog;

    public WaitingDialog(Activity activity, String text) {
        this.activity = activity;
        // Sizes are dp times density; at density 3 the 20 dp padding is 60 px.
        float dp = activity.getResources().getDisplayMetrics().density;
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        int pad = (int) (20 * dp);
        box.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        // ARGB colour: alpha 0xCC (204 of 255) over black.
        bg.setColor(0xCC000000);
        bg.setCornerRadius(8 * dp);
        box.setBackground(bg);
        box.addView(new ProgressBar(activity));
        TextView tv = new TextView(activity);
        tv.setTextColor(Color.WHITE);
        tv.setPadding(0, (int) (10 * dp), 0, 0);
        tv.setText(text);
        box.addView(tv);
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(box);
        // A transparent window background lets the rounded box show without the dialog's default
        // frame.
        if (dialog.getWindow() != null) dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    public void showDlg() {
        // Does nothing for a finishing activity or a dialog already showing, so repeated calls do
        // no harm.
        if (!activity.isFinishing() && !dialog.isShowing()) dialog.show();
    }

    public void closeDlg() {
        if (dialog.isShowing()) dialog.dismiss();
    }
}
