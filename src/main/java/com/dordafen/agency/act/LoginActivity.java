/*
 * Signs the user in, or skips the form when a stored session exists. onCreate checks the saved
 * logout flag and user id; otherwise it pre-fills the last account and validates both fields
 * before running LoginAsyncTask on the application's shared executor. The task calls user/Login
 * with the credentials and device details, writes tokens, cookie, session, user id, user JSON and
 * credentials to PreferenceUtils, and sets the application cookie. Its result string then decides
 * between MainActivity, RegisterStep2Activity, or a toast.
 */
package com.dordafen.agency.act;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dordafen.agency.BWApplication;
import com.dordafen.agency.BaseActivity;
import com.dordafen.agency.ConstData;
import com.dordafen.agency.R;
import com.dordafen.agency.act.register.RegisterStep2Activity;
import com.dordafen.agency.http.BaseHttpUtils;
import com.dordafen.agency.utils.DeviceUtils;
import com.dordafen.agency.utils.PreferenceUtils;
import com.dordafen.agency.utils.StringUtil;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.util.LinkedList;

/**
 * 登录：the app's start. Signs in with mobile and password through user/Login, stores what the rest of
 * the app reads (the values BWApplication.logoutResetData clears), then opens MainActivity, which
 * finishes this screen through mInstance. An account whose profile has no name yet goes on to
 * RegisterStep2Activity in register mode. A stored session that was not logged out opens
 * MainActivity at once, without the form.
 */
public class LoginActivity extends BaseActivity {

    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this instance, so
     * destroying an older LoginActivity does not wipe a newer one's registration.
     */
    public static LoginActivity mInstance;

    private EditText et_mobile, et_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_login);
        mInstance = this;
        ((TextView) findViewById(R.id.title_tv)).setText("登录");
        PreferenceUtils pre = PreferenceUtils.getInstance();
        // Both conditions are needed: a non-empty user id alone does not skip the form once the
        // logout flag is set. The early return leaves the fields and click listener unset.
        if (!pre.getLogout() && !StringUtil.isEmpty(pre.getUserObjId())) {
            startActivity(new Intent(XHThis, MainActivity.class));
            return;
        }
        et_mobile = findViewById(R.id.et_mobile);
        et_password = findViewById(R.id.et_password);
        et_mobile.setText(PreferenceUtils.getInstance().getAccount());
        findViewById(R.id.tv_login).setOnClickListener(v -> {
            String mobile = et_mobile.getText().toString().trim();
            // Unlike the mobile number, the password is not trimmed, so leading or trailing spaces
            // are sent as part of it.
            String password = et_password.getText().toString();
            if (StringUtil.isEmpty(mobile)) {
                Toast.makeText(XHThis, "请输入手机号", Toast.LENGTH_SHORT).show();
            } else if (StringUtil.isEmpty(password)) {
                Toast.makeText(XHThis, "请输入密码", Toast.LENGTH_SHORT).show();
            } else {
                // The mobile number and password arrive in doInBackground as params[0] and
                // params[1].
                new LoginAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), mobile, password);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mInstance == this) {
            mInstance = null;
        }
    }

    /**
     * Returns "Request Success" on success, the server's retmsg or a generated message on a
     * non-zero retcode, and "解析异常" after any exception. hasProfile is written in the background
     * and read in onPostExecute.
     */
    private class LoginAsyncTask extends AsyncTask<String, String, String> {
        String mobile, password;
        boolean hasProfile;

        @Override
        protected void onPreExecute() {
            BWApplication.getInstance().showDialog(LoginActivity.this, resourceString(R.string.logon_loading));
        }

        @Override
        protected String doInBackground(String... params) {
            mobile = params[0];
            password = params[1];
            try {
                LinkedList<BasicNameValuePair> list = new LinkedList<>();
                list.add(new BasicNameValuePair("mobile", mobile));
                list.add(new BasicNameValuePair("password", password));
                list.add(new BasicNameValuePair("deviceId", DeviceUtils.getDeviceId(BWApplication.getInstance())));
                // Brand, model and system version are joined with two spaces each into one
                // deviceType value.
                list.add(new BasicNameValuePair("deviceType", DeviceUtils.getDeviceBrand() + "  " + DeviceUtils.getSystemModel() + "  " + DeviceUtils.getSystemVersion()));
                JSONObject json = new JSONObject(BaseHttpUtils.httpGet(ConstData.GENERAL_URL + "user/Login", list));
                int retcode = json.optInt("retcode");
                // optInt gives 0 when retcode is missing, so an absent code counts as success.
                // Example: retcode 5 with an empty retmsg returns "请求失败,错误码:5".
                if (retcode != 0) {
                    return !StringUtil.isEmpty(json.optString("retmsg")) ? json.optString("retmsg") : "请求失败,错误码:" + retcode;
                }
                // getJSONObject throws when data is missing, which lands in the catch and yields
                // "解析异常" before anything is saved.
                JSONObject data = json.getJSONObject("data");
                PreferenceUtils pre = PreferenceUtils.getInstance();
                pre.saveAccessToken(data.optString("accessToken"));
                pre.saveRefreshToken(data.optString("refreshToken"));
                pre.saveTokenType(data.optString("tokenType"));
                pre.saveExpiresIn(data.optLong("expiresIn"));
                // Records, in milliseconds, the moment the tokens were received, stored next to
                // expiresIn.
                pre.saveCurrent_ExpiresIn(System.currentTimeMillis());
                pre.saveMyCookie(data.optString("cookie"));
                pre.saveSessionID(data.optString("sessionId"));
                pre.saveUserObjId(data.optString("userId"));
                JSONObject user = data.optJSONObject("user");
                // A response without a user object is stored as an empty string rather than being
                // left unchanged.
                pre.saveUserInfo(user == null ? "" : user.toString());
                pre.saveAccount(mobile);
                pre.savePassword(password);
                pre.setLogout(false);
                // Cookie and session id are joined with ";"; for example "c1" and "s1" become
                // "c1;s1".
                BWApplication.setMyCookie(data.optString("cookie") + ";" + data.optString("sessionId"));
                // False when the user object is absent or its name is empty, which sends the
                // account on to registration.
                hasProfile = user != null && !StringUtil.isEmpty(user.optString("name"));
                return "Request Success";
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached only when an exception was caught, since every successful or server-error
            // path has already returned.
            return "解析异常";
        }

        @Override
        protected void onPostExecute(String result) {
            BWApplication.getInstance().dismissDialog();
            // Every path of doInBackground returns a non-null string, so comparing it to the
            // literal cannot throw.
            if (result.equals("Request Success")) {
                // a later expiry of this session leads to login again
                BWApplication.isShowExpire = false;
                if (hasProfile) {
                    startActivity(new Intent(XHThis, MainActivity.class));
                } else {
                    startActivity(new Intent(XHThis, RegisterStep2Activity.class).putExtra("isRegister", true));
                }
            } else {
                Toast.makeText(XHThis, result, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
