/*
 * Reports build details and a device id.
 */
package com.dordafen.agency.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.util.UUID;

public class DeviceUtils {
    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /** ANDROID_ID, or a UUID saved on first use when there is none. */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // When ANDROID_ID is empty, a UUID kept in preferences under deviceUuid stands in. It is
        // created on the first such call and reused after that, so the id stays the same until the
        // preferences are cleared.
        if (!StringUtil.isEmpty(id)) return id;
        PreferenceUtils prefs = PreferenceUtils.getInstance();
        id = prefs.get("deviceUuid", "");
        if (StringUtil.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            prefs.put("deviceUuid", id);
        }
        return id;
    }
}
