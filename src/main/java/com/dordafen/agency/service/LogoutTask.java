package com.dordafen.agency.service;

import android.os.AsyncTask;

import com.dordafen.agency.BWApplication;
import com.dordafen.agency.ConstData;
import com.dordafen.agency.http.BaseHttpUtils;

/**
 * Tells the server the user logged out, then clears the local session. The result is not used.
 */
public class LogoutTask extends AsyncTask<Void, Void, String> {
    @Override
    protected String doInBackground(Void... voids) {
        try {
            return BaseHttpUtils.httpPost(ConstData.GENERAL_URL + "user/logout", "{}");
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        } finally {
            BWApplication.getInstance().logoutResetData();
        }
    }
}
