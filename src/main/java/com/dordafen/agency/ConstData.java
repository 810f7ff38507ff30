/*
 * Holds app-wide settings: the API and share base URLs, a service phone number, a WeChat app id,
 * and codes for refresh modes and image limits.
 */
package com.dordafen.agency;

/**
 * 静态常量
 */
public class ConstData {

    public static String getAppShareHost() {
        return "share-site.example";
    }

    private static String getAppHost() {
        return "agent-api.example";
    }

    /**
     * Built once when the class loads; because the field is not final, code can reassign it at
     * runtime.
     */
    public static String GENERAL_URL = "https://" + getAppHost() + "/api/";
    public static String Host_URL = "https://" + getAppShareHost();

    public static String SERVICE_PHONE = "000-00000000";

    public static final boolean DEBUG_MODE = BuildConfig.DEBUG;

    //微信的AppID
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    public static final String IMAGE_FILE_EXT = ".jpg";

    /**
     * The three refresh modes are a normal load, pull-to-refresh and loading more.
     */
    public static final int REFRESH_TYPE_NORMAL = 0;
    public static final int REFRESH_TYPE_PULLREFRESH = 1;
    public static final int REFRESH_TYPE_LOADMORE = 2;

    public static int MAX_IMAGE_NUM = 3;

    public static String TYPE_AGGXBD = "aggxbd";
    public static String TYPE_AGZZ = "agzz";
    public static String TYPE_AGPZZZ = "agpzzz";
    public static String TYPE_AGSJPZ = "agsjpz";

}
