package com.dordafen.agency.http;

import android.content.Context;
import android.content.Intent;

import com.dordafen.agency.BWApplication;
import com.dordafen.agency.act.LoginActivity;

public class Utils {
    /** Clears the session and opens the login screen as a new task. */
    public static void gotoLoginActivity(Context context) {
        BWApplication.getInstance().logoutResetData();
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
