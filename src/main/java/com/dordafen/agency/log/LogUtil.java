package com.dordafen.agency.log;

import android.util.Log;

public class LogUtil {
    /** Logs msg at level "v", "d", "i", "w" or "e" (anything else: debug). */
    public static void log(String level, String tag, String msg) {
        if (msg == null) msg = "null";
        switch (level == null ? "" : level) {
            case "v": Log.v(tag, msg); break;
            case "i": Log.i(tag, msg); break;
            case "w": Log.w(tag, msg); break;
            case "e": Log.e(tag, msg); break;
            default: Log.d(tag, msg);
        }
    }
}
