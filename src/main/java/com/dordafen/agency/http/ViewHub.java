/*
 * The three methods without a context all pass the text unchanged to ToastUtils.show. The two
 * context methods build a plain Android Toast, long or short.
 */
package com.dordafen.agency.http;

import android.content.Context;
import android.widget.Toast;

import com.dordafen.agency.http.toast.ToastUtils;

/** Toasts; the ones without a context use the application. */
public class ViewHub {
    public static void showToast(String text) {
        ToastUtils.show(text);
    }

    public static void showivToast(String text) {
        ToastUtils.show(text);
    }

    public static void showErrorToast(String text) {
        ToastUtils.show(text);
    }

    public static void showLongToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    public static void showShortToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
