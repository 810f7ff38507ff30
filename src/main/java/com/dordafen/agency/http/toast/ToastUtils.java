package com.dordafen.agency.http.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.dordafen.agency.http.toast.style.ToastBlackStyle;

/** Application-wide toasts; may be called from any thread. */
public class ToastUtils {
    private static Application application;
    private static ToastBlackStyle style;

    public static void init(Application app, ToastBlackStyle toastStyle) {
        application = app;
        style = toastStyle;
    }

    public static void show(CharSequence text) {
        Runnable r = () -> Toast.makeText(application, text, Toast.LENGTH_SHORT).show();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
