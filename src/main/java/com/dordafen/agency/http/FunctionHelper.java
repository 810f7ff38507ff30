/*
 * Static helpers used across screens: a network check, permission lists and grant checks,
 * null-to-empty strings, soft keyboard hiding, a tap debounce built on one shared timestamp, and
 * lenient number parsing.
 */
package com.dordafen.agency.http;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class FunctionHelper {
    /**
     * Shared by every caller of isFastClick, so a tap on one button counts against taps on any
     * other.
     */
    private static long lastClickTime;

    public static boolean IsNetworkOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network both give false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** 1 = camera, 5 = read storage. */
    public static String[] getNeedPermission(int type) {
        switch (type) {
            case 1:
                // Type 1 also asks for write storage along with the camera.
                return new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
            case 5:
                return new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE};
            default:
                // Any other type asks for nothing.
                return new String[0];
        }
    }

    /** True when every requested permission was granted. */
    public static boolean isGrant(int[] grantResults) {
        // An empty array, which Android passes when the request was interrupted, counts as denied.
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static String getNotNullString(String s) {
        return s == null ? "" : s;
    }

    public static void hideSoftInput(Activity activity) {
        View view = activity.getCurrentFocus();
        // Falls back to the decor view when nothing has focus, so a window token is still
        // available.
        hiddenSoftKey(view != null ? view : activity.getWindow().getDecorView());
    }

    public static void hiddenSoftKey(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** True when the previous tap was less than ms ago. */
    public static synchronized boolean isFastClick(int ms) {
        long now = System.currentTimeMillis();
        // The first call compares against 0 and so returns false. With ms 500, taps at times 1000
        // and 1400 give 400 < 500, which is fast.
        boolean fast = now - lastClickTime < ms;
        // Updated even on a fast tap, so a steady burst keeps being reported as fast.
        lastClickTime = now;
        return fast;
    }

    public static boolean isDoubleClick() {
        return isFastClick(1000);
    }

    /** 0 for empty or unparseable text. */
    public static double getStoDouble(String s) {
        try {
            // "  12.5 " gives 12.5. Null throws inside the try and, like unparseable text, returns
            // 0.
            return Double.parseDouble(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
