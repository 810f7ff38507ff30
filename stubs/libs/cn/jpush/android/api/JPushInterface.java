// Stand-in for the JPush push SDK (cn.jpush.android.api): no network; only the calls the app makes.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

public class JPushInterface {

    public static void resumePush(Context context) {
    }

    public static void onPause(Context context) {
    }

    /** Stable id for this install: kept in the app's SharedPreferences, first made from ANDROID_ID. */
    public static String getRegistrationID(Context context) {
        SharedPreferences sp = context.getSharedPreferences("jpush", Context.MODE_PRIVATE);
        String id = sp.getString("registrationId", null);
        if (id == null) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            id = androidId != null ? androidId : UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("registrationId", id).apply();
        }
        return id;
    }
}
