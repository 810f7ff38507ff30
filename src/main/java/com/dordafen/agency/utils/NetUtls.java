package com.dordafen.agency.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class NetUtls {
    /** True when a network connection is available. */
    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Same as isConnected, toasting when offline. */
    public static boolean judeGoNet(Context context) {
        boolean ok = isConnected(context);
        if (!ok) {
            // May be called off the UI thread, so the toast goes through the main looper.
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, "网络不可用", Toast.LENGTH_SHORT).show());
        }
        return ok;
    }
}
