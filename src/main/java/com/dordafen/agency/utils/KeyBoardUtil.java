/*
 * Keyboard helper for views.
 */
package com.dordafen.agency.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyBoardUtil {
    /** Hides the soft keyboard shown for view. */
    public static void closeKeyboard(View view) {
        // A null view does nothing; otherwise the keyboard is hidden for the view's window token
        // with no flags.
        if (view == null) return;
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
