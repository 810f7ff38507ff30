package com.dordafen.agency.utils;

import android.app.Activity;
import android.os.Build;
import android.text.Html;
import android.widget.TextView;

public class HtmlFromUtils {
    /** Shows the HTML text (tags rendered, images left out) in the TextView. */
    public static void setTextFromHtml(Activity activity, TextView textView, String html) {
        textView.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(html));
    }
}
