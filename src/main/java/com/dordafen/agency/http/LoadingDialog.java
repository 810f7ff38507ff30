/*
 * Builds a modal progress dialog in code and lets screens show and hide it by message.
 */
package com.dordafen.agency.http;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** Loading dialog: a spinner over a message. getInstance shares one per context. */
public class LoadingDialog extends Dialog {
    /**
     * A single slot: asking for another context replaces the dialog, so going back to an earlier
     * context builds a new one.
     */
    private static LoadingDialog instance;
    private final Context owner;
    private final TextView msgTv;

    public LoadingDialog(Context context) {
        super(context);
        owner = context;
        // Must come before setContentView, which Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // Padding values are raw pixels, not dp.
        layout.setPadding(60, 40, 60, 40);
        layout.addView(new ProgressBar(context));
        msgTv = new TextView(context);
        msgTv.setTextColor(Color.DKGRAY);
        msgTv.setPadding(0, 20, 0, 0);
        layout.addView(msgTv);
        setContentView(layout);
        // Touches outside do not close it. The dialog stays cancelable, so the back key still can.
        setCanceledOnTouchOutside(false);
    }

    public static synchronized LoadingDialog getInstance(Context context) {
        if (instance == null || instance.owner != context) {
            instance = new LoadingDialog(context);
        }
        return instance;
    }

    public void start(String msg) {
        // Skips showing for a finishing activity, whose window can no longer host a dialog.
        if (owner instanceof Activity && ((Activity) owner).isFinishing()) {
            return;
        }
        msgTv.setText(msg);
        // While the dialog is already showing, start only replaces the message.
        if (!isShowing()) {
            show();
        }
    }

    public void stop() {
        // Does nothing when the dialog is not showing.
        if (isShowing()) {
            dismiss();
        }
    }
}
