package com.dordafen.agency.utils;

import android.app.Activity;
import android.widget.Toast;

import com.dordafen.agency.http.model.UserBean;

public class AuthUtils {
    public interface OnAuthPass {
        void onPass();
    }

    /**
     * Runs onPass only when the saved agent has passed review (check_status 1); otherwise shows tip.
     */
    public static void checkAuthState(Activity activity, String tip, OnAuthPass onAuthPass) {
        if (activity == null) return;
        UserBean user = PreferenceUtils.getInstance().getAgentUserInfo();
        if (user != null && user.getCheck_status() == 1) {
            onAuthPass.onPass();
        } else {
            Toast.makeText(activity, tip, Toast.LENGTH_SHORT).show();
        }
    }
}
