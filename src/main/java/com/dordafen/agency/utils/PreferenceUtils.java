/*
 * Keeps the signed-in session and app settings in one private SharedPreferences file, reached
 * through a lazily built singleton bound to the application context. Each typed getter and setter
 * maps to one fixed key, going through small string, boolean and long helpers; two getters parse
 * stored JSON back into UserBean or UserData. Every write goes through apply, so it is visible to
 * reads at once and reaches disk in the background. A key that was never written falls back to
 * that getter's own default.
 */
package com.dordafen.agency.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dordafen.agency.BWApplication;
import com.dordafen.agency.http.model.UserBean;
import com.dordafen.agency.presenter.data.UserData;
import com.google.gson.Gson;

/**
 * The app's saved settings and session (one SharedPreferences file).
 */
public class PreferenceUtils {
    /**
     * Created by the first getInstance call, which needs BWApplication.getInstance() to return a
     * Context by then.
     */
    private static PreferenceUtils instance;
    private final SharedPreferences sp;

    private PreferenceUtils(Context context) {
        sp = context.getSharedPreferences("agency_prefs", Context.MODE_PRIVATE);
    }

    /**
     * synchronized, so two threads calling this at the same time still get one instance.
     */
    public static synchronized PreferenceUtils getInstance() {
        if (instance == null) {
            instance = new PreferenceUtils(BWApplication.getInstance());
        }
        return instance;
    }

    /**
     * Package-private, so other classes in this package can read any string key directly, getting
     * def when it is absent.
     */
    String get(String key, String def) {
        return sp.getString(key, def);
    }

    void put(String key, String value) {
        // apply does not wait for the disk, but a get that follows at once already sees the new
        // value.
        sp.edit().putString(key, value).apply();
    }

    private void putBool(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    private void putLong(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    /** Parses saved JSON; null when nothing is saved or it does not parse. */
    private <T> T fromJson(String key, Class<T> cls) {
        // A missing key reads as "", which StringUtil.isEmpty turns into null before Gson is
        // reached; a parse error also gives null, so callers must handle null either way.
        String json = get(key, "");
        if (StringUtil.isEmpty(json)) return null;
        try {
            return new Gson().fromJson(json, cls);
        } catch (Exception e) {
            return null;
        }
    }

    // 代理人信息（UserBean JSON）
    public UserBean getAgentUserInfo() { return fromJson("agentUserInfo", UserBean.class); }
    /**
     * The JSON is stored as given and only checked when getAgentUserInfo parses it.
     */
    public void saveAgentUserInfo(String json) { put("agentUserInfo", json); }

    // 登录用户信息（UserData JSON）
    public UserData getUserInfo() { return fromJson("userInfo", UserData.class); }
    public void saveUserInfo(String json) { put("userInfo", json); }

    public String getUserObjId() { return get("userObjId", ""); }
    public void saveUserObjId(String id) { put("userObjId", id); }

    public String getTokenType() { return get("tokenType", ""); }
    public void saveTokenType(String s) { put("tokenType", s); }

    public String getAccessToken() { return get("accessToken", ""); }
    public void saveAccessToken(String s) { put("accessToken", s); }

    public String getRrefreshToken() { return get("refreshToken", ""); }
    public void saveRefreshToken(String s) { put("refreshToken", s); }

    /** Token life in seconds. */
    public long getExpiresIn() { return sp.getLong("expiresIn", 0L); }
    /**
     * Seconds here against milliseconds in saveCurrent_ExpiresIn: a 7200 s token saved at
     * 1,000,000 ms ends at 1,000,000 + 7200 × 1000.
     */
    public void saveExpiresIn(long s) { putLong("expiresIn", s); }

    /** Time (ms) the current token was saved. */
    public long getCurrent_ExpiresIn() { return sp.getLong("current_ExpiresIn", 0L); }
    public void saveCurrent_ExpiresIn(long ms) { putLong("current_ExpiresIn", ms); }

    public String getMyCookie() { return get("cookie", ""); }
    public void saveMyCookie(String s) { put("cookie", s); }

    public String getSessionID() { return get("sessionId", ""); }
    public void saveSessionID(String s) { put("sessionId", s); }

    public boolean getProtocol() { return sp.getBoolean("protocol", false); }

    public String getAccount() { return get("account", ""); }
    public void saveAccount(String s) { put("account", s); }

    public String getPassword() { return get("password", ""); }
    public void savePassword(String s) { put("password", s); }

    /** True after a logout, and when never written. */
    public boolean getLogout() { return sp.getBoolean("logout", true); }
    /**
     * Because the default is true, a fresh install reads as logged out.
     */
    public void setLogout(boolean b) { putBool("logout", b); }

    public boolean getCheckFlag() { return sp.getBoolean("checkFlag", false); }
    public void saveCheckFlag(boolean b) { putBool("checkFlag", b); }

    public String getCheckNum() { return get("checkNum", ""); }
    public void saveCheckNum(String s) { put("checkNum", s); }

    /**
     * Defaults to "0" rather than "", as getLevel does.
     */
    public String getShelvesNum() { return get("shelvesNum", "0"); }
    public void saveShelvesNum(String s) { put("shelvesNum", s); }

    public void saveCheckState(int state) { sp.edit().putInt("checkState", state).apply(); }

    public String getNickName() { return get("nickName", ""); }
    public void saveNickname(String s) { put("nickName", s); }

    public void savePhoto(String s) { put("photo", s); }

    public String getLevel() { return get("level", "0"); }
    public void saveLevel(String s) { put("level", s); }

    public String getServicePhone() { return get("servicePhone", ""); }
    public void saveServicePhone(String s) { put("servicePhone", s); }

    public boolean getShowLive() { return sp.getBoolean("showLive", false); }
    public void saveShowLive(boolean b) { putBool("showLive", b); }
}
